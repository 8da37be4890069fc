/*
 * Reads the "fusionlog" flag from the "fusionlogpref" preferences; if it is absent, the result is
 * false.
 */
package com.didi.onehybrid.log;

import android.content.Context;

public class FusionLogHelper {
    public static boolean isFusionLogEnabled(Context context) {
        return context.getSharedPreferences("fusionlogpref", 0).getBoolean("fusionlog", false);
    }
}
