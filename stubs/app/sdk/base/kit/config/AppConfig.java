/* Stand-in for the cashier SDK: its app configuration, read from the app's SharedPreferences "cashier_app_config". */
package app.sdk.base.kit.config;

import android.content.Context;
import android.content.SharedPreferences;

public final class AppConfig {

    private static volatile AppConfig instance;
    private final SharedPreferences preferences;

    private AppConfig(Context context) {
        preferences = context.getSharedPreferences("cashier_app_config", Context.MODE_PRIVATE);
    }

    public static AppConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (AppConfig.class) {
                if (instance == null) {
                    instance = new AppConfig(context.getApplicationContext() != null ? context.getApplicationContext() : context);
                }
            }
        }
        return instance;
    }

    /** The value, or null. */
    public String getValue(String key) {
        return preferences.getString(key, null);
    }

    /** The same as getValue, under the name the cross-border cashier client calls. */
    public String getString(String key) {
        return getValue(key);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
