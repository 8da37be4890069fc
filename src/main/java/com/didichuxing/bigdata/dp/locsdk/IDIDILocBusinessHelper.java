/*
 * Contract for the location-history and Wi-Fi lookups that DIDILocBusinessHelper forwards to once
 * init has installed an implementation.
 */
package com.didichuxing.bigdata.dp.locsdk;

import android.content.Context;

import java.util.List;

public interface IDIDILocBusinessHelper {
    void init(Context context);

    List<DIDILocation> getOldLocations(int secs);

    List<DIDILocation> getRecentLocations(int secs);

    List<LocDataDef.LocWifiInfo> getWifiInfos();

    String getWifiJson();

    DIDILocation getLocationAt(int secsAgo);

    List<DIDILocation> getLocations(int secs);

    void destroy();
}
