/* Stand-in for the card SDK's environment switch (outside code): whether the card flows use the online
 * (true, the default) or the sandbox environment. */
package com.didi.payment.creditcard.china.utils;

import android.content.Context;

public class TestEnvironmentUtils {
    private static final String FILE = "card_environment";
    private static final String KEY_ONLINE = "online";

    public static boolean a(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE).getBoolean(KEY_ONLINE, true);
    }

    public static void b(Context context, boolean online) {
        context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putBoolean(KEY_ONLINE, online).apply();
    }
}
