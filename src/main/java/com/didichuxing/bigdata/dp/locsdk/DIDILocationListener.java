package com.didichuxing.bigdata.dp.locsdk;

public interface DIDILocationListener {
    void onLocationChanged(DIDILocation location);

    /**
     * errNo: 101 no permission, 103 no Wi-Fi/cell to locate by, 301 network error, 1000 other.
     */
    void onLocationError(int errNo, ErrInfo errInfo);

    /**
     * A change of a provider's state (name, status, description).
     */
    void onStatusUpdate(String name, int status, String description);
}
