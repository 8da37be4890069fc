package com.weltetor.loc.transfer.adapter;

/**
 * The Bluetooth side of the location transfer: told when the transfer's state changes.
 */
public interface IBTService {

    void onStateChanged(int status);
}
