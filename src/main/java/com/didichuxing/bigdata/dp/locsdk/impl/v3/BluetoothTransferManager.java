/*
 * Bridges the location SDK and a Bluetooth transfer library in both directions. Outgoing fixes are
 * throttled, filtered and flattened into string maps for the library. Incoming maps are parsed
 * back into BluetoothLocation objects and handed to registered listeners. One singleton is chosen
 * from a flag read through ApolloProxy; when the flag is off, a subclass with empty start, stop,
 * listener and update methods stands in. Sends and state notifications return early until start
 * sets transferManager, and stop clears it again. Listener delivery, throttled sends and state
 * forwarding run as tasks posted to ThreadDispatcher.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import android.content.Context;
import android.os.SystemClock;

import com.didichuxing.bigdata.dp.locsdk.ApolloProxy;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.LogHelper;
import com.didichuxing.bigdata.dp.locsdk.Utils;
import com.didichuxing.bigdata.dp.locsdk.biz.BizManager;
import com.didichuxing.bigdata.dp.locsdk.biz.BizState;
import com.didichuxing.bigdata.dp.locsdk.biz.BizStateListener;
import com.didichuxing.foundation.spi.ServiceLoader;
import com.weltetor.loc.transfer.adapter.BTLocTransferManager;
import com.weltetor.loc.transfer.adapter.IBTServiceInfoProvider;
import com.weltetor.loc.transfer.adapter.IBamaiLogInterface;
import com.weltetor.loc.transfer.adapter.ILocService;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class BluetoothTransferManager implements ILocService, BizStateListener {
    public Context context;
    public BTLocTransferManager transferManager;
    /**
     * Uses the SystemClock.elapsedRealtime base. It is written only after sendLocation hands data
     * to reportLog, and it is read by the throttle in onLocationUpdate.
     */
    public long lastLocationTime = 0;

    public static final String KEY_LNG = "lng";
    public static final String KEY_LAT = "lat";
    public static final String KEY_SOURCE = "source";
    public static final String KEY_ACCURACY = "accuracy";
    public static final String KEY_BEARING = "bearing";
    public static final String KEY_SPEED = "speed";
    public static final String KEY_ALTITUDE = "altitude";
    public static final String KEY_TIMESTAMP_LOC = "timestamp_loc";
    public static final String KEY_TIMESTAMP_MOBILE = "timestamp_mobile";
    /**
     * Throttle window: with a last send at 10,000 ms, an update at 10,800 ms gives a gap of 800
     * and is dropped, while one at 10,831 ms gives 831 and is sent.
     */
    public static final long MIN_INTERVAL_MS = 830;
    /**
     * These flags and the provider are read once at class initialization, so later changes to them
     * are not seen; serviceInfoProvider may be null, which onBizStateChanged checks.
     */
    public static final boolean ENABLE_BLUETOOTH_TRANSFER = ApolloProxy.getInstance().isBluetoothTransferEnabled();
    public static final boolean ENABLE_AT_USER_OFF = ApolloProxy.getInstance().isBluetoothTransferAtUserOffEnabled();
    public static final IBTServiceInfoProvider serviceInfoProvider = ServiceLoader.load(IBTServiceInfoProvider.class).get();

    public CopyOnWriteArrayList<BluetoothLocationListener> listeners =
            new CopyOnWriteArrayList<BluetoothLocationListener>();

    /**
     * The JVM initializes this holder on the first getInstance call, creating exactly one instance
     * of whichever class the flag selects.
     */
    public static class InstanceHolder {
        public static final BluetoothTransferManager INSTANCE =
                isEnabled() ? new BluetoothTransferManager() : new EmptyBluetoothTransferManagerWrapper();
    }

    public static boolean isEnabled() {
        return ENABLE_BLUETOOTH_TRANSFER;
    }

    public static boolean isAtUserOffEnabled() {
        return ENABLE_AT_USER_OFF;
    }

    public static BluetoothTransferManager getInstance() {
        LogHelper.writeLog("[Bluetooth] apollo : START_BLUETOOTH_TRANSFER = " + ENABLE_BLUETOOTH_TRANSFER, true);
        return InstanceHolder.INSTANCE;
    }

    public interface BluetoothLocationListener {
        void onLocation(BluetoothLocation data);
    }

    @Override
    public void onReceivedDataChanged(int code, Map<String, String> data) {
        LogHelper.debug("[Bluetooth] onReceivedDataChanged:" + code + " " + data.toString());
        // Code 1 is the same code sendLocation passes to reportLog for a location payload; any
        // other code is only logged.
        if (code == 1) {
            try {
                final BluetoothLocation location = new BluetoothLocation();
                // A missing or malformed value makes the parse throw; the catch below logs it and
                // drops the whole update.
                location.setLongitude(Float.valueOf(data.get(KEY_LNG)));
                location.setLatitude(Float.valueOf(data.get(KEY_LAT)));
                location.setAccuracy(Float.valueOf(data.get(KEY_ACCURACY)));
                location.setBearing(Float.valueOf(data.get(KEY_BEARING)));
                location.setSpeed(Float.valueOf(data.get(KEY_SPEED)));
                location.setAltitude(Float.valueOf(data.get(KEY_ALTITUDE)));
                location.setTimestampLoc(Long.valueOf(data.get(KEY_TIMESTAMP_LOC)));
                location.setTimestampMobile(Long.valueOf(data.get(KEY_TIMESTAMP_MOBILE)));
                location.setSource(Byte.valueOf(data.get(KEY_SOURCE)));
                // The receive-side clock readings are stamped here, separate from the sender's
                // timestamps carried in the map.
                location.setLocalElapsedRealtime(SystemClock.elapsedRealtime());
                location.setLocalTime(System.currentTimeMillis());
                //合法性判断
                if (location.getLatitude() <= 0 || location.getLongitude() <= 0 || !location.isValidSource()
                        || location.getBearing() < 0 || location.getBearing() > 360) {
                    // Reached when latitude or longitude is zero or negative, when isValidSource
                    // fails, or when bearing is outside 0..360. For example, a bearing of 361 or a
                    // latitude of -33.9 drops the fix with only this log line.
                    LogHelper.writeLog("[Bluetooth] onReceivedDataChanged: location error", true);
                    return;
                }
                ThreadDispatcher.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // CopyOnWriteArrayList iterates over a snapshot, so a listener that is
                        // added or removed during delivery does not break the loop.
                        for (BluetoothLocationListener l : listeners) {
                            l.onLocation(location);
                        }
                    }
                });
            } catch (Exception e) {
                LogHelper.writeLog("[Bluetooth] onReceivedDataChanged exception:" + e.getMessage(), true);
            }
        }
    }

    @Override
    public void onBizStateChanged(final BizState state, String newV, String oldV) {
        // The state is mapped on the caller's thread; only the resulting int is captured by the
        // posted task.
        final int code = toBizStateCode(state);
        ThreadDispatcher.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Checked inside the task because stop may null transferManager between posting
                // and running; unmapped states are dropped here too.
                if (transferManager == null || code == Integer.MIN_VALUE) {
                    return;
                }

                // If the provider or context is missing, this gate is skipped and the state is
                // forwarded. When the provider reports false, forwarding happens only if the
                // at-user-off flag is on.
                if (serviceInfoProvider != null && context != null) {
                    if (serviceInfoProvider.useDriverRecorderService(context)) {
                        LogHelper.debug("useDriverRecorderService: true");
                    } else {
                        LogHelper.debug("useDriverRecorderService: false");
                        if (!isAtUserOffEnabled()) {
                            LogHelper.debug("START_BLUETOOTH_TRANSFER_AT_USER_OFF:"  + isAtUserOffEnabled());
                            return;
                        }
                    }
                }

                transferManager.notifyStateChanged(code);
            }
        });
    }

    /**
     * Maps the seven listed states to codes 0 through 6; any other state yields Integer.MIN_VALUE,
     * which onBizStateChanged treats as "ignore".
     */
    public final int toBizStateCode(BizState state) {
        switch (state) {
            case USER_DRIVER_START_OFF:
                return 0;
            case USER_DRIVER_END_OFF:
                return 1;
            case ORDER_PICKUP:
                return 2;
            case ORDER_WAIT:
                return 3;
            case ORDER_ONTRIP:
                return 4;
            case ORDER_COMPLETE:
                return 5;
            case ORDER_CANCEL:
                return 6;
            default:
                return Integer.MIN_VALUE;
        }
    }


    public synchronized void removeListener(BluetoothLocationListener listener) {
        listeners.remove(listener);
    }

    /**
     * Synchronization makes the contains-then-add step atomic, so concurrent adds of the same
     * listener register it once.
     */
    public synchronized void addListener(BluetoothLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }


    // 仅发送坐标类型为1且来源已知的定位
    public final void sendLocation(DIDILocation loc) {
        if (transferManager == null) {
            return;
        }

        if (loc == null) {
            return;
        }

        if (!Utils.isValidLocation(loc)) {
            return;
        }

        if (loc.getCoordinateType() != 1)
            return;
        // SOURCE_UNKNOWN means the fix has no source code the receiver accepts, so it is not sent.
        byte source = BluetoothLocation.getSourceCode(loc);
        if (source == BluetoothLocation.SOURCE_UNKNOWN)
            return;
        Map<String, String> data = new HashMap<String, String>();
        // Doubles are narrowed to float before formatting, matching the Float.valueOf parsing done
        // on receipt.
        data.put(KEY_LNG, String.valueOf(Utils.doubleToFloat(loc.getLongitude())));
        data.put(KEY_LAT, String.valueOf(Utils.doubleToFloat(loc.getLatitude())));
        data.put(KEY_SOURCE, String.valueOf(source));
        data.put(KEY_ACCURACY, String.valueOf(loc.getAccuracy()));
        data.put(KEY_BEARING, String.valueOf(loc.getBearing()));
        data.put(KEY_SPEED, String.valueOf(loc.getSpeed()));
        data.put(KEY_ALTITUDE, String.valueOf(Utils.doubleToFloat(loc.getAltitude())));
        data.put(KEY_TIMESTAMP_LOC, String.valueOf(loc.getTime()));
        data.put(KEY_TIMESTAMP_MOBILE, String.valueOf(loc.getLocalTime()));
        transferManager.reportLog(1, data);

        // Only fixes that reach reportLog reset the throttle; filtered-out fixes leave
        // lastLocationTime unchanged.
        lastLocationTime = SystemClock.elapsedRealtime();
    }

    public void onLocationUpdate(final DIDILocation location) {
        ThreadDispatcher.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // lastLocationTime starts at 0, so the first update always passes the check.
                if (SystemClock.elapsedRealtime() - lastLocationTime > MIN_INTERVAL_MS) {
                    sendLocation(location);
                }
            }
        });
    }

    /**
     * Registers this object and the logger with the library before startTransfer, then subscribes
     * to business states last, so any state event finds transferManager already set.
     */
    public void start(Context context) {
        this.context = context;
        transferManager = BTLocTransferManager.getInstance();
        transferManager.registerLocService(this);
        transferManager.setBamaiLogger(new IBamaiLogInterface() {
            @Override
            public void debug(String message) {
                LogHelper.debug(message);
            }

            @Override
            public void log(String message) {
                LogHelper.logBamai(message);
            }
        });
        transferManager.startTransfer();
        BizManager.getInstance().addBizStateListener(this);
    }

    /**
     * Assumes start has run, because transferManager is dereferenced without a check. The
     * business-state listener is removed first; state tasks already queued then see a null
     * transferManager and return.
     */
    public void stop() {
        BizManager.getInstance().removeBizStateListener(this);
        transferManager.unregisterLocService(this);
        transferManager.stopTransfer();
        transferManager = null;
        context = null;
    }

    /**
     * Used when the transfer flag is off. start never runs here, so transferManager stays null and
     * the inherited sendLocation and onBizStateChanged return early.
     */
    public static class EmptyBluetoothTransferManagerWrapper extends BluetoothTransferManager {
        private EmptyBluetoothTransferManagerWrapper() {}
        @Override
        public synchronized void removeListener(BluetoothLocationListener listener) {

        }
        @Override
        public synchronized void addListener(BluetoothLocationListener listener) {

        }
        @Override
        public void onLocationUpdate(DIDILocation location) {

        }
        @Override
        public void start(Context context) {

        }
        @Override
        public void stop() {

        }
    }
}
