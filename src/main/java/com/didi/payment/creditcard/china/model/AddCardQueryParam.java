package com.didi.payment.creditcard.china.model;

import java.io.Serializable;

/** The card that a pay-token query is for, and the bind type of the flow. */
public class AddCardQueryParam implements Serializable {
    public String cardNo;
    public int bindType;
}
