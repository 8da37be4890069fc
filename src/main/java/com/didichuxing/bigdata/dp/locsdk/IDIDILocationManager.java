/*
 * Contract for the location SDK's control and query calls. Both the DIDILocationManager front and
 * the concrete manager it forwards to implement it, so the two are interchangeable behind this
 * type. It covers the lifecycle (start, stop, clear), listener registration, configuration
 * setters, cached and historical fixes, and home-versus-abroad reporting through
 * OnCountryChangedListener.
 */
package com.didichuxing.bigdata.dp.locsdk;

import android.location.Location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sdk.poibase.model.reversegeo.ReverseGeoResult;

import java.io.File;

public interface IDIDILocationManager {


    /**
     * The two requestLocation overloads differ only by the trailing int, named expiredInMsec in
     * the second one.
     */
    int requestLocation(DIDILocationListener didiLocationListener, String bussinessId);

    void setNetworkEnabled(boolean enabled);

    int requestLocation(DIDILocationListener didiLocationListener, String bussinessId,
        int expiredInMsec);
    /**
     * 设置AK
     *
     * @param key
     */
    public void setKey(String key);

    /**
     * 设置appId
     *
     * @param appId
     */
    public void setAppId(String appId);

    /**
     * 定位服务是否开始
     */
    public boolean isStarted();

    /**
     * Returns an int status code; DIDILocationManager passes such codes through without
     * interpreting them.
     */
    public int startLocate(DIDILocationListener listener, DIDILocationUpdateOption option);

    public int removeListener(DIDILocationListener listener);

    public int getStatus();

    /**
     * 开启定位
     */
    public void start();

    /**
     * 停止定位
     */
    public void stop();

    /**
     * 获取最后的定位信息
     *
     * @return DIDILocation
     */
    public DIDILocation getLastLocation();

    /**
     * 获取指定定位提供者的上一次的位置
     *
     * @param provider
     */
    @Nullable public Location getLastLocation(@NonNull String provider);

    /**
     * 判断是否正在定位
     */
    public boolean isLocating();

    /**
     * 获取SDK上一次缓存以及返回给主App的位置信息
     */
    public DIDILocation getLocation();

    /**
     * 获取已经缓存的定位 个数
     */
    public int getLocationCount();

    /**
     * 获取历史位置信息
     *
     * @param secondsAgo 距离当前的时间
     */
    public DIDILocation getHistoryLocation(int secondsAgo);

    /**
     * 开始导航定位
     */
    public int startNavLocate(DIDILocationListener listener, String baggageTag);

    public void setTag(String scAccessaryTag);

    /**
     * 清理内部缓存状态
     */
    public void clear();

    public boolean isNavLocating();

    /**
     * 宿主APP进入前台／后台
     *
     * @param isForeground 是否前台
     */
    public void setForeground(boolean isForeground);

    /**
     * 获取SDK的版本字符串
     *
     * @return String
     */
    public String getVersion();

    public boolean isRunning();

    /**
     * 获取手机的唯一标示
     */
    public String getDeviceId();

    public boolean isAbroad();

    public String getCountry();

    /**
     * 添加国内国外改变回调
     *
     * @param listener
     */
    public void addOnCountryChangedListener(@NonNull OnCountryChangedListener listener);
    /**
     * Paired with addOnCountryChangedListener; both take a listener marked non-null.
     */
    public void removeOnCountryChangedListener(@NonNull OnCountryChangedListener listener);
    public void setCacheDir(File appCacheRoot);

    public int getCode();

    public int getState();

    public void setLocateMode(Config.LocateMode mode);

    public void setOnlyOSLocationAbroad(boolean isOnlyOSLocationAbroad);

    public void setBackgroundEnabled(boolean enabled);

    public void setLocateInterval(int interval);

    public DIDILocationUpdateOption getUpdateOption();

    public void setChannel(String channel);

    public void setUserId(String userId);

    public void setCityName(String cityName);

    public void setDebug(boolean isDebug);

    public void setLocatePermissionStrategy(Config.LocatePermissonStrategy strategy);

    public void setUseFlp(boolean isOpen);

    @Nullable public ReverseGeoResult getReverseGeoResult();

    /**
     * Takes a plain Object, so any type checking falls to the implementation.
     */
    void setDeprecatedOption(Object o);

    /**
     * Both arguments are marked non-null; the provider string is passed along with the
     * reverse-geocoding result.
     */
    public void setReverseGeoResult(@NonNull ReverseGeoResult reverseGeoResult, @NonNull String provider);

    public String getCityCode();

    /**
     * Callback for switches between home and abroad; needRestart is a separate flag passed with
     * each change.
     */
    interface OnCountryChangedListener {
        void onCountryChanged(boolean isAbroad, boolean needRestart);
    }
}
