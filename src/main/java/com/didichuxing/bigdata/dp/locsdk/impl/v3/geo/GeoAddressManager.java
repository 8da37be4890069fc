/*
 * Keeps the latest reverse-geocoded address for the device and tells registered listeners whether
 * the device is in China. Each location update enters through onLocationUpdate, which first
 * notifies listeners from a local China-area check and then, if the app is in the foreground and
 * the time and distance gates pass, asks the POI API for a reverse geocode. Results are posted to
 * a handler on the main looper, so lastAddress, lastCountryType and the stored copy change on the
 * main thread, and handleMessage clears locationPending so the next request can go out. A change
 * of country in a reverse result is pushed to every listener, and a change of city farther than a
 * configured distance is sent as an analytics event.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3.geo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.flp.utils.CoordinateUtils;
import com.didi.mapbizinterface.common.AppStateMonitor;
import com.didichuxing.bigdata.dp.locsdk.ApolloProxy;
import com.didichuxing.bigdata.dp.locsdk.ChinaAreaManager;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.IDIDILocationManager;
import com.didichuxing.bigdata.dp.locsdk.LogHelper;
import com.didichuxing.bigdata.dp.locsdk.impl.v3.DIDINLPRequester;
import com.didichuxing.omega.sdk.Omega;
import com.sdk.poibase.IPoiBaseApi;
import com.sdk.poibase.PoiBaseApiFactory;
import com.sdk.poibase.homecompany.PoiStoreWrapper;
import com.sdk.poibase.model.IHttpListener;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.reversegeo.ReverseGeoParam;
import com.sdk.poibase.model.reversegeo.ReverseGeoResult;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * @des 地址信息
 */
public class GeoAddressManager {

    public static final String LOG_PREFIX = "GeoAddressManager: ";
    public static final String CACHED_ADDRESS_KEY = "PREFS_CACHED_GEOADDRESS";
    public static final String LAST_ADDRESS_INFO_KEY = "PREFS_LAST_GEOADDRESS_INFO";
    public static final String LAST_TRACK_ID_KEY = "PREFS_LAST_GEOADDRESS_TRACK_ID";

    /**
     * Pairs a listener with the time it was last notified, so notifyLocationListeners can hold
     * location-based notifications to at most one per timeThreshold for each listener.
     */
    public static class OnCountryChangedListenerWrapper {

        public IDIDILocationManager.OnCountryChangedListener listener;
        /**
         * Stays 0 until the first notification, so the first location update after registration
         * passes the throttle check; both notify methods refresh it.
         */
        public long lastNotifiedMillis;

        public OnCountryChangedListenerWrapper(@NonNull IDIDILocationManager.OnCountryChangedListener listener) {
            this.listener = listener;
        }

        /**
         * The false second argument marks the result as coming from the local area check rather
         * than from reverse geocoding.
         */
        public void notifyLocationResult(boolean result) {
            listener.onCountryChanged(result, false);
            lastNotifiedMillis = System.currentTimeMillis();
        }

        /**
         * The true second argument marks the result as coming from a reverse-geocoded address.
         */
        public void notifyReverseResult(boolean result) {
            listener.onCountryChanged(result, true);
            lastNotifiedMillis = System.currentTimeMillis();
        }
    }

    public Context context;

    /**
     * 反地址请求的最小距离 (ApolloProxy.getInstance().getGeoAddressConfig())
     */
    public int distanceThreshold;
    /**
     * 最小时间阈值 (ApolloProxy.getInstance().getGeoAddressConfig())
     */
    public int timeThreshold;
    /**
     * 是否本地缓存地址信息
     */
    public boolean saveToLocal;
    /**
     * 是否使用非gps地址信息
     */
    public boolean useNoneGps;
    /**
     * 是否跨城监控
     */
    public boolean trackDiffCity;
    /**
     * 跨城埋点的最小距离
     */
    public int diffCityDistance;
    /**
     * 反地址 最后一次成功的结果
     */
    public AddressWrapper lastAddress;

    //上一次国家类型
    public AddressWrapper.CountryType lastCountryType = null;

    /**
     * 注册和通知的相关
     */
    public final CopyOnWriteArrayList<OnCountryChangedListenerWrapper> countryListeners;

    /**
     * 反地址请求的request
     */
    public ReverseGeoParam reverseGeoParam;

    public IPoiBaseApi poiBaseApi;
    public boolean locationPending;

    public final Handler handler;

