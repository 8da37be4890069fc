package com.weltetor.loc.transfer.adapter;

import java.util.Map;

/**
 * The Bluetooth location transfer service, provided through ServiceLoader by the transfer module:
 * moves location data and logs between this device and its Bluetooth peer.
 */
public interface IBTLocTransferService {

    void onStateChanged(int status);

    void registerBtService(IBTService service);

    void unregisterBtService(IBTService service);

    void registerLocService(ILocService service);

    void unregisterLocService(ILocService service);

    void reportData(int dataType, Map<String, String> data);

    void reportLog(int logLevel, Map<String, String> log);

    void setBamaiLogger(IBamaiLogInterface logger);

    void start();

    void stop();
}
