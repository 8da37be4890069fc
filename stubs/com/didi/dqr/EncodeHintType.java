/* Stand-in for the maker's dqr QR library (a ZXing fork): encode hints (ZXing names) for QRCodeWriter. */
package com.didi.dqr;

public enum EncodeHintType {
    ERROR_CORRECTION, CHARACTER_SET, MARGIN, QR_VERSION
}
