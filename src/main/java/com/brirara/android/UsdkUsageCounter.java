/*
 * Keeps device-local usage tallies in a private SharedPreferences file. count bumps a single init
 * counter, and recordUsage bumps a per-directory-server transaction counter and records the last
 * transaction id.
 */
package com.brirara.android;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts SDK use on the device: initialisations, and transactions per directory server.
 */
final class UsdkUsageCounter {
    private static final String PREFS = "usdk_usage";

    public void count(Context context, String locale) {
        // A null context skips counting silently instead of throwing.
        if (context == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // A missing key reads as 0, so the first call stores 1. The read and the write are
        // separate steps, and apply writes to disk asynchronously.
        prefs.edit().putInt("init_count", prefs.getInt("init_count", 0) + 1).apply();
    }

    public void recordUsage(Context context, String directoryServerId, String transactionId) {
        // There is no null guard here, unlike count, so context must be non-null.
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Each server id gets its own key, e.g. "ds1" gives "transactions_ds1"; a null id
        // concatenates to "transactions_null".
        String key = "transactions_" + directoryServerId;
        // Both values go in one edit, and last_transaction is overwritten on every call.
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).putString("last_transaction", transactionId).apply();
    }
}
