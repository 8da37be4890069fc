/* Stand-in for the payment SDK's card-scan helper (outside code): scans through the card scan SDK
 * (com.didi.cardscan.DidiCardScanner, a camera device: it answers failure here). */
package com.didi.payment.creditcard.global.ocr;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.didi.cardscan.DidiCardScanner;
import com.didi.cardscan.ScanCallback;

public class ScanHelper {

    /** Whether the device can scan a card: it has a camera. */
    public static boolean d(Context context) {
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /** Scans a card; the result goes to callback. */
    public static void e(Activity activity, String cardHolderName, ScanCallback callback) {
        DidiCardScanner scanner = DidiCardScanner.getInstance();
        scanner.setScanCallback(callback);
        scanner.scan(activity, cardHolderName);
    }
}
