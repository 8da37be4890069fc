/*
 * Gets a network location from the server for the location strategy. requestLocation runs locate
 * on the ThreadDispatcher thread, where the blocking HTTP call happens, then posts the result to
 * the notify thread for the callback. locate asks the kind-0 DIDINLPRequester for a request,
 * refuses it when it has no Wi-Fi or cell data, and attaches the last fixes. It then sends the
 * request and turns the first returned location into a DIDILocation.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import android.content.Context;
import android.os.SystemClock;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.ErrInfo;
import com.didichuxing.bigdata.dp.locsdk.LocData;

/**
 * The SDK's network location for the strategy: asks the server (on the SDK's main thread) and
 * answers on the notify thread.
 */
public class DIDINLPManager {

    public interface DIDINLPLocationCallback {
        void onFailure(ErrInfo errInfo);

        void onSuccess(DIDILocation location);
    }

    public final Context context;
    public volatile long intervalMs = 3000L;
    public volatile boolean started;
    public volatile DIDILocation lastLocation;
    public volatile DIDILocation osNlpLocation;

    public DIDINLPManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public void setInterval(long ms) {
        intervalMs = ms;
    }

    public void updateLastLocation(DIDILocation location) {
        lastLocation = location;
    }

    public void setOsNlpLocation(DIDILocation location) {
        osNlpLocation = location;
    }

    public void requestLocation(final DIDINLPLocationCallback callback) {
        ThreadDispatcher.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // One ErrInfo is made per request; locate fills it on failure, and the
                // notify-thread runnable reads it afterwards.
                final ErrInfo errInfo = new ErrInfo();
                final DIDILocation location = locate(errInfo);
                ThreadDispatcher.getNotifyThread().post(new Runnable() {
                    @Override
                    public void run() {
                        // Exactly one of onSuccess and onFailure is called for each request.
                        if (location != null) {
                            callback.onSuccess(location);
                        } else {
                            callback.onFailure(errInfo);
                        }
                    }
                });
            }
        });
    }

    public final DIDILocation locate(ErrInfo errInfo) {
        DIDINLPRequester requester = DIDINLPRequester.getInstance(context, 0);
        if (requester == null) {
            errInfo.setErrNo(1000);
            return null;
        }
        LocationServiceRequest request = requester.getLocationServiceRequest();
        // A request with no usable Wi-Fi or cell data fails with 103 before any network traffic.
        if (request.valid_flag == ValidFlagEnum.none.ordinal()) {
            errInfo.setErrNo(103);
            errInfo.setErrMessage("无法获取用于定位的wifi热点或基站信息。");
            return null;
        }
        // lastLocation is also overwritten by each successful result below, so the previous NLP
        // fix is sent as the GPS hint when nothing newer has been set.
        requester.setGpsLocation(lastLocation);
        requester.setOsNlpLocation(osNlpLocation);
        LocationServiceResponse response = requester.requestLocation(errInfo);
        if (response == null || response.ret_code != 0 || response.locations.isEmpty()) {
            // Keeps the code the requester already set (301 or 1000). 1000 is used only when none
            // was set, for example with a nonzero ret_code or an empty location list.
            if (errInfo.getErrNo() == 0) {
                errInfo.setErrNo(1000);
            }
            return null;
        }
        location_info_t info = response.locations.get(0);
        long now = System.currentTimeMillis();
        // Only the first returned location is used. A provider string containing wifi marks it as
        // Wi-Fi NLP and anything else as cell NLP, and both time fields take the current
        // wall-clock time.
        LocData data = new LocData(info.lon_gcj, info.lat_gcj, info.accuracy, info.confidence, info.spd, now, now,
                SystemClock.elapsedRealtime(), info.loc_provider.contains("wifi") ? DIDILocation.SOURCE_NLP_WIFI : DIDILocation.SOURCE_NLP_CELL,
                response.getCoordinateType(), "didi_nlp", info.dir, info.satellite_num);
        LocNTPHelper.applyNtpTime(data);
        DIDILocation location = DIDILocation.loadFromLocData(data, null);
        lastLocation = location;
        return location;
    }
}
