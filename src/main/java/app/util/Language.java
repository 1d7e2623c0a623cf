/*
 * Maps the app's three languages to codes and locales and decides which one is in use: a language
 * name saved in the default preferences wins, else the first locale of the current configuration.
 * getCurrent sorts any locale by language, script and country. applyLanguage pushes the saved
 * locale into a context's resources and the JVM default, and does nothing when no choice is saved.
 */
package app.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.preference.PreferenceManager;

import com.quarivex.listenbuddha.R;
import com.quarivex.listenbuddha.base.App;

import java.util.Locale;

/**
 * The languages of the books and the UI: simplified Chinese, traditional Chinese and English. The
 * code is what the book server sends and is sent with each request.
 */
public enum Language {
    CHS(0, Locale.SIMPLIFIED_CHINESE),
    CHT(1, Locale.TRADITIONAL_CHINESE),
    EN(2, Locale.ENGLISH);

    private final int code;
    private final Locale locale;

    Language(int code, Locale locale) {
        this.code = code;
        this.locale = locale;
    }

    /**
     * getCode and getLanguageId return the same value.
     */
    public int getCode() {
        return code;
    }

    public int getLanguageId() {
        return code;
    }

    /**
     * The language in use: the saved choice, else the one of the current configuration.
     */
    public static Language getCurrent() {
        Locale locale = getLocale(App.getInstance());
        if (locale == null) {
            locale = App.getInstance().getResources().getConfiguration().getLocales().get(0);
        }
        // Any non-Chinese locale maps to English, e.g. fr-FR gives EN.
        if (!"zh".equals(locale.getLanguage())) {
            return EN;
        }
        String script = locale.getScript();
        String country = locale.getCountry();
        // A Hant script or a TW, HK or MO region means traditional; zh-CN, or zh with no region,
        // gives CHS.
        if ("Hant".equals(script) || "TW".equals(country) || "HK".equals(country) || "MO".equals(country)) {
            return CHT;
        }
        return CHS;
    }

    public static Language getInstance() {
        return getCurrent();
    }

    /**
     * The locale of the language saved in the settings, or null when none is saved.
     */
    public static Locale getLocale(Context context) {
        String saved = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getString(R.string.prefChangeLanguage), null);
        // The saved value must equal an enum name such as "CHT"; any other value, or none, gives
        // null.
        for (Language language : values()) {
            if (language.name().equals(saved)) {
                return language.locale;
            }
        }
        return null;
    }

    /**
     * Sets the saved language on the context's resources; nothing changes when none is saved.
     */
    public static void applyLanguage(Context context) {
        Locale locale = getLocale(context);
        if (locale == null) {
            return;
        }
        // setDefault also changes the locale for code that formats with the default, not just this
        // context's strings.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
