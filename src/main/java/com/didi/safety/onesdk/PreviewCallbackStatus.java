package com.didi.safety.onesdk;

/**
 * Where the preview-frame hand-over stands: frames go on while CALLBACK_ING; CALLBACK_LAST marks
 * that the user ended detection, so no frame follows.
 */
public enum PreviewCallbackStatus {
    CALLBACK_ING,
    CALLBACK_LAST
}
