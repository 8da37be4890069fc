/* Stand-in for the card SDK (outside code): hears the pay token that a card check issued. */
package com.didi.payment.creditcard.china.unionpay;

public interface OnPayTokenListener {
    void onPayToken(String payToken);
}
