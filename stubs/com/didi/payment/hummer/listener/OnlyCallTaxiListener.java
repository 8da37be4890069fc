/* Stand-in for the Hummer cashier's host hook (outside code): the host's own ride request, given the page's API data. */
package com.didi.payment.hummer.listener;

public interface OnlyCallTaxiListener {
    void onlyCallTaxi(String apiData);
}
