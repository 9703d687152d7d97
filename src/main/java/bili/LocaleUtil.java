/*
 * Lists the supported locales as rows of language code, country code and display name. Reports
 * Locale.CHINESE as the default regardless of the context passed in.
 */
package bili;

import android.content.Context;

import java.util.Locale;

public class LocaleUtil {
    public static final String[][] LOCALES = {{Locale.CHINESE.getLanguage(), Locale.CHINESE.getCountry(), "简体中文"}, {Locale.US.getLanguage(), Locale.US.getCountry(), "English"}};

    public static Locale getDefaultLocale(Context context) {
        return Locale.CHINESE;
    }
}
