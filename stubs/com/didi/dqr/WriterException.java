/* Stand-in for the maker's dqr QR library (a ZXing fork): encoding failed. */
package com.didi.dqr;

public class WriterException extends Exception {
    public WriterException(Throwable cause) {
        super(cause);
    }
}
