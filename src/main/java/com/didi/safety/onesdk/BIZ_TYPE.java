package com.didi.safety.onesdk;

/**
 * What a capture flow collects; AccessSecurity picks the strategy by it.
 */
public enum BIZ_TYPE {
    TYPE_OCR,
    TYPE_FACE,
    TYPE_CAR_FACE,
    TYPE_AUDIO,
    TYPE_EID,
    TYPE_MASK,
    TYPE_GLOBAL_FACE,
    TYPE_GLOBAL_OCR,
    TYPE_GLOBAL_BIOMETRIC,
    TYPE_TOUCHID
}
