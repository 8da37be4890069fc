/*
 * Merges two location sources into one stream. System GPS fixes arrive through gpsListener and
 * fusion fixes through flpListener, and the useFlp flag decides which source is subscribed and
 * whose callbacks are passed on. Each accepted fix goes through deliver, which stores it as the
 * last wrapper and calls both listener lists with the time since startElapsed. addListener
 * subscribes the chosen source, and removeListener drops both sources when the last listener
 * leaves. applySetting swaps sources while subscribed, and updateMode drops them in power-saving
 * mode; init must run first so the managers get a context.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import android.content.Context;
import android.os.SystemClock;
import com.didi.flp.data_structure.FLPLocation;
import com.didichuxing.bigdata.dp.locsdk.Config;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.GPSFLPLocationWrapper;
import com.didichuxing.bigdata.dp.locsdk.OSLocationWrapper;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One stream of GPS locations for the strategy: system GPS fixes, or the fusion provider's output
 * when FLP is on. Keeps the last one and tells the listeners (on the SDK's main thread).
 */
public class GPSFLPUnifier {
    public static final GPSFLPUnifier INSTANCE = new GPSFLPUnifier();

    public Context context;
    public final CopyOnWriteArrayList<LocationUpdateInternalListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Listeners here get every delivered fix but, unlike those in listeners, do not make the
     * source connect or disconnect.
     */
    public final CopyOnWriteArrayList<LocationUpdateInternalListener> locationListeners = new CopyOnWriteArrayList<>();
    public volatile GPSFLPLocationWrapper lastLocationWrapper;
    public volatile boolean useFlp;
    /**
     * Set when the class loads, so the elapsed value passed to listeners counts from then.
     */
    public volatile long startElapsed = SystemClock.elapsedRealtime();

    public final GpsManager.GPSListener gpsListener = new GpsManager.GPSListener() {
        @Override
        public void onLocationChanged(OSLocationWrapper wrapper) {
            // Checked on each callback, so GPS fixes still in flight after a switch to FLP are
            // dropped.
            if (!useFlp) {
                deliver(DIDILocation.loadFromGps(wrapper, false, 0), false);
            }
        }
    };

    public final FLPManager.FLPListener flpListener = new FLPManager.FLPListener() {
        @Override
        public void onLocationChanged(FLPLocation location) {
            if (useFlp && location != null) {
                // The provider label gets an "flp-" prefix, and the fix time is then replaced with
                // the fusion timestamp.
                DIDILocation loc = DIDILocation.fromLocation(location.toLocation(), "flp-" + location.getProvider(), location.getCoordinateType());
                loc.setTime(location.getTimestamp());
                deliver(loc, true);
            }
        }

        @Override
        public void onStatusChanged(int status) {
        }
    };

    public static GPSFLPUnifier getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (this.context == null) {
            // Only the first call takes effect; later contexts are ignored.
            this.context = context.getApplicationContext();
            GpsManager.getInstance().init(this.context);
            FLPManager.getInstance().setContext(this.context);
        }
    }

    public final void deliver(DIDILocation location, boolean fromFlp) {
        if (location == null) {
            return;
        }
        // Stored before the listeners run, so a listener calling getLastLocationWrapper sees this
        // fix.
        lastLocationWrapper = new GPSFLPLocationWrapper(location, fromFlp);
        long elapsed = SystemClock.elapsedRealtime() - startElapsed;
        for (LocationUpdateInternalListener listener : listeners) {
            listener.onLocationChanged(location, elapsed);
        }
        for (LocationUpdateInternalListener listener : locationListeners) {
            listener.onLocationChanged(location, elapsed);
        }
    }

    public synchronized void addListener(LocationUpdateInternalListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
        // connect runs on every call, even for a duplicate listener; GpsManager ignores a GPS
        // listener it already holds.
        connect();
    }

    public synchronized void removeListener(LocationUpdateInternalListener listener) {
        listeners.remove(listener);
        // disconnect removes both source listeners, whichever one is active.
        if (listeners.isEmpty()) {
            disconnect();
        }
    }

    public void addLocationListener(LocationUpdateInternalListener listener) {
        if (listener != null && !locationListeners.contains(listener)) {
            locationListeners.add(listener);
        }
    }

    public void removeLocationListener(LocationUpdateInternalListener listener) {
        locationListeners.remove(listener);
    }

    public final void connect() {
        if (useFlp) {
            FLPManager.getInstance().addListener(flpListener);
        } else {
            GpsManager.getInstance().addGpsListener(gpsListener);
        }
    }

    public final void disconnect() {
        FLPManager.getInstance().removeListener(flpListener);
        GpsManager.getInstance().removeGpsListener(gpsListener);
    }

    public GPSFLPLocationWrapper getLastLocationWrapper() {
        return lastLocationWrapper;
    }

    /**
     * Makes sure GPS is asked for, so that a one-shot request gets a fix soon.
     */
    public void startQuery() {
        GpsManager.getInstance().refreshState();
    }

    /**
     * {use gps, use flp, min interval} (see Config.getCurrentSetting).
     */
    public synchronized void applySetting(long[] setting) {
        // Only index 1 matters. For example, {1, 1, 1000} turns FLP on, while null, a one-element
        // array or any value other than 1 turns it off.
        boolean flp = setting != null && setting.length > 1 && setting[1] == 1;
        if (flp != useFlp) {
            // Sources are swapped only while some listener is attached; with none, only the flag
            // changes and the next connect uses it.
            boolean connected = !listeners.isEmpty();
            if (connected) {
                disconnect();
            }
            // Must be set before connect, which reads it to pick the source.
            useFlp = flp;
            if (connected) {
                connect();
            }
        }
    }

    public synchronized void updateMode(Config.LocateMode mode, long locateMode) {
        // Power saving drops the sources but keeps the listeners, so a later call with another
        // mode reconnects them.
        if (mode == Config.LocateMode.SAVE_POWER) {
            disconnect();
        } else if (!listeners.isEmpty()) {
            connect();
        }
    }
}
