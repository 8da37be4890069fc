package com.weltetor.loc.transfer.adapter;

/**
 * Where the location transfer writes its logs.
 */
public interface IBamaiLogInterface {

    void debug(String message);

    void log(String message);
}
