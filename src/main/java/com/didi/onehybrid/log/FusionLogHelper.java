package com.didi.onehybrid.log;

import android.content.Context;

public class FusionLogHelper {
    /**
     * Returns false until "fusionlog" has been stored.
     */
    public static boolean isFusionLogEnabled(Context context) {
        return context.getSharedPreferences("fusionlogpref", Context.MODE_PRIVATE).getBoolean("fusionlog", false);
    }
}
