/* Stand-in for the payment SDK's card BIN rules (outside code): what the add-card form asks of a card number. */
package com.didi.payment.creditcard.base.binrule;

public interface ICardBinRule {
    /** 1 when the number's BIN is one the user must pick credit or debit for, else 0. */
    int getBinType(String cardNo);

    /** 1 for a BIN that can be credit or debit (the type selector shows), else 0. */
    int getCardType(String cardNo);

    /** The card type sent when the user picked none (the add page's name for getCardType). */
    int a(String cardNo);

    /** The card organisation: 1 Visa, 2 Mastercard, 0 other. */
    int c(String cardNo);
}