    public GeoAddressManager(@NonNull Context context) {
        // The application context is kept so the manager, which lives as long as its listeners,
        // does not hold a shorter-lived context.
        this.context = context.getApplicationContext();
        {
            // The config array must have at least six entries or this block throws; index 1 is in
            // seconds and becomes milliseconds, so a value of 30 gives a timeThreshold of 30000.
            int[] config = ApolloProxy.getInstance().getGeoAddressConfig();
            distanceThreshold = config[0];
            timeThreshold = config[1] * 1000;
            saveToLocal = config[2] == 1;
            useNoneGps = config[3] == 1;
            trackDiffCity = config[4] == 1;
            diffCityDistance = config[5];
        }

        handler = new MyHandler(this);
        poiBaseApi = PoiBaseApiFactory.getApi(this.context);
        // The stored address must be loaded and lastCountryType set before the default listener is
        // added below, so that listener gets the cached country right away.
        lastAddress = loadAddressFromLocal();
        if (lastAddress != null) {
            lastCountryType = lastAddress.getCountryType();
        }
        //国家变更监听者列表
        countryListeners = new CopyOnWriteArrayList<>();
        //添加默认监听
        addCountryChangedListener(new IDIDILocationManager.OnCountryChangedListener() {
            @Override
            public void onCountryChanged(boolean isDomestic, boolean useReverseGeoCoding) {
                DIDINLPRequester.setDomestic(isDomestic, "onCountryChanged");
            }
        });

        log("GeoAddressManager init, dis:" + distanceThreshold + ", time:" + timeThreshold
                + ", mSaveToLocal:" + saveToLocal + ", mUseNoneGps:" + useNoneGps
                + ", mTrackDiffCity:" + trackDiffCity + ", d:" + diffCityDistance
                + ", mLastKnownCountryType:" + lastCountryType);
    }

    /**
     * Duplicates are found by identity, so adding the same instance twice is a no-op. A new
     * listener is told the last known country at once, as a reverse result, when one exists.
     */
    public synchronized void addCountryChangedListener(@NonNull IDIDILocationManager.OnCountryChangedListener listener) {
        for (OnCountryChangedListenerWrapper countryListener : countryListeners) {
            if (countryListener.listener == listener) {
                return;
            }
        }
        log("GeoAddressManager, addOnCountryChangedListener:" + listener);
        OnCountryChangedListenerWrapper wrapper = new OnCountryChangedListenerWrapper(listener);
        countryListeners.add(wrapper);
        if (lastCountryType != null) {
            wrapper.notifyReverseResult(lastCountryType == AddressWrapper.CountryType.CHINA);
        }
    }

    /**
     * Only the first wrapper holding this exact instance is removed; the copy-on-write list lets
     * it be removed while it is being iterated.
     */
    public synchronized void removeCountryChangedListener(@NonNull IDIDILocationManager.OnCountryChangedListener listener) {
        for (OnCountryChangedListenerWrapper countryListener : countryListeners) {
            if (countryListener.listener == listener) {
                log("GeoAddressManager, removeCountryChangedListener:" + listener);
                countryListeners.remove(countryListener);
                break;
            }
        }
    }

    /**
     * @return 最后一次成功的结果
     */
    @Nullable
    public ReverseGeoResult getLastKnownAddress() {
        // With no address in memory, falls back to storage, which yields null when saveToLocal is
        // off or nothing was saved. A stored address goes through trackDiffCity first, so
        // listeners may be notified on the caller's thread.
        if (lastAddress != null && lastAddress.getReverseAddress() != null) {
            return lastAddress.getReverseAddress();
        } else {
            AddressWrapper w = loadAddressFromLocal();
            if (w != null) {
                //从本地加载成功时候，也判断是否需要通知跨国跨城变更
                trackDiffCity(lastAddress, w);
                lastAddress = w;
                return w.getReverseAddress();
            }
        }
        return null;
    }

    /**
     * Runs on the main looper, so every change made through handleMessage happens on one thread.
     * The weak reference keeps queued messages from holding the manager alive; once it is
     * collected, messages are dropped.
     */
    public static class MyHandler extends Handler {

        public final static int WHAT_ADDRESS_OK = 10000;
        public final static int WHAT_ADDRESS_FAILED = 20000;

        public final WeakReference<GeoAddressManager> managerRef;

        public MyHandler(GeoAddressManager manager) {
            super(Looper.getMainLooper());
            this.managerRef = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            if (managerRef == null || managerRef.get() == null) {
                return;
            }
            managerRef.get().handleMessage(msg);
        }
    }

