package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import android.os.SystemClock;

import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.ErrInfo;
import com.didichuxing.bigdata.dp.locsdk.OSLocationWrapper;

/**
 * Origianl【Wgs84】定位请求适配器
 */
public class OriginalWgs84GpsStrategy {

    /**
     * This runs synchronously. Nothing is called back when listener is null or when neither GPS
     * nor OS NLP has a last location.
     */
    public static void requestLocation(boolean dataSceneOpt, final LocationUpdateInternalListener listener, final long elapsed) {
        if (listener == null) return;
        // if data scene opt, return err
        if (dataSceneOpt) {
            // In the data-scene case no lookup is made and an error is reported at once.
            listener.onLocationError(ErrInfo.create(), elapsed);
        } else {
            // request gps or os nlp directly
            OSLocationWrapper osLocationWrapper = GpsManager.getInstance().getLastLocation();
            if (osLocationWrapper == null) {
                // A GPS fix is preferred, and the OS network location is only a fallback.
                osLocationWrapper = OSNLPManager.getInstance().getLastLocation();
            }
            if (osLocationWrapper != null) {
                DIDILocation loc = DIDILocation.loadFromGps(osLocationWrapper, false, 0);
                // save recv gps loc tick
                loc.getExtra().putLong("com.didichuxing.bigdata.dp.locsdk.EXTRA_KEY_RECV_GPS_TICK", SystemClock.elapsedRealtime());
                // put fixNum to extra
                loc.getExtra().putInt("EXTRA_KEY_FIX_LOC_SATELLITE_NUM", GpsManager.getInstance().getSatelliteNum());
                // put gps signal level
                loc.getExtra().putFloat("EXTRA_KEY_GPS_SIGNAL_LEVEL", GpsManager.getInstance().getSignalLevel());
                // effective only if the fix is younger than 30 sec, judged by local time
                loc.setEffective(System.currentTimeMillis() - loc.getLocalTime() < 30000L); // 30s
                listener.onLocationChanged(loc, elapsed);
            }
        }
    }

}
