/* Stand-in for the Hummer cashier's host contract (outside code): a page hosting the cashier hears when a
 * third-party payment leaves it (paused) and comes back (resumed). The channels' start/result calls map to
 * those two; a page with its own pay page to close overrides dismissPayPage. */
package com.didi.pay.inter;

public interface IPayInter {
    enum PAYMETHOD {
        WX, ALI, QQ
    }

    enum PAYRESULT {
        SUCC, FAIL, CANCEL, UNSUPPORT
    }

    void onPaymentPaused(PAYMETHOD payMethod);

    void onPaymentResumed(PAYMETHOD payMethod, PAYRESULT payResult);

    default void onPayStart(PAYMETHOD payMethod) {
        onPaymentPaused(payMethod);
    }

    default void onPayResult(PAYMETHOD payMethod, PAYRESULT payResult) {
        onPaymentResumed(payMethod, payResult);
    }

    default void onThirdPayResult(PAYMETHOD payMethod, PAYRESULT payResult) {
        onPaymentResumed(payMethod, payResult);
    }

    default void dismissPayPage(PAYMETHOD payMethod) {
    }
}
