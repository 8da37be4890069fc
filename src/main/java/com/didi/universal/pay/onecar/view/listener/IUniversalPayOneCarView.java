/*
 * Extends the general pay view with the one-car cashier's three listener setters, the last user
 * action and a handle on its bill block.
 */
package com.didi.universal.pay.onecar.view.listener;

import com.didi.universal.pay.biz.ui.IUniversalPayView;

public interface IUniversalPayOneCarView extends IUniversalPayView {

    void setViewListener(UniversalPayOneCarListener viewListener);

    void setBillListener(UniversalBillListener billListener);

    void setGoodsListener(UniversalGoodsListener goodsListener);

    Action getLastAction();

    IUniversalBillView getBillView();
}
