package com.didi.safety.onesdk.util;

import android.content.Context;
import android.nfc.NfcAdapter;

/** Whether the device can read an ID card by NFC. */
public final class NfcUtil {

    private NfcUtil() {
    }

    public static boolean isNfcSupported(Context context) {
        return context != null && NfcAdapter.getDefaultAdapter(context) != null;
    }

    public static boolean isNfcEnabled(Context context) {
        NfcAdapter adapter = context == null ? null : NfcAdapter.getDefaultAdapter(context);
        return adapter != null && adapter.isEnabled();
    }

    /** Supported and switched on. */
    public static boolean isNfcAvailable(Context context) {
        return isNfcEnabled(context);
    }
}
