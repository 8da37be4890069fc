// Stand-in for the fused-location SDK: a GPS point kept for the virtual road net.
package com.didi.flp.data_structure;

public class GPSInternalWrapper {
    public double lon;
    public double lat;
    public long timeStamp;

    public GPSInternalWrapper(double lon, double lat, long timeStamp) {
        this.lon = lon;
        this.lat = lat;
        this.timeStamp = timeStamp;
    }
}
