/*
 * Callbacks both view listeners share: failure, refresh, pay-type toggle and dismiss.
 */
package com.didi.universal.pay.onecar.view.listener;

public interface UniversalPayViewBaseListener {
    void onFailed(int responseCode, String errorMsg);

    void onRefresh();

    void onToggle(int payType, boolean state);

    void onDismiss();
}
