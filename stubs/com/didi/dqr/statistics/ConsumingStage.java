/* Stand-in for the maker's dqr QR library (a ZXing fork): stages whose time the decoder sums. */
package com.didi.dqr.statistics;

public enum ConsumingStage {
    Binarize, Position, Decode
}