    /**
     * 位置更新时调用
     */
    public void onLocationUpdate(@NonNull DIDILocation location) {
        // Listeners are notified before any of the gates below, so updates received in the
        // background still reach them.
        notifyLocationListeners(location);
        //非前台时不请求
        if (AppStateMonitor.getInstance().getAppState() != AppStateMonitor.AppState.FOREGROUND) {
            return;
        }

        //反地址请求中，不重复请求
        if (locationPending) {
            return;
        }
        //判断使用非gps地址
        if (!useNoneGps && !"gps".equals(location.getProvider())) {
            return;
        }

        if (lastAddress == null) {
            postTask(location, "first");
        } else {
            // Example: with timeThreshold 30000 and the last result 20000 ms old, the method
            // returns; at 40000 ms with distance 500 and distanceThreshold 300, a request is
            // posted. Both gates must pass.
            long deltaTime = System.currentTimeMillis() - lastAddress.getReverseTime();
            //时间未到时，不再请求
            if (deltaTime < timeThreshold) {
                return;
            }
            //距离未到时，不再请求
            int distance = (int) CoordinateUtils.getDistance(lastAddress.getLongitude(),
                    lastAddress.getLatitude(), location.getLongitude(), location.getLatitude());
            if (distance < distanceThreshold) {
                return;
            }
            postTask(location, "detalTime:" + deltaTime + ", distance:" + distance);
        }
    }

    public final void postTask(@NonNull DIDILocation location, String refer) {
        log("postTask: " + refer);
        // The flag is set before the request starts, so updates that arrive while it runs are
        // dropped.
        this.locationPending = true;
        requestReverseGeo(location);
    }

    public final void requestReverseGeo(@NonNull DIDILocation location) {
        // The parameter object is built once and reused; each call only overwrites the
        // coordinates, accuracy and provider. Current and target are both set to the same point.
        if (reverseGeoParam == null) {
            reverseGeoParam = new ReverseGeoParam();
            {
                reverseGeoParam.productid = 260;
                reverseGeoParam.accKey = "YOUR_ACC_KEY";
                reverseGeoParam.platform = "2";
                reverseGeoParam.mapType = "dmap";
                reverseGeoParam.coordinate_type = "gcj02";
                reverseGeoParam.requester_type = "2";
                reverseGeoParam.callerId = "map_default";
                reverseGeoParam.lang = "zh-CN";
                reverseGeoParam.currentAddress = new RpcPoiBaseInfo();
                reverseGeoParam.targetAddress = new RpcPoiBaseInfo();
            }
        }
        reverseGeoParam.currentAddress.lat = location.getLatitude();
        reverseGeoParam.currentAddress.lng = location.getLongitude();

        reverseGeoParam.targetAddress.lat = location.getLatitude();
        reverseGeoParam.targetAddress.lng = location.getLongitude();

        reverseGeoParam.userLocAccuracy = String.valueOf(location.getAccuracy());
        reverseGeoParam.userLocProvider = String.valueOf(location.getProvider());

        IHttpListener<ReverseGeoResult> callback = new IHttpListener<ReverseGeoResult>() {
            // The callback only posts messages, so whichever thread it runs on, the state changes
            // happen in handleMessage on the main thread. The wrapper records the requested
            // location and the time of the response.
            @Override
            public void onSuccess(ReverseGeoResult reverseGeoResult) {
                // A null result is treated as a failure, so locationPending is still cleared.
                if (reverseGeoResult == null) {
                    log("onSuccess, but reverseGeoResult is null");
                    handler.sendEmptyMessage(MyHandler.WHAT_ADDRESS_FAILED);
                    return;
                }
                log("onSuccess: reverseGeoResult: ok");
                Message msg = handler.obtainMessage(MyHandler.WHAT_ADDRESS_OK);
                msg.obj = new AddressWrapper(location.getProvider(), System.currentTimeMillis(),
                        location.getLatitude(), location.getLongitude(), reverseGeoResult);
                handler.sendMessage(msg);
            }

            @Override
            public void onFail(IOException e) {
                log("onFail, e:" + e.getMessage());
                e.printStackTrace();
                handler.sendEmptyMessage(MyHandler.WHAT_ADDRESS_FAILED);
            }
        };
        poiBaseApi.reverseGeo(reverseGeoParam, callback);
    }

    /**
     * Any message clears locationPending, including the success messages that setLastKnownAddress
     * posts.
     */
    public final void handleMessage(Message msg) {
        log("handleMessage, msg:" + msg);
        if (msg.what == MyHandler.WHAT_ADDRESS_OK && msg.obj instanceof AddressWrapper) {
            AddressWrapper address = (AddressWrapper) msg.obj;
            //判断跨国变更和跨城相关
            trackDiffCity(lastAddress, address);

            lastAddress = address;
            //保存到本地
            persistAddress(lastAddress);
            log("handleMessage, SUCCESS");
        }
        this.locationPending = false;
    }

