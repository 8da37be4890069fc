// Stand-in for the platform SDK's map-language holder: the current locale as a language tag.
package com.didi.sdk.map.language;

import java.util.Locale;

/**
 * The language tag the map services send (e.g. zh-CN), from the app's current locale.
 */
public class LocaleCodeHolder {
    public static final LocaleCodeHolder INSTANCE = new LocaleCodeHolder();

    public static LocaleCodeHolder getInstance() {
        return INSTANCE;
    }

    public String getCurrentLang() {
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        return country.isEmpty() ? locale.getLanguage() : locale.getLanguage() + "-" + country;
    }
}
