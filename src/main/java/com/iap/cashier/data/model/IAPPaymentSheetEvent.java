package com.iap.cashier.data.model;

import java.io.Serializable;

/** One payment-sheet event: its name (e.g. EVENT_THROW_EXCEPTION) and a message. */
public class IAPPaymentSheetEvent implements Serializable {
    public String name;
    public String message;
}
