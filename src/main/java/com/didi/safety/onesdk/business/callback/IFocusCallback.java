package com.didi.safety.onesdk.business.callback;

/** Told whether an auto focus request succeeded. */
public interface IFocusCallback {
    void onFocus(boolean success);
}
