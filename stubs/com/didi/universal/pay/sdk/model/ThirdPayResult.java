/* Stand-in for the universal cashier SDK (outside code): the outcome of a third-party payment,
 * as the channel methods post it and the cashier screens compare it. */
package com.didi.universal.pay.sdk.model;

public enum ThirdPayResult {
    PAY_SUCCESS,
    PAY_FAIL,
    PAY_CANCEL,
    NOT_SUPPORT
}
