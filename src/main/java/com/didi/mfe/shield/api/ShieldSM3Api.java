/*
 * Contract for SM3 work bracketed by init() and destroy(): random bytes and a keyed MAC of data,
 * where either result may be null and every method can throw SMException.
 */
package com.didi.mfe.shield.api;

import com.tenpay.tsm.SMException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** SM3 hashing: keyed MACs and random bytes. */
public interface ShieldSM3Api {

    void init() throws SMException;

    @Nullable
    byte[] generateRandomBytes(int length) throws SMException;

    @Nullable
    byte[] hmac(@NotNull byte[] data, @NotNull byte[] key) throws SMException;

    void destroy() throws SMException;
}
