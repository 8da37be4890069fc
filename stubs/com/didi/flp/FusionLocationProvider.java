// Stand-in for the fused-location SDK: its provider base class.
package com.didi.flp;

import android.content.Context;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.Location;
import com.didi.vdr.entity.GeoPoint;
import com.didi.vdr.entity.VDRLinkInfo;
import java.util.Map;

/**
 * The provider's public face; com.didi.flp.v2.FusionLocationProvider is the implementation that
 * getInstance hands out.
 */
public abstract class FusionLocationProvider {

    public static volatile FusionLocationProvider instance;

    public volatile int satelliteCount;
    public volatile int validSatelliteCount;
    public volatile String deviceId = "";
    public volatile boolean running;

    public static FusionLocationProvider getInstance(Context context) {
        if (instance == null) {
            synchronized (FusionLocationProvider.class) {
                if (instance == null) {
                    instance = new com.didi.flp.v2.FusionLocationProvider(context);
                }
            }
        }
        return instance;
    }

    public abstract void onBluetoothLocationChanged(Location location);

    public abstract void onGpsLocationChanged(Location location);

    public abstract void onGnssStatusChanged(GnssStatus gnssStatus, long timestamp);

    public abstract void onGpsStatusChanged(GpsStatus gpsStatus, long timestamp);

    public abstract void onNmeaReceived(long timestamp, String nmea);

    public abstract void updateRouteIds(long[] required, long optional);

    public abstract VDRLinkInfo getVDRLinkInfo();

    public abstract int getTunnelFlag();

    public abstract void onDriverStateChanged(int driverState, String driverId, String orderId);

    public abstract void setFLPLocationListener(FLPLocationListener listener);

    public abstract void setBamaiLogInterface(IBamaiLogInterface logInterface);

    public abstract void setMMInfo(VDRLinkInfo linkInfo);

    public abstract void setNLPModel(FLPNlpManager.INLPModel model);

    public abstract void setNaviStop(int mode);

    public abstract void updateRgBytes(byte[] bytes);

    public abstract void setSlopeStatus(int flag);

    public abstract void setTunnelFlag(int flag);

    public abstract void setTunnelGeoPoints(GeoPoint[] tunnels);

    public abstract void setTraceTag(String tag);

    public abstract void setInertialConfig(boolean inTunnel, Map<String, String> properties);

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
    }

    public abstract void destroy();

    /**
     * 1 while started, 0 when stopped.
     */
    public int getStatus() {
        return running ? 1 : 0;
    }

    public void updateSatelliteCount(int count, int validCount) {
        satelliteCount = count;
        validSatelliteCount = validCount;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Extended GPS info (JSON) from the chip; this provider does not use it.
     */
    public void onGpsExtendInfo(long elapsedRealtime, String jsonInfo) {
    }
}
