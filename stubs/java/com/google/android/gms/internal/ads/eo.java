package com.google.android.gms.internal.ads;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stands in for the ad service's error reporter: it logs each report and keeps it in `reports`
 * as "tag: message".
 */
public final class eo {

    private static eo instance;

    public final List<String> reports = Collections.synchronizedList(new ArrayList<String>());

    public static synchronized eo c(Context context) {
        if (instance == null) {
            instance = new eo();
        }
        return instance;
    }

    public void b(Throwable error, String tag) {
        Log.e("Ads", tag, error);
        reports.add(tag + ": " + error.getMessage());
    }
}
