/*
 * Stands in for the ad service's app-open ad loader: a load for a set ad unit gets an ad at once;
 * a load without one throws IllegalStateException.
 */
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.os.Bundle;

import app.ads.OpenAd;

public final class Nc {

    private final String adUnitId;
    private final OpenAd.AdRequestCallback callback;

    /**
     * Context and request are ignored: every load with a unit ID succeeds without any network
     * request.
     */
    public Nc(Context context, String adUnitId, Bundle request, OpenAd.AdRequestCallback callback) {
        this.adUnitId = adUnitId;
        this.callback = callback;
    }

    public void a() {
        if (adUnitId == null || adUnitId.isEmpty()) {
            throw new IllegalStateException("The ad unit ID must be set before an ad is loaded.");
        }
        callback.onAdLoaded(new OpenAd() {
        });
    }
}