    /**
     * The result object and its provider/time/lat/lng info are stored under separate keys. Any
     * exception while reading or parsing gives null.
     */
    public final AddressWrapper loadAddressFromLocal() {
        if (!saveToLocal) {
            return null;
        }
        try {
            ReverseGeoResult result = PoiStoreWrapper.getInstance(context).getObject(CACHED_ADDRESS_KEY, ReverseGeoResult.class);
            if (result == null) {
                log("loadAddressFromLocal, f:none");
                return null;
            }
            AddressWrapper wrapper;
            {
                // When the info string does not split into exactly four parts (an empty string
                // splits into one), the coordinates fall back to the first rego_result entry, and
                // provider and time keep their defaults.
                String[] lastInfos = PoiStoreWrapper.getInstance(context).getString(LAST_ADDRESS_INFO_KEY, "").split(AddressWrapper.SPLIT);
                String provider = AddressWrapper.DEFAULT_STR;
                long time = AddressWrapper.DEFAULT_INT;
                double lat = AddressWrapper.DEFAULT_INT;
                double lng = AddressWrapper.DEFAULT_INT;
                if (lastInfos.length == 4) {
                    provider = lastInfos[0];
                    time = Long.parseLong(lastInfos[1]);
                    lat = Double.parseDouble(lastInfos[2]);
                    lng = Double.parseDouble(lastInfos[3]);
                } else if (result.rego_result != null && result.rego_result.size() > 0
                        && result.rego_result.get(0).base_info != null) {
                    RpcPoiBaseInfo base_info = result.rego_result.get(0).base_info;
                    lat = base_info.lat;
                    lng = base_info.lng;
                }
                wrapper = new AddressWrapper(provider, time, lat, lng, result);
            }
            log("loadAddressFromLocal, ok:" + wrapper);
            return wrapper;
        } catch (Exception e) {
            e.printStackTrace();
            log("loadAddressFromLocal, e:" + e.getMessage());
        }
        return null;
    }

    /**
     * 本地持久化
     */
    public final void persistAddress(AddressWrapper wrapper) {
        // Nothing is written when caching is off or there is no reverse result. The two keys are
        // written one after the other, so a failure between them can leave them out of step.
        if (!saveToLocal) {
            return;
        }
        if (wrapper == null) {
            return;
        }
        ReverseGeoResult address = wrapper.getReverseAddress();
        if (address == null) {
            return;
        }
        try {
            PoiStoreWrapper.getInstance(context).putObject(CACHED_ADDRESS_KEY, address);
            PoiStoreWrapper.getInstance(context).putString(LAST_ADDRESS_INFO_KEY, wrapper.toStorageString());
            log("saveToLocal, ok");
        } catch (Exception e) {
            e.printStackTrace();
            log("saveDataToLocal, fail, e:" + e.getMessage());
        }
    }

    /**
     * The China-area check runs at most once per pass, and only if some listener is due. With
     * three listeners of which two are due, there is one check and two notifications, both with
     * the same value.
     */
    public final void notifyLocationListeners(@NonNull DIDILocation location) {
        if (countryListeners.isEmpty()) {
            return;
        }
        boolean isCn = false;
        int notifies = 0;
        for (OnCountryChangedListenerWrapper wrapper : countryListeners) {
            //根据通知时间间隔判断，时间未到时，不再通知
            if (System.currentTimeMillis() - wrapper.lastNotifiedMillis > timeThreshold) {
                if (notifies == 0) {
                    isCn = ChinaAreaManager.getInstance().isInChinaArea(location.getLongitude(), location.getLatitude());
                }
                //去通知
                wrapper.notifyLocationResult(isCn);
                notifies += 1;
            }
        }
        if (notifies > 0) {
            log("notifyUseLocationResult:" + isCn + ", listeners:" + notifies);
        }
    }

    /**
     * Every listener is notified, with no throttle, and each one's lastNotifiedMillis is
     * refreshed. This also delays its next location-based notification by timeThreshold.
     */
    public final void notifyReverseListeners(AddressWrapper.CountryType type, String refer) {
        if (countryListeners.isEmpty()) {
            return;
        }
        int notifies = 0;
        for (OnCountryChangedListenerWrapper wrapper : countryListeners) {
            notifies += 1;
            wrapper.notifyReverseResult(type == AddressWrapper.CountryType.CHINA);
        }
        log("notifyUseReverseResult:" + type + ", listeners:" + notifies + ", refer:" + refer);
    }

