package com.didi.universal.pay.onecar.view.listener;

/**
 * The bill block asks for its detail, and reports a tap on it.
 */
public interface UniversalBillListener {
    void loadBillDetail(boolean shouldShowLoading);

    void onBillDetailClicked();
}
