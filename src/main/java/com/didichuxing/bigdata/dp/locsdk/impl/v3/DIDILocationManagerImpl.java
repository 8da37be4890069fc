package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import com.didichuxing.bigdata.dp.locsdk.ChinaAreaManager;
import com.didichuxing.bigdata.dp.locsdk.Config;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationListener;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption;
import com.didichuxing.bigdata.dp.locsdk.ErrInfo;
import com.didichuxing.bigdata.dp.locsdk.IDIDILocationManager;
import com.didichuxing.bigdata.dp.locsdk.LogHelper;
import com.didichuxing.bigdata.dp.locsdk.OSLocationWrapper;
import com.didichuxing.bigdata.dp.locsdk.Utils;
import com.didichuxing.bigdata.dp.locsdk.impl.v3.geo.AddressWrapper;
import com.didichuxing.bigdata.dp.locsdk.impl.v3.geo.GeoAddressManager;
import com.didichuxing.coordinate.transformation.GCJ02Transform;
import com.sdk.poibase.model.reversegeo.ReverseGeoResult;
import java.io.File;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The location manager: listeners with their intervals, one location strategy that runs while any
 * listener is registered, the history of delivered locations, and the country/address state of
 * the reverse geocoder.
 */
public class DIDILocationManagerImpl implements IDIDILocationManager {
    public static final String VERSION = "3.0";
    public static final int STATUS_STOPPED = 0;
    public static final int STATUS_RUNNING = 1;

    public static volatile DIDILocationManagerImpl instance;

    public final Context context;
    public final CopyOnWriteArrayList<LocationListenerWrapper> listeners = new CopyOnWriteArrayList<>();
    public final CopyOnWriteArrayList<DIDILocationListener> navListeners = new CopyOnWriteArrayList<>();
    public ILocationStrategy strategy;
    public volatile boolean started;
    public volatile DIDILocation lastLocation;
    public volatile ErrInfo lastError;
    public volatile boolean foreground = true;
    public volatile boolean networkEnabled = true;
    public volatile boolean onlyOSLocationAbroad;
    public volatile boolean debug;
    public volatile String key = "";
    public volatile String appId = "";
    public volatile String channel = "";
    public volatile String userId = "";
    public volatile String cityName = "";
    public volatile String tag = "";
    public volatile File cacheDir;
    public volatile Object deprecatedOption;
    public DIDILocationUpdateOption updateOption = new DIDILocationUpdateOption();
    public GeoAddressManager geoAddressManager;
    public final long startElapsed = SystemClock.elapsedRealtime();

    public final LocationUpdateInternalListener strategyListener = new LocationUpdateInternalListener() {
        @Override
        public void onLocationChanged(DIDILocation location, long elapsed) {
            onLocation(location);
        }

        @Override
        public void onLocationError(ErrInfo errInfo, long elapsed) {
            lastError = errInfo;
            for (LocationListenerWrapper wrapper : listeners) {
                wrapper.getListener().onLocationError(errInfo.getErrNo(), errInfo);
            }
        }
    };

    public DIDILocationManagerImpl(Context context) {
        this.context = context.getApplicationContext();
    }

    public static DIDILocationManagerImpl getInstance(Context context) {
        if (instance == null) {
            synchronized (DIDILocationManagerImpl.class) {
                if (instance == null) {
                    instance = new DIDILocationManagerImpl(context);
                }
            }
        }
        return instance;
    }

    public final synchronized GeoAddressManager geo() {
        if (geoAddressManager == null) {
            geoAddressManager = new GeoAddressManager(context);
        }
        return geoAddressManager;
    }

    public final void onLocation(DIDILocation location) {
        if (location == null) {
            return;
        }
        if (ChinaAreaManager.getInstance().isRestricted(location)) {
            return;
        }
        lastLocation = location;
        LocationStorage.getInstance().add(location);
        long now = System.currentTimeMillis();
        for (LocationListenerWrapper wrapper : listeners) {
            if (now - wrapper.getUpdateTime() + 100 >= wrapper.getOption().getInterval().getValue()) {
                wrapper.setLocation(location);
                wrapper.setUpdateTime(now);
                wrapper.getListener().onLocationChanged(DIDILocation.cloneFrom(location));
            }
        }
        for (DIDILocationListener listener : navListeners) {
            listener.onLocationChanged(DIDILocation.cloneFrom(location));
        }
        try {
            geo().onLocationUpdate(location);
        } catch (RuntimeException e) {
            LogHelper.logBamai("geo update failed: " + e);
        }
    }

    /**
     * The shortest interval any listener asks for.
     */
    public final long minInterval() {
        long min = DIDILocationUpdateOption.IntervalMode.BATTERY_SAVE.getValue();
        for (LocationListenerWrapper wrapper : listeners) {
            min = Math.min(min, wrapper.getOption().getInterval().getValue());
        }
        if (!navListeners.isEmpty()) {
            min = DIDILocationUpdateOption.IntervalMode.HIGH_FREQUENCY.getValue();
        }
        return min;
    }

