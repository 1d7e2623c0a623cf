/*
 * Publishes itself as a static instance in onCreate, then applies the saved language.
 */
package com.quarivex.listenbuddha.base;

import android.app.Application;

import app.util.Language;

/**
 * The application: keeps the instance for code without a context and applies the saved language.
 */
public class App extends Application {
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this runs, so helpers that use it need onCreate to have
        // happened.
        instance = this;
        refreshLocale();
    }

    /**
     * Applies the saved language to the application's resources.
     */
    public void refreshLocale() {
        Language.applyLanguage(this);
    }
}
