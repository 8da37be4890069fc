/*
 * Public entry point for location services that forwards each call to one implementation held in a
 * static field. Loading the class first tries to load a native library and call GCJ02Transform.f;
 * any failure is logged and swallowed, so the class still loads. getInstance creates the facade
 * singleton. On each call with a non-null context, it also installs the implementation through
 * initManager, using the application context. The forwarding methods call getManager() without a
 * null check, so getInstance has to succeed before any of them runs.
 */
package com.didichuxing.bigdata.dp.locsdk;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didichuxing.bigdata.dp.locsdk.impl.v3.DIDILocationManagerImpl;
import com.didichuxing.coordinate.transformation.GCJ02Transform;
import com.sdk.poibase.model.reversegeo.ReverseGeoResult;

import java.io.File;

public class DIDILocationManager implements IDIDILocationManager {

    static {
        // Catching Throwable also covers UnsatisfiedLinkError, which is an Error rather than an
        // Exception, so a missing native library does not stop class initialization.
        try {
            System.loadLibrary("flp-vdr-trans-v2p");
            GCJ02Transform.f(true);
            LogHelper.debug("[OLDSO] --> load flp-vdr-trans-v2p so success");
        } catch (Throwable e) {
            LogHelper.debug("[FLP] --> load so exception : " + e.toString());
        }
    }

    /**
     * volatile so that the double-checked creation in getInstance publishes a fully built object
     * to other threads.
     */
    public static volatile DIDILocationManager instance = null;
    /**
     * Shared by all callers; assigned only by initManager, and null until getInstance has been
     * called with a non-null context.
     */
    public static IDIDILocationManager manager;

    /**
     * Synchronized on the class lock together with getManager, so a reader sees either the
     * previous or the new implementation reference. Each call replaces whatever was stored before.
     */
    public static synchronized void initManager(@NonNull Context context) {
        manager = DIDILocationManagerImpl.getInstance(context);
    }

    public static synchronized IDIDILocationManager getManager() {
        return manager;
    }

    /**
     * 移除所有定位监听器
     */
    private void removeAllListeners() {
        // The stack trace of a fresh Throwable records which caller asked for the removal.
        LogHelper.debug("DIDILocationManager removeAllListeners trace=" + Log.getStackTraceString(new Throwable()));
        IDIDILocationManager manager = getManager();
        // Only the concrete v3 class offers removeAllListeners, so any other implementation is
        // left untouched.
        if (manager instanceof DIDILocationManagerImpl) {
            ((DIDILocationManagerImpl) manager).removeAllListeners();
        }
    }

    /**
     * 控制日志打印
     *
     * @param bSet 是否设置日志打印
     */
    public static void setLogEnabled(boolean bSet) {
        LogHelper.setLogEnabled(bSet);
    }

    /**
     * 返回单例，并用应用的Context初始化定位管理实现；context为空时返回null
     */
    public static DIDILocationManager getInstance(Context context) {
        // A null context returns null before the singleton is created or any implementation is
        // installed.
        if (context == null) {
            LogHelper.info("DIDILocationManager getInstance => The context cannot be null");
            return null;
        }

        if (instance == null) {
            synchronized (DIDILocationManager.class) {
                if (instance == null) {
                    instance = new DIDILocationManager();
                }
            }
        }

        // Runs on every call, not only the first, so each call fetches the implementation again
        // from DIDILocationManagerImpl.getInstance. It is given the application context rather
        // than the caller's own context.
        initManager(context.getApplicationContext());
        return instance;
    }

    /**
     * 定位服务是否开始
     */
    @Override
    public boolean isStarted() {
        // Like every delegate below, this throws NullPointerException if getInstance has not yet
        // installed the implementation.
        return getManager().isStarted();
    }



    @Override public int requestLocation(DIDILocationListener didiLocationListener, String bizId)
    {
        return getManager().requestLocation(didiLocationListener, bizId);
    }