    public final void updateRunning() {
        if (listeners.isEmpty() && navListeners.isEmpty()) {
            stop();
        } else {
            start();
            Config.sLocListenMinInterval = minInterval();
            strategy.setUpdateInterval(Config.sLocListenMinInterval);
        }
    }

    @Override
    public int requestLocation(DIDILocationListener listener, String businessId) {
        return requestLocation(listener, businessId, 0);
    }

    /**
     * One location for listener: the last one when it is at most expiredInMsec old, else a fresh
     * one from the strategy. Returns 0, or 101 without permission.
     */
    @Override
    public int requestLocation(final DIDILocationListener listener, String businessId, int expiredInMsec) {
        if (listener == null) {
            return -1;
        }
        DIDILocation last = lastLocation;
        if (last != null && expiredInMsec > 0 && System.currentTimeMillis() - last.getLocalTime() <= expiredInMsec) {
            listener.onLocationChanged(DIDILocation.cloneFrom(last));
            return 0;
        }
        boolean forbidden = !Utils.hasLocationPermission(context);
        ILocationStrategy s = ensureStrategy();
        s.locate(new LocConfessor.RetrieveLocationCallback() {
            @Override
            public void onLocationChanged(DIDILocation location) {
                lastLocation = location;
                LocationStorage.getInstance().add(location);
                listener.onLocationChanged(DIDILocation.cloneFrom(location));
            }

            @Override
            public void onLocationError(int errNo, ErrInfo errInfo) {
                listener.onLocationError(errNo, errInfo);
            }
        }, forbidden);
        return forbidden ? 101 : 0;
    }

    public final synchronized ILocationStrategy ensureStrategy() {
        if (strategy == null) {
            strategy = LocationStrategyFactory.getInstance().createLocationStrategy(context, 1);
            strategy.setListener(strategyListener);
            strategy.init();
        }
        return strategy;
    }

    @Override
    public void setNetworkEnabled(boolean enabled) {
        networkEnabled = enabled;
    }

    @Override
    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public void setAppId(String appId) {
        this.appId = appId;
    }

    @Override
    public boolean isStarted() {
        return started;
    }

    @Override
    public int startLocate(DIDILocationListener listener, DIDILocationUpdateOption option) {
        if (listener == null) {
            return -1;
        }
        LocationListenerWrapper wrapper = new LocationListenerWrapper(listener, option == null ? new DIDILocationUpdateOption() : option);
        for (LocationListenerWrapper existing : listeners) {
            if (existing.getListener() == listener) {
                listeners.remove(existing);
            }
        }
        listeners.add(wrapper);
        updateRunning();
        DIDILocation last = lastLocation;
        if (last != null) {
            listener.onLocationChanged(DIDILocation.cloneFrom(last));
        }
        return 0;
    }

    @Override
    public int removeListener(DIDILocationListener listener) {
        for (LocationListenerWrapper wrapper : listeners) {
            if (wrapper.getListener() == listener) {
                listeners.remove(wrapper);
            }
        }
        navListeners.remove(listener);
        updateRunning();
        return 0;
    }

    public void removeAllListeners() {
        listeners.clear();
        navListeners.clear();
        stop();
    }

    @Override
    public int getStatus() {
        return started ? STATUS_RUNNING : STATUS_STOPPED;
    }

    @Override
    public synchronized void start() {
        if (started) {
            return;
        }
        ThreadDispatcher.getInstance();
        ensureStrategy().start();
        started = true;
    }

    @Override
    public synchronized void stop() {
        if (!started) {
            return;
        }
        if (strategy != null) {
            strategy.stop();
        }
        started = false;
    }

    @Override
    public DIDILocation getLastLocation() {
        DIDILocation last = lastLocation;
        return last == null ? LocationStorage.getInstance().getLastLocation() : last;
    }

    @Override
    public Location getLastLocation(String provider) {
        if (LocationManager.GPS_PROVIDER.equals(provider)) {
            OSLocationWrapper wrapper = GpsManager.getInstance().getLastLocation();
            return wrapper == null ? null : wrapper.getLocation();
        }
        if (LocationManager.NETWORK_PROVIDER.equals(provider)) {
            OSLocationWrapper wrapper = OSNLPManager.getInstance().getLastLocation();
            return wrapper == null ? null : wrapper.getLocation();
        }
        DIDILocation last = getLastLocation();
        return last == null ? null : last.toLocation();
    }

    @Override
    public boolean isLocating() {
        return started && (!listeners.isEmpty() || !navListeners.isEmpty());
    }

    @Override
    public DIDILocation getLocation() {
        return getLastLocation();
    }

