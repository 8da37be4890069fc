/* Stand-in for the QR scanning library (outside code): a decoded code; h() is its text. */
package com.didi.zxing.zxingbarcode.analyzer;

public class BarcodeResult {
    private final String text;

    public BarcodeResult(String text) {
        this.text = text;
    }

    public String h() {
        return text;
    }
}
