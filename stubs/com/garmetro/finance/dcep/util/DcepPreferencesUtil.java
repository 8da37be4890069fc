/* Stand-in for the digital-currency SDK's utilities (outside code): the cashier's saved values (the title logo's URL, the last wallet paid from). */
package com.garmetro.finance.dcep.util;

import android.content.Context;
import android.content.SharedPreferences;

public class DcepPreferencesUtil {
    private static final String FILE = "dcep_preferences";
    private static final String KEY_LOGO = "dcep_logo";
    private static DcepPreferencesUtil instance;
    private final SharedPreferences preferences;

    private DcepPreferencesUtil(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static synchronized DcepPreferencesUtil getInstance(Context context) {
        if (instance == null) {
            instance = new DcepPreferencesUtil(context);
        }
        return instance;
    }

    public void saveLogoUrl(String url) {
        putString(KEY_LOGO, url);
    }

    public String getLogoUrl() {
        return preferences.getString(KEY_LOGO, "");
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
