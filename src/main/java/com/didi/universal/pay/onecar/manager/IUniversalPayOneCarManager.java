package com.didi.universal.pay.onecar.manager;

/**
 * One-car cashier manager: the general contract plus the start of the pay flow.
 */
public interface IUniversalPayOneCarManager extends IUniversalPayPsngerManager {

    /**
     * Loads the bill and the pay info.
     */
    void startPay();
}
