/* Stand-in for the card scan SDK (outside code): hears a scan's result. */
package com.didi.cardscan;

public interface ScanCallback {
    void onScanResult(CardScanResult result);
}