    /**
     * Sends an outside result down the same handler path as a network result, using the
     * coordinates of the first rego_result entry, the current time and the default provider.
     */
    public void setLastKnownAddress(@NonNull ReverseGeoResult result, @NonNull String refer) {
        if (result != null && result.rego_result != null && result.rego_result.size() > 0
                && result.rego_result.get(0).base_info != null) {
            RpcPoiBaseInfo base_info = result.rego_result.get(0).base_info;
            Message message = handler.obtainMessage(MyHandler.WHAT_ADDRESS_OK);
            message.obj = new AddressWrapper(AddressWrapper.DEFAULT_STR,
                    System.currentTimeMillis(), base_info.lat, base_info.lng, result);
            handler.sendMessage(message);
            log("setLastKnownAddress ok, refer:" + refer
                    + ", city:" + result.city_name + ", " + result.city_id
                    + ", " + base_info.lng + ", " + base_info.lat);
        } else {
            log("setLastKnownAddress fail, refer:" + refer
                    + ", city:" + result.city_name + ", " + result.city_id);
        }
    }

    public final void trackDiffCity(@Nullable AddressWrapper oldAddress, @NonNull AddressWrapper newAddress) {
        //添加跨国监听，监听到跨国变换立马通知
        AddressWrapper.CountryType countryType = newAddress.getCountryType();
        if (countryType != null && lastCountryType != countryType) {
            lastCountryType = countryType;
            notifyReverseListeners(lastCountryType, "trackDiffCityEvent");
        }
        //未开启跨城监控时，不再继续
        if (!trackDiffCity) {
            return;
        }
        //没有旧地址，或者没有跨城时候，不再继续

        if (oldAddress == null || oldAddress.getCityId() == newAddress.getCityId()) {
            return;
        }
        //跨城时，记录埋点
        int distance = -1;
        // Distance is computed only when neither latitude equals the default value within 1e-6.
        // Otherwise it stays -1, which fails the distance check below for any diffCityDistance of
        // 0 or more.
        if (Math.abs(newAddress.getLatitude() - AddressWrapper.DEFAULT_INT) > 1e-6
                && Math.abs(oldAddress.getLatitude() - AddressWrapper.DEFAULT_INT) > 1e-6) {
            distance = (int) CoordinateUtils.getDistance(newAddress.getLongitude(),
                    newAddress.getLatitude(), oldAddress.getLongitude(), oldAddress.getLatitude());
        }
        // The reverse time of the last tracked address is stored, so the same new address is not
        // sent twice, even after the app restarts.
        long lastTrackId = PoiStoreWrapper.getInstance(context).getLong(LAST_TRACK_ID_KEY, 0L);
        //判断跨城距离
        if (distance > diffCityDistance && lastTrackId != newAddress.getReverseTime()) {
            Map<String, Object> params = new HashMap<>();
            {
                params.put("new_id", newAddress.getCityId());
                params.put("new_name", newAddress.getCityName());
                params.put("new_lat", newAddress.getLatitude());
                params.put("new_lng", newAddress.getLongitude());
                params.put("new_time", newAddress.getReverseTime());
                params.put("new_provider", newAddress.getProvider());
                params.put("old_id", oldAddress.getCityId());
                params.put("old_name", oldAddress.getCityName());
                params.put("old_lat", oldAddress.getLatitude());
                params.put("old_lng", oldAddress.getLongitude());
                params.put("old_time", oldAddress.getReverseTime());
                params.put("old_provider", oldAddress.getProvider());
                params.put("distance", distance);
            }
            // Sends both addresses and the distance between them as one analytics event, then
            // records the new address's reverse time as the last tracked id.
            Omega.trackEvent("map_locsdk_monitor_diff_city_bt", params);
            PoiStoreWrapper.getInstance(context).putLong(LAST_TRACK_ID_KEY, newAddress.getReverseTime());
            log("trackDiffCityEvent, do track: " + params);
        } else {
            log("trackDiffCityEvent, not track, , from " + oldAddress.getCityId()
                    + "-" + oldAddress.getCityName()
                    + ", to " + newAddress.getCityId()
                    + "-" + newAddress.getCityName()
                    + ", distance: " + distance);
        }
    }

    public final void log(String msg) {
        // Every log line carries LOG_PREFIX so this manager's output can be filtered.
        LogHelper.debug(LOG_PREFIX + msg);
    }
}
