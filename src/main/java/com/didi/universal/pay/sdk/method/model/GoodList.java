package com.didi.universal.pay.sdk.method.model;

import java.io.Serializable;

/** A package offered beside the bill (a card or pass the user may buy with this payment). */
public class GoodList implements Serializable {
    /** 1 car style, 2 bike style. */
    public int type;
    public String title;
    public String goods_name;
    public String goods_desc;
    public String goods_url;
    public String price;
    public String original_price;
    public String priceTitle;
    /** 1 when ticked. */
    public int selected;
}
