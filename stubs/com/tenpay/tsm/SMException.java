/* Stand-in for the vendor TSM national-crypto library (outside code): its error. */
package com.tenpay.tsm;

public class SMException extends Exception {
    public SMException(String message) {
        super(message);
    }
}
