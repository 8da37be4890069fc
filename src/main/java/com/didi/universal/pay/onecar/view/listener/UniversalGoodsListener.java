package com.didi.universal.pay.onecar.view.listener;

import com.didi.universal.pay.sdk.method.model.GoodList;

/**
 * Taps on the package card: its detail link, and its tick box.
 */
public interface UniversalGoodsListener {
    void onGoodsDetailClick(GoodList goods);

    void onGoodsSelectChanged(GoodList goods);
}
