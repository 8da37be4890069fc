/*
 * Holds a scanned card number and an optional card image bitmap.
 */
package com.didi.cardscan.model;

import android.graphics.Bitmap;

public class CardOcrResult {
    public String cardNumber;
    public Bitmap cardImage;
}
