package brasaria.android.uitls;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * The SDK's own language: the choice is saved in SharedPreferences and applied to the resources.
 */
public class Brasaria_LocaleUtils {
    public static final Locale LOCALE_MY = new Locale("zh", "MY");
    public static final Locale LOCALE_English = Locale.ENGLISH;
    public static final Locale LOCALE_SG = new Locale("en", "SG");
    public static final Locale LOCALE_PH = new Locale("en", "PH");
    public static final Locale LOCALE_TH = new Locale("th", "TH");
    public static final Locale LOCALE_IND = new Locale("in", "ID");
    public static final Locale LOCALE_RS = new Locale("ru", "RU");
    public static final Locale LOCALE_TL = new Locale("tl", "PH");
    public static final Locale LOCALE_PT_BR = new Locale("pt", "BR");
    public static final Locale LOCALE_ES_ES = new Locale("es", "ES");

    private static final String PREFS = "brasaria_locale";

    /** The saved choice, or null when none was made. */
    public static Locale getUserLocale(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String language = sp.getString("language", null);
        return language == null ? null : new Locale(language, sp.getString("country", ""));
    }

    /** True when locale is set and the resources show another one. */
    public static boolean needUpdateLocale(Context context, Locale locale) {
        return locale != null && !locale.equals(context.getResources().getConfiguration().locale);
    }

    /** Saves the choice and applies it. */
    public static void updateLocale(Context context, Locale locale) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("language", locale.getLanguage()).putString("country", locale.getCountry()).commit();
        apply(context, locale);
        apply(context.getApplicationContext(), locale);
    }

    /** Applies the saved choice, if any. */
    public static void updateEnterLocale(Context context) {
        Locale locale = getUserLocale(context);
        if (locale != null) {
            apply(context, locale);
        }
    }

    /** A context whose resources show the saved choice. */
    public static Context attachBaseContext(Context context) {
        Locale locale = getUserLocale(context);
        if (locale == null) {
            return context;
        }
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        return context.createConfigurationContext(config);
    }

    /** After a system change the saved choice is applied again. */
    public static void OurplamonConfigurationChangedLocale(Configuration newConfig, Context context) {
        Locale locale = getUserLocale(context);
        if (locale != null) {
            newConfig.setLocale(locale);
            apply(context, locale);
        }
    }

    private static void apply(Context context, Locale locale) {
        if (context == null) {
            return;
        }
        Resources res = context.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }
}
