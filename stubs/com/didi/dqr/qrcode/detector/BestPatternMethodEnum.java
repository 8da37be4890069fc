/* Stand-in for the maker's dqr QR library (a ZXing fork): how the finder-pattern search picks its best candidates. */
package com.didi.dqr.qrcode.detector;

public enum BestPatternMethodEnum {
    TYPE_SIZE, TYPE_DISTANCE, TYPE_MIX
}
