/*
 * Typed key-value storage contract. Each getter takes a default to return when nothing is stored,
 * each put writes one value, remove drops one key and clear drops all. Keys may be null; string
 * values and defaults may not.
 */
package com.didi.speech.res.store;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ISpeechSharedPreferences {
    @Nullable
    String getString(@Nullable String key, @NotNull String defValue);

    void putString(@Nullable String key, @NotNull String value);

    int getInt(@Nullable String key, int defValue);

    void putInt(@Nullable String key, int value);

    long getLong(@Nullable String key, long defValue);

    void putLong(@Nullable String key, long value);

    float getFloat(@Nullable String key, float defValue);

    void putFloat(@Nullable String key, float value);

    boolean getBoolean(@Nullable String key, boolean defValue);

    void putBoolean(@Nullable String key, boolean value);

    void remove(@Nullable String key);

    void clear();
}
