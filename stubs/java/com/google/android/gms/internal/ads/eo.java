/*
 * Stands in for the ad service's error reporter: it logs each report.
 */
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.util.Log;

public final class eo {

    private static eo instance;

    public static synchronized eo c(Context context) {
        if (instance == null) {
            instance = new eo();
        }
        return instance;
    }

    public void b(Throwable error, String tag) {
        Log.e("Ads", tag, error);
    }
}
