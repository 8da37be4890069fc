package com.didi.pay.model;

import com.didi.universal.pay.sdk.model.UniversalPayParams;

/**
 * Order parameters of the new Hummer cashier: the universal ones plus the pay mode and amount, the
 * product, the extra info as text, and whether the cashier keeps its data after the page closes.
 */
public class NewCashierPayParams extends UniversalPayParams {
    public int mode;
    public String amount;
    public String productId;
    public String extraInfoString;
    public boolean isMaintainCache;
}
