package com.weltetor.loc.transfer.adapter;

import java.util.Map;

/**
 * The location side of the Bluetooth location transfer: receives what the peer device sends.
 */
public interface ILocService {

    void onReceivedDataChanged(int code, Map<String, String> data);
}
