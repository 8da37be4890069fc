/* Stand-in for the card scan SDK (a camera device, not rebuilt): no card can be read here, so a scan
 * answers failure (result code 2) at once. */
package com.didi.cardscan;

import android.app.Activity;

public class DidiCardScanner {
    public static final int RESULT_FAILED = 2;
    private static final DidiCardScanner INSTANCE = new DidiCardScanner();
    private ScanCallback callback;

    public static DidiCardScanner getInstance() {
        return INSTANCE;
    }

    public void setScanCallback(ScanCallback callback) {
        this.callback = callback;
    }

    public void scan(Activity activity, String cardHolderName) {
        if (callback != null) {
            CardScanResult result = new CardScanResult();
            result.resultCode = RESULT_FAILED;
            callback.onScanResult(result);
        }
    }
}
