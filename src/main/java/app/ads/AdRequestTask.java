/*
 * Runnable that captures a context, an ad unit id, request options and a callback when it is
 * built, and on run passes them to a new Nc and calls a() on it. An IllegalStateException from
 * that step is not rethrown. Instead it goes to b() on the eo obtained from eo.c(context),
 * labelled "AppOpenAd.load".
 */
package app.ads;

import app.adrequest.RequestOptions;

import android.content.Context;

import com.google.android.gms.internal.ads.Nc;
import com.google.android.gms.internal.ads.eo;

public final class AdRequestTask implements Runnable {
    
    public final Context context;
    public final String adUnitId;
    public final RequestOptions requestConfig;
    public final OpenAd.AdRequestCallback callback;

    public AdRequestTask(Context context, String adUnitId, RequestOptions requestConfig, OpenAd.AdRequestCallback callback) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.requestConfig = requestConfig;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            Nc loader = new Nc(context, adUnitId, requestConfig.internalRequest(), callback);
            loader.a();
        } catch (IllegalStateException e) {
            eo reporter = eo.c(context);
            reporter.b(e, "AppOpenAd.load");
        }
    }
}