    @Override
    public int getLocationCount() {
        return LocationStorage.getInstance().size();
    }

    @Override
    public DIDILocation getHistoryLocation(int secondsAgo) {
        return LocationStorage.getInstance().getLocationBefore(secondsAgo);
    }

    @Override
    public int startNavLocate(DIDILocationListener listener, String baggageTag) {
        if (listener == null) {
            return -1;
        }
        tag = baggageTag == null ? "" : baggageTag;
        if (!navListeners.contains(listener)) {
            navListeners.add(listener);
        }
        updateRunning();
        return 0;
    }

    @Override
    public void setTag(String scAccessaryTag) {
        tag = scAccessaryTag == null ? "" : scAccessaryTag;
    }

    @Override
    public void clear() {
        LocationStorage.getInstance().clear();
        lastLocation = null;
    }

    @Override
    public boolean isNavLocating() {
        return started && !navListeners.isEmpty();
    }

    @Override
    public void setForeground(boolean isForeground) {
        foreground = isForeground;
        if (!isForeground && !Config.backgroundEnabled) {
            stop();
        } else if (isForeground && (!listeners.isEmpty() || !navListeners.isEmpty())) {
            start();
        }
    }

    @Override
    public String getVersion() {
        return VERSION;
    }

    @Override
    public boolean isRunning() {
        return started;
    }

    @Override
    public String getDeviceId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @Override
    public boolean isAbroad() {
        AddressWrapper address = geo().lastAddress;
        if (address != null) {
            return address.getCountryType() == AddressWrapper.CountryType.TRANSNATIONAL;
        }
        DIDILocation last = getLastLocation();
        return last != null && GCJ02Transform.outOfChina(last.getLongitude(), last.getLatitude());
    }

    @Override
    public String getCountry() {
        return isAbroad() ? "abroad" : "CN";
    }

    @Override
    public void addOnCountryChangedListener(OnCountryChangedListener listener) {
        geo().addCountryChangedListener(listener);
    }

    @Override
    public void removeOnCountryChangedListener(OnCountryChangedListener listener) {
        geo().removeCountryChangedListener(listener);
    }

    @Override
    public void setCacheDir(File appCacheRoot) {
        cacheDir = appCacheRoot;
    }

    /**
     * The last error number, 0 when the last attempt succeeded.
     */
    @Override
    public int getCode() {
        ErrInfo error = lastError;
        return error == null ? 0 : error.getErrNo();
    }

    @Override
    public int getState() {
        return getStatus();
    }

    @Override
    public void setLocateMode(Config.LocateMode mode) {
        Config.setLocateMode(mode);
        if (strategy != null) {
            strategy.setLocateState(Config.sLocListenMinInterval, !started);
        }
    }

    @Override
    public void setOnlyOSLocationAbroad(boolean isOnlyOSLocationAbroad) {
        onlyOSLocationAbroad = isOnlyOSLocationAbroad;
    }

    @Override
    public void setBackgroundEnabled(boolean enabled) {
        Config.backgroundEnabled = enabled;
    }

    /**
     * interval in ms: the nearest interval mode.
     */
    @Override
    public void setLocateInterval(int interval) {
        DIDILocationUpdateOption.IntervalMode best = DIDILocationUpdateOption.IntervalMode.NORMAL;
        for (DIDILocationUpdateOption.IntervalMode mode : DIDILocationUpdateOption.IntervalMode.values()) {
            if (Math.abs(mode.getValue() - interval) < Math.abs(best.getValue() - interval)) {
                best = mode;
            }
        }
        updateOption.setInterval(best);
    }

    @Override
    public DIDILocationUpdateOption getUpdateOption() {
        return updateOption;
    }

    @Override
    public void setChannel(String channel) {
        this.channel = channel;
    }

    @Override
    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    @Override
    public void setDebug(boolean isDebug) {
        debug = isDebug;
        LogHelper.setLogEnabled(isDebug);
    }

    @Override
    public void setLocatePermissionStrategy(Config.LocatePermissonStrategy strategy) {
        Config.permissionStrategy = strategy;
    }

    @Override
    public void setUseFlp(boolean isOpen) {
        Config.useFlp = isOpen;
        if (strategy != null) {
            strategy.setLocateState(Config.sLocListenMinInterval, !started);
        }
    }

    @Override
    public ReverseGeoResult getReverseGeoResult() {
        return geo().getLastKnownAddress();
    }

    @Override
    public void setDeprecatedOption(Object option) {
        deprecatedOption = option;
    }

    @Override
    public void setReverseGeoResult(ReverseGeoResult reverseGeoResult, String provider) {
        geo().setLastKnownAddress(reverseGeoResult, provider);
    }

    @Override
    public String getCityCode() {
        ReverseGeoResult result = getReverseGeoResult();
        return result == null ? "" : String.valueOf(result.city_id);
    }
}
