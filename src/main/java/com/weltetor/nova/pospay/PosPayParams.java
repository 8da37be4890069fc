package com.weltetor.nova.pospay;

/** What the POS pay page shows and asks about: the order, its QR code text, the amount in fen and the trade id. */
public class PosPayParams {
    public String orderId;
    public String outTradeId;
    public String qrCode;
    public long payAmount;
}