    /**
     * The extra int is passed through unchanged; its unit and effect are set by the
     * implementation.
     */
    @Override public int requestLocation(DIDILocationListener didiLocationListener, String bizId, int  second)
    {
        return getManager().requestLocation(didiLocationListener, bizId, second);
    }

    @Override public void setNetworkEnabled(boolean isEnabled)
    {
        getManager().setNetworkEnabled(isEnabled);
    }

    /**
     * 设置AK
     *
     * @param key
     */
    @Override
    public void setKey(String key) {
        getManager().setKey(key);
    }

    /**
     * 设置appId
     *
     * @param appId
     */
    @Override
    public void setAppId(String appId) {
        getManager().setAppId(appId);
    }

    @Override public int startLocate(DIDILocationListener listener,
        DIDILocationUpdateOption option)
    {
        // The returned code comes straight from the implementation, with no mapping or logging
        // here.
        return getManager().startLocate(listener, option);
    }

    @Override public int removeListener(DIDILocationListener listener)
    {
        return getManager().removeListener(listener);
    }

    @Override public int getStatus()
    {
        return getManager().getStatus();
    }

    /**
     * 开启定位
     */
    @Override
    public void start() {
        getManager().start();
    }

    /**
     * 停止定位
     */
    @Override
    public void stop() {
        getManager().stop();
    }

    /**
     * 获取最后的定位信息
     *
     * @return DIDILocation
     */
    @Override
    public DIDILocation getLastLocation() {
        return getManager().getLastLocation();
    }

    /**
     * 获取指定定位提供者的上一次的位置
     *
     * @param provider
     */
    @Override
    @Nullable
    public Location getLastLocation(@NonNull String provider) {
        // The nullable result of the implementation is handed back as is.
        return getManager().getLastLocation(provider);
    }

    @Override public void setTag(String baggageTag)
    {
        getManager().setTag(baggageTag);
    }

    /**
     * 判断是否正在定位
     */
    @Override
    public boolean isLocating() {
        return getManager().isLocating();
    }

    @Override public void setLocateMode(Config.LocateMode mode)
    {
        // Logged at info level before forwarding, so each requested mode shows up in the SDK log.
        LogHelper.info("setLocateMode mode=" + mode);
        getManager().setLocateMode(mode);
    }

    @Override public int getCode()
    {
        return getManager().getCode();
    }

    @Override public boolean isAbroad()
    {
        return getManager().isAbroad();
    }

    @Override public String getCountry()
    {
        return getManager().getCountry();
    }

    @Override public void setOnlyOSLocationAbroad(boolean isOnlyOSLocationAbroad)
    {
        // Logged before forwarding, like setLocateMode, setLocatePermissionStrategy and setUseFlp.
        LogHelper.info("setOnlyOSLocationAbroad " + isOnlyOSLocationAbroad);
        getManager().setOnlyOSLocationAbroad(isOnlyOSLocationAbroad);
    }

    @Override public void setBackgroundEnabled(boolean isAllowBackgroundLocate)
    {
        getManager().setBackgroundEnabled(isAllowBackgroundLocate);
    }

    @Override public DIDILocationUpdateOption getUpdateOption()
    {
        return getManager().getUpdateOption();
    }

    /**
     * 获取SDK上一次缓存以及返回给主App的位置信息
     */
    @Override
    public DIDILocation getLocation() {
        return getManager().getLocation();
    }

    /**
     * 获取手机的唯一标示
     */
    @Override
    public String getDeviceId() {
        return getManager().getDeviceId();
    }

    /**
     * 获取已经缓存的定位 个数
     */
    @Override
    public int getLocationCount() {
        return getManager().getLocationCount();
    }

    /**
     * 获取历史位置信息
     *
     * @param secondsAgo 距离当前的时间
     */
    @Override
    public DIDILocation getHistoryLocation(int secondsAgo) {
        return getManager().getHistoryLocation(secondsAgo);
    }

