/* Stand-in for the maker's dqr QR library (a ZXing fork): QR error correction levels. */
package com.didi.dqr.qrcode.decoder;

public enum ErrorCorrectionLevel {
    L, M, Q, H
}
