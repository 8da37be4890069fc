package com.didi.payment.creditcard.open;

import java.io.Serializable;

/** What a caller of IGlobalCreditCardApi.deleteCard hands in. */
public class DidiGlobalDeleteCardData {

    public static class DeleteCardParam implements Serializable {
    }
}
