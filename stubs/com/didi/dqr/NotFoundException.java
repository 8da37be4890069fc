/* Stand-in for the maker's dqr QR library (a ZXing fork): no barcode found in the image. */
package com.didi.dqr;

public class NotFoundException extends Exception {
    public NotFoundException(String message) {
        super(message);
    }
}
