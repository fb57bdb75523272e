package com.galnotra.sdk;

import java.util.Locale;

/** Language codes as the SDK's server expects them. */
public class LocaleUtils {
    /** "en", "zh_CN"...: the language, with the country when there is one; null gives the default. */
    public static String getLanguageCode(Locale locale) {
        if (locale == null) {
            locale = Locale.getDefault();
        }
        String country = locale.getCountry();
        return country.isEmpty() ? locale.getLanguage() : locale.getLanguage() + "_" + country;
    }
}
