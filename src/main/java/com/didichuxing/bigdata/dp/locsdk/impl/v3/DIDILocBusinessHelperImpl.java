/*
 * Serves location, Wi-Fi and cell data from a single instance. init keeps the application context
 * and subscribes to GPSFLPUnifier so a bounded in-memory queue of recent valid locations fills up;
 * destroy unsubscribes. History queries read LocationStorage, recent queries read the queue, and
 * both return results of DIDILocation.cloneFrom rather than the stored objects. getLocationAt
 * picks the newest valid location among the last GPS fix, the OS network fix and the stored one.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import android.content.Context;

import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.ErrInfo;
import com.didichuxing.bigdata.dp.locsdk.ICellManager;
import com.didichuxing.bigdata.dp.locsdk.IDIDILocBusinessHelper;
import com.didichuxing.bigdata.dp.locsdk.LocDataDef.LocWifiInfo;
import com.didichuxing.bigdata.dp.locsdk.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

public class DIDILocBusinessHelperImpl implements IDIDILocBusinessHelper{


    /**
     * location queue max size
     */
    public final int capacity = 20;

    /**
     * Holds the newest valid locations in arrival order, oldest at the head, never more than
     * capacity.
     */
    public Queue<DIDILocation> locationQueue = new ArrayBlockingQueue<>(capacity);

    public Context context;

    public static class SingletonHolder{
        public static DIDILocBusinessHelperImpl INSTANCE = new DIDILocBusinessHelperImpl();
    }

    public static DIDILocBusinessHelperImpl getInstance(){
        return SingletonHolder.INSTANCE;
    }

    private DIDILocBusinessHelperImpl(){

    }


    @Override
    public void init(Context context) {
        // Keeping the application context avoids tying this singleton to a shorter-lived one;
        // getWifiJson returns an empty string until this has run.
        this.context = context.getApplicationContext();
        GPSFLPUnifier.getInstance().addLocationListener(locationListener);
    }

    @Override
    public List<DIDILocation> getOldLocations(int count) {
        List<DIDILocation> result = new ArrayList<>();
        // Up to count stored locations, cloned, with no age filter; a null from storage gives an
        // empty list.
        List<DIDILocation> repeats = LocationStorage.getInstance().getLocations(count);

        //deep copy
        if (repeats != null) {
            for (DIDILocation loc : repeats) {
                result.add(DIDILocation.cloneFrom(loc));
            }
        }
        return result;
    }

    @Override
    public List<DIDILocation> getLocations(int count) {

        List<DIDILocation> result = new ArrayList<>();
        List<DIDILocation> repeats = LocationStorage.getInstance().getLocations(count);

        //deep copy, only locations within 30s of current time
        if (repeats != null) {
            for (DIDILocation loc : repeats) {
                // Age is measured per item against wall-clock time, e.g. now 100,000 and localTime
                // 65,000 gives 35,000 > 30,000, so that entry is skipped.
                long interval = System.currentTimeMillis() - loc.getLocalTime();
                if (interval <= 30000) {
                    result.add(DIDILocation.cloneFrom(loc));
                }

            }
        }
        return result;
    }

    @Override
    public List<LocWifiInfo> getWifiInfos() {
        // Returns the same list object after DIDINLPRequester.prepareWifiInfos has been applied to
        // it.
        List<LocWifiInfo> wifiInfos = WifiManagerWrapper.getInstance().getWifiList(true);
        DIDINLPRequester.prepareWifiInfos(wifiInfos);

        return wifiInfos;
    }

    @Override
    public String getWifiJson() {

        if (context == null) {
            return "";
        }
        // Builds cell data, not Wi-Fi data: the cell manager is reset when Utils.getCellState
        // reports a changed state, refreshed, then used to fill cell_info_t for the JSON.
        cell_info_t cells = new cell_info_t();
        ICellManager cellManager = CellManager.getInstance(context);
        if(cellManager.isStateChanged(Utils.getCellState(context)))
        {
            cellManager.reset();
        }
        cellManager.refresh();
        DIDINLPRequester.fillCellInfo(context, cellManager, cells, false);
        return cells.toJson();
    }

    @Override
    public void destroy() {
        GPSFLPUnifier.getInstance().removeLocationListener(locationListener);
    }

    @Override
    public DIDILocation getLocationAt(int sourceType) {
        DIDILocation gpsLoc = DIDILocation.loadFromGps(GpsManager.getInstance().getLastGpsLocation());
        DIDILocation nlpLoc = OSNLPManager.getInstance().getLastLocation(1);

        DIDILocation storedLoc = LocationStorage.getInstance().getLastLocation();
        // Candidates rejected by Utils.isValidLocation become null, so pickNewer sees only valid
        // locations or null.
        gpsLoc = (Utils.isValidLocation(gpsLoc) ? gpsLoc : null);
        nlpLoc = (Utils.isValidLocation(nlpLoc) ? nlpLoc : null);
        storedLoc = (Utils.isValidLocation(storedLoc) ? storedLoc : null);
        DIDILocation result = null;

        // 0 takes the newest of all three; 1 uses the stored location only if its provider is gps,
        // else the GPS fix; 2 does the same for a non-gps stored location against the network fix;
        // any other value returns null.
        switch (sourceType) {
            case 0:
                result = pickNewer(pickNewer(storedLoc, gpsLoc), nlpLoc);
                break;
            case 1:
                if (storedLoc != null && "gps".equals(storedLoc.getProvider())) {
                    result = pickNewer(storedLoc, gpsLoc);
                } else if (gpsLoc != null){
                    result = gpsLoc;
                }
                break;
            case 2:
                if (storedLoc != null && ! "gps".equals(storedLoc.getProvider())) {
                    result = pickNewer(storedLoc, nlpLoc);
                } else if (nlpLoc != null) {
                    result = nlpLoc;
                }
                break;
        }

        return result;

    }


    public final DIDILocation pickNewer(DIDILocation locationA, DIDILocation locationB) {
        DIDILocation result;
        if (locationA != null && locationB != null) {
            // Strict comparison means a tie returns locationB, e.g. both at 1,000 gives locationB;
            // with one argument null the other is returned, with both null, null.
            result = (locationA.getLocalTime() > locationB.getLocalTime() ? locationA : locationB);
        } else if (locationA != null) {
            result = locationA;
        } else if (locationB != null) {
            result = locationB;
        } else {
            result = null;
        }

        return result;
    }

    /**
     * location listener
     */
    public LocationUpdateInternalListener locationListener = new LocationUpdateInternalListener() {
        @Override
        public void onLocationError(ErrInfo errInfo, long internalTimestamp) {

        }

        @Override
        public void onLocationChanged(DIDILocation location, long internalTimestamp) {
            if(Utils.isValidLocation(location)){
                // ArrayBlockingQueue.offer fails when full, so the head goes first, e.g. at 20
                // entries the oldest is dropped and the new one appended.
                if(locationQueue.size() == capacity){
                    locationQueue.remove();
                }
                locationQueue.offer(location);
            }
        }
    };

    @Override
    public List<DIDILocation> getRecentLocations(int size) {
        DIDILocation[] content = new DIDILocation[0];

        // toArray takes a snapshot; the last min(size, length) entries, the newest, are then
        // cloned, e.g. 20 queued and size 5 gives indices 15..19, while size 0 or an empty queue
        // gives an empty list.
        List<DIDILocation> result = new ArrayList<>(Arrays.asList(locationQueue.toArray(content)));
        int len = result.size();
        if(len > 0){
            len = size < len ? size : len;
            result = result.subList(result.size() - len, result.size());
            List<DIDILocation> deepCopy = new ArrayList<>();
            for(DIDILocation location : result){
                DIDILocation copy = DIDILocation.cloneFrom(location);
                deepCopy.add(copy);
            }
            result = deepCopy;
        }
        return result;
    }
}
