package com.didi.payment.creditcard.open;

import java.io.Serializable;

/** What a caller of IGlobalCreditCardApi.verifyCard* hands in: the card to verify. */
public class DidiGlobalVerifyCardData {

    public static class VerifyCardParam implements Serializable {
        public String cardIndex;
        public String cardNo;
        public String productId;
    }
}
