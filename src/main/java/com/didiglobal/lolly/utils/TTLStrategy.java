/*
 * Keeps an int TTL strategy in memory and mirrors it to a private SharedPreferences file under one
 * key. loadStrategy must run first: it stores the context that saveStrategy later needs and reads
 * the saved value, or -1 when none was saved. updateStrategy takes a remote value, treats null as
 * -1, and writes to memory and disk only when it differs from the current one. isForceTtl is true
 * only for value 2.
 */
package com.didiglobal.lolly.utils;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.Result;
import kotlin.ResultKt;

import org.jetbrains.annotations.Nullable;

public final class TTLStrategy {
    public Context context;
    public final String prefsFileName = "lolly_force_ttl_file";
    public final String prefsKey = "lolly_force_ttl";
    /**
     * -1 is the starting value and also what a missing saved value or a null remote value becomes.
     */
    public int ttlStrategy = -1;

    public final int getTtlStrategy() {
        return this.ttlStrategy;
    }

    public final void loadStrategy(@Nullable Context context) {
        this.context = context;
        try {
            Result.Companion companion = Result.Companion;
            SharedPreferences sp;
            // With a null context the current value stays and nothing is read. Any exception is
            // caught, so loading never throws.
            if (context != null && (sp = context.getSharedPreferences(this.prefsFileName, Context.MODE_PRIVATE)) != null) {
                this.ttlStrategy = sp.getInt(this.prefsKey, -1);
            } else {
                sp = null;
            }
        } catch (Throwable e) {
            Result.Companion companion = Result.Companion;
        }
    }

    public final boolean isForceTtl() {
        return this.ttlStrategy == 2;
    }

    /**
     * Changes only the in-memory value; unlike updateStrategy it writes nothing to disk.
     */
    public final void setTtlStrategy(int ttlStrategy) {
        this.ttlStrategy = ttlStrategy;
    }

    public final void updateStrategy(@Nullable Integer ttlStrategy) {
        int stg = ttlStrategy != null ? ttlStrategy : -1;
        // Example: local 2 and remote null give stg -1 and change true, so -1 is stored and saved;
        // local -1 and remote null give no change and no write.
        boolean change = this.ttlStrategy != stg;
        Logger.INSTANCE.log("TTLStrategy", "更新TTL策略=" + change + ",local=" + this.ttlStrategy + ",remote=" + ttlStrategy);
        if (change) {
            this.ttlStrategy = stg;
            this.saveStrategy(stg);
        }
    }

    /**
     * Does nothing until loadStrategy has stored a non-null context; apply() queues the write, so
     * a failure inside this method is caught and ignored.
     */
    public final void saveStrategy(int ttlStrategy) {
        try {
            Result.Companion companion = Result.Companion;
            Context context = this.context;
            SharedPreferences sp;
            if (context != null && (sp = context.getSharedPreferences(this.prefsFileName, Context.MODE_PRIVATE)) != null) {
                sp.edit().putInt(this.prefsKey, ttlStrategy).apply();
            } else {
                sp = null;
            }
        } catch (Throwable e) {
            Result.Companion companion = Result.Companion;
        }
    }
}