    /**
     * 开始导航定位，并打印返回的错误码
     */
    @Override public int startNavLocate(DIDILocationListener listener, String baggageTag)
    {
        // The result is kept in a local so it can be logged and still returned unchanged.
        int res = getManager().startNavLocate(listener, baggageTag);
        LogHelper.debug("startNavLocate errCode=" + res);
        return res;
    }

    /**
     * 清理内部缓存状态
     */
    @Override
    public void clear() {
        getManager().clear();
    }

    @Override public boolean isNavLocating()
    {
        return getManager().isNavLocating();
    }

    /**
     * 设置定位间隔
     *
     * @param interval
     */
    @Override
    public void setLocateInterval(int interval) {
        getManager().setLocateInterval(interval);
    }

    /**
     * 宿主APP进入前台／后台
     *
     * @param isForeground 是否前台
     */
    @Override
    public void setForeground(boolean isForeground) {
        getManager().setForeground(isForeground);
    }

    /**
     * 设置SDK的渠道号
     *
     * @param channel
     */
    @Override
    public void setChannel(String channel) {
        getManager().setChannel(channel);
    }

    /**
     * 获取SDK的版本字符串
     *
     * @return String
     */
    @Override
    public String getVersion() {
        return getManager().getVersion();
    }

    @Override public boolean isRunning()
    {
        return getManager().isRunning();
    }

    @Override public int getState()
    {
        return getManager().getState();
    }

    @Override public String getCityCode()
    {
        return getManager().getCityCode();
    }


    /**
     * 添加国内国外改变回调
     *
     * @param listener
     */
    @Override public void addOnCountryChangedListener(@NonNull OnCountryChangedListener listener)
    {
        getManager().addOnCountryChangedListener(listener);
    }

    @Override public void removeOnCountryChangedListener(@NonNull OnCountryChangedListener listener)
    {
        getManager().removeOnCountryChangedListener(listener);
    }

    /**
     * 设置城市名
     *
     * @param cityName
     */
    @Override
    public void setCityName(String cityName) {
        getManager().setCityName(cityName);
    }

    /**
     * 设置SDK的调试模式
     *
     * @param isDebug
     */
    @Override
    public void setDebug(boolean isDebug) {
        getManager().setDebug(isDebug);
    }

    /**
     * 设置UserId
     *
     * @param userId
     */
    @Override
    public void setUserId(String userId) {
        getManager().setUserId(userId);
    }

    @Override public void setLocatePermissionStrategy(Config.LocatePermissonStrategy strategy)
    {
        // Logged at info level before forwarding; the value itself is not checked here.
        LogHelper.info("setLocatePermissonStrategy strategy="+strategy);
        getManager().setLocatePermissionStrategy(strategy);
    }

    @Override public void setUseFlp(boolean isOpen)
    {
        LogHelper.info("set use flp:"+isOpen);
        getManager().setUseFlp(isOpen);
    }

    @Override @Deprecated public void setDeprecatedOption(Object option)
    {
        // The untyped option is handed on without inspection; any type checks happen in the
        // implementation.
        getManager().setDeprecatedOption(option);
    }

    @Override @Nullable public ReverseGeoResult getReverseGeoResult()
    {
        // Nullable result passed through unchanged from the implementation.
        return getManager().getReverseGeoResult();
    }

    @Override public void setReverseGeoResult(@NonNull ReverseGeoResult reverseGeoResult, @NonNull String provider)
    {
        // Both arguments are forwarded together, so the implementation receives the result along
        // with the provider it came from.
        getManager().setReverseGeoResult(reverseGeoResult, provider);
    }

    @Override public void setCacheDir(File appCacheRoot)
    {
        // The directory is forwarded as given; this class keeps no copy of it.
        getManager().setCacheDir(appCacheRoot);
    }
}
