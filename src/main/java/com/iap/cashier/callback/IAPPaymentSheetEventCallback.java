package com.iap.cashier.callback;

/** Hears the payment sheet's events (opened, paid, closed, exception). */
public interface IAPPaymentSheetEventCallback<T> {
    void onSheetEvent(T event);
}
