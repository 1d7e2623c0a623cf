package w1;

import com.google.android.gms.common.Feature;

/**
 * The features the app set service must offer.
 */
public final class h_2
{
    public static final Feature[] a = { new Feature("app_set_id", 1L) };

    private h_2()
    {
    }
}
