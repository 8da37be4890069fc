/* Stand-in for the payment SDK's on-device card OCR helper (outside code): sets up the bank-card model
 * (com.didi.aoe.ocr.BankcardScanner, an engine that is never ready here) and tells the listener. */
package com.didi.payment.creditcard.china.ocr;

import android.content.Context;

import com.didi.aoe.core.AoeClient;
import com.didi.aoe.ocr.BankcardScanner;

public class ScanHelper {

    public static void c(Context context, AoeClient.ReadyListener listener) {
        BankcardScanner scanner = new BankcardScanner(context);
        scanner.e();
        scanner.f(false, listener);
    }
}
