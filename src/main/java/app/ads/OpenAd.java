/*
 * Loads go through one shared daemon thread, so load returns right away, queued requests run one
 * after another, and a pending load never keeps the process alive. Each request becomes an
 * AdRequestTask that holds the context, ad unit, options and callback.
 */
package app.ads;

import android.content.Context;

import app.adrequest.RequestOptions;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * An app-open ad. load asks the ad service for one on a background thread; the callback gets the
 * loaded ad.
 */
public abstract class OpenAd {

    /**
     * Static, so every load across all callers shares this one queue and thread.
     */
    private static final ExecutorService LOADER = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "AppOpenAd");
        thread.setDaemon(true);
        return thread;
    });

    public static void load(Context context, String adUnitId, RequestOptions requestConfig, AdRequestCallback callback) {
        LOADER.execute(new AdRequestTask(context, adUnitId, requestConfig, callback));
    }

    public interface AdRequestCallback {
        void onAdLoaded(OpenAd ad);
    }
}
