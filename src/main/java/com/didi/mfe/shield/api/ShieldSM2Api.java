package com.didi.mfe.shield.api;

import com.tenpay.tsm.SMException;
import com.tenpay.tsm.SMTypes;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** SM2 public-key encryption. */
public interface ShieldSM2Api {

    void init() throws SMException;

    /** Encrypts data with the public key given in hex; the cipher text is laid out as format says. */
    @Nullable
    byte[] encrypt(@NotNull byte[] data, @NotNull String pubKeyHex, @NotNull SMTypes.SM2CipherFormat format) throws SMException;

    void destroy() throws SMException;
}
