/*
 * Lists the one feature, app_set_id at version 1, that the service connection requires.
 */
package appset;

import com.google.android.gms.common.Feature;

/**
 * The features the app set service must offer.
 */
public final class AppSetFeatures
{
    public static final Feature[] REQUIRED = { new Feature("app_set_id", 1L) };

    private AppSetFeatures()
    {
    }
}
