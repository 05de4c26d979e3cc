package cn.cc.base.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

/**
 * Keeps the app's resources on the system locale: the base context is wrapped with it at attach
 * time and the application's resources are brought back to it after configuration changes.
 */
public class LocaleUtils {

    /**
     * The system's current locale, not the process default that code may have changed.
     */
    private static Locale systemLocale() {
        Configuration system = Resources.getSystem().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList locales = system.getLocales();
            if (!locales.isEmpty()) {
                return locales.get(0);
            }
        }
        return system.locale != null ? system.locale : Locale.getDefault();
    }

    /**
     * A context whose configuration carries the system locale. The context itself comes back when
     * it already has it.
     */
    public static Context wrap(Context base) {
        if (base == null) {
            return null;
        }
        Locale locale = systemLocale();
        Configuration current = base.getResources().getConfiguration();
        if (locale.equals(currentLocale(current))) {
            return base;
        }
        Locale.setDefault(locale);
        Configuration config = new Configuration(current);
        config.setLocale(locale);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocales(new LocaleList(locale));
        }
        return base.createConfigurationContext(config);
    }

    /**
     * Puts the context's resources back on the system locale.
     */
    public static void update(Context context) {
        if (context == null) {
            return;
        }
        Locale locale = systemLocale();
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        if (locale.equals(currentLocale(config))) {
            return;
        }
        Locale.setDefault(locale);
        config.setLocale(locale);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocales(new LocaleList(locale));
        }
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    private static Locale currentLocale(Configuration config) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList locales = config.getLocales();
            return locales.isEmpty() ? null : locales.get(0);
        }
        return config.locale;
    }
}
