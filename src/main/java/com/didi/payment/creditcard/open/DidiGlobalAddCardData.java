package com.didi.payment.creditcard.open;

import java.io.Serializable;

/** What a caller of IGlobalCreditCardApi.addCard* hands in. */
public class DidiGlobalAddCardData {

    public static class AddCardParam implements Serializable {
    }
}
