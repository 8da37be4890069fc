/* Stand-in for the card scan SDK (outside code): one scan's result (code 0 read, 1 cancelled, other failed). */
package com.didi.cardscan;

public class CardScanResult {
    public int resultCode;
    public String cardNumber;
    public String expiryMonth;
    public String expiryYear;
}
