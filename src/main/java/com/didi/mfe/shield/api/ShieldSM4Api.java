/*
 * Contract for SM4 work bracketed by init() and destroy(): generate a key and encrypt data with a
 * key, where either result may be null and every method can throw SMException.
 */
package com.didi.mfe.shield.api;

import com.tenpay.tsm.SMException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** SM4 symmetric encryption. */
public interface ShieldSM4Api {

    void init() throws SMException;

    @Nullable
    byte[] generateKey() throws SMException;

    @Nullable
    byte[] encrypt(@NotNull byte[] data, @NotNull byte[] key) throws SMException;

    void destroy() throws SMException;
}
