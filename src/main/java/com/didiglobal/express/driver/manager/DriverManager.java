/*
 * Keeps the signed-in driver's state in one shared instance. That state is a raw status map
 * fetched from the server (statusData), plus a work state, an account state and a basic-info
 * object derived from that map. Login (loginGetDriverStatus) and refresh (refreshDriverStatus)
 * both fetch the map, mask sensitive fields in place, then push values into preferences,
 * DriverStateManager, the location service and the event bus. Login then routes to the main page,
 * registration or an error event by accountState and balanceState. Sync requests update the busy
 * and online flags and then the work state. Logout removes stored ids and posts LogoutEvent, whose
 * handler here clears every cached value; the typed getters fall back to 0, "", false or null when
 * the map or key is absent.
 */
package com.didiglobal.express.driver.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.common.BaiduMapSDKException;
import com.blankj.utilcode.util.ActivityUtils;
import com.didi.freight.feedback.FeedbackApp;
import com.didi.hummer.module.notifycenter.NotifyCenter;
import com.didi.hummerx.comp.lib.baidu.location.LocationService;
import com.didi.ph.foundation.impl.utils.GsonUtil;
import com.didi.sdk.messagecenter.MessageCenter;
import com.didi.unifylogin.store.LoginStore;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.apollo.sdk.observer.OnCacheLoadedListener;
import com.didichuxing.kop.ErrorBean;
import com.didichuxing.kop.ResponseBean;
import com.didichuxing.omega.sdk.Omega;
import com.didichuxing.omega.sdk.analysis.OMGUserStateSetting;
import com.didichuxing.tracklib.SecurityTracker;
import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.app.LoginService;
import com.didiglobal.express.driver.app.PrivacyService;
import com.didiglobal.express.driver.app.SpService;
import com.didiglobal.express.driver.app.SpServiceProvider;
import com.didiglobal.express.driver.bean.SharePocketParamInstance;
import com.didiglobal.express.driver.bean.UpdataMobile;
import com.didiglobal.express.driver.bean.VehicleGaodeConfig;
import com.didiglobal.express.driver.common.AccountManager;
import com.didiglobal.express.driver.doorgod.AccessSecurityWrapper;
import com.didiglobal.express.driver.drn.RestDRNManager;
import com.didiglobal.express.driver.env.config.TraceHelper;
import com.didiglobal.express.driver.env.utils.PrefGlobal;
import com.didiglobal.express.driver.event.ApiGoAccountDisableEvent;
import com.didiglobal.express.driver.event.ApiLoginErrorEvent;
import com.didiglobal.express.driver.event.ApiLoginRegisterEvent;
import com.didiglobal.express.driver.event.ApiLoginSuccessEvent;
import com.didiglobal.express.driver.event.ApiLoginVerifyEvent;
import com.didiglobal.express.driver.event.ApiOpenAccountSuccessEvent;
import com.didiglobal.express.driver.event.ChangeDriverStatusEvent;
import com.didiglobal.express.driver.event.CheckTokenSuccessEvent;
import com.didiglobal.express.driver.event.LogoutEvent;
import com.didiglobal.express.driver.event.OpenOrderPageEvent;
import com.didiglobal.express.driver.event.RecruitLogoutEvent;
import com.didiglobal.express.driver.event.RequestFailedEvent;
import com.didiglobal.express.driver.event.SyncStateEvent;
import com.didiglobal.express.driver.framework.DriverApplication;
import com.didiglobal.express.driver.gdmap.LocationCacheHelper;
import com.didiglobal.express.driver.http.EDHttpListener;
import com.didiglobal.express.driver.http.RequestClient;
import com.didiglobal.express.driver.http.request.RecruitRouteRequest;
import com.didiglobal.express.driver.http.request.SyncStatRequest;
import com.didiglobal.express.driver.http.request.UpdateMobileRequest;
import com.didiglobal.express.driver.http.response.DriverBasicInfoResponse;
import com.didiglobal.express.driver.http.response.LoginGetDriverStatusApiResponse;
import com.didiglobal.express.driver.http.response.RecruitRouteResponse;
import com.didiglobal.express.driver.http.response.SyncStatResponse;
import com.didiglobal.express.driver.im.IMManager;
import com.didiglobal.express.driver.launch.InitPrivacyTask;
import com.didiglobal.express.driver.quark.blame.CommonBlameTracker;
import com.didiglobal.express.driver.service.NotifyCenterManager;
import com.didiglobal.express.driver.service.event.EventService;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.ui.LoginActivity;
import com.didiglobal.express.driver.ui.VisitorActivity;
import com.didiglobal.express.driver.util.LaunchRecorder;
import com.didiglobal.express.driver.utils.CipherUtils;
import com.didiglobal.express.driver.utils.FileUtil;
import com.didiglobal.express.driver.utils.GsonConverter;
import com.didiglobal.express.driver.utils.UpgradeSDKUtil;
import com.didiglobal.express.driver.v2.main.EDMainActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 司机管理器
 */
public class DriverManager {

    /**
     * Module name passed to TraceHelper.reportFreightError when getIntValue finds a value that is
     * not a Number.
     */
    public static final String TRACE_MODULE = "driver_manager";

    public static final Log LOG = LogFactory.getLog(DriverManager.class);

    /**
     * Tag used by most LogService calls in this class.
     */
    public static final String LOG_TAG = "ExpressDriver_DriverManager";

    /**
     * Holds the same text as the literal tag the login flow passes to LogService.
     */
    public static final String LOGIN_TAG = "EDRoute_login";

    /**
     * Single shared instance, created by the first getInstance call.
     */
    public static DriverManager instance;

    /**
     * Server work state, with -1 meaning unknown, which is also what clearCache restores. Being
     * volatile, a write from a network callback is visible to readers on other threads.
     */
    public volatile int workState = -1;

    /**
     * Cached basic info; rebuilt from statusData by fillBasicInfo, built lazily by getBasicInfo,
     * and null after clearCache.
     */
    @Deprecated
    public DriverBasicInfoResponse basicInfo;

    /**
     * Parsed from the vehicleGaodeConfig entry of statusData on each login or refresh success;
     * null when that entry is missing or fails to convert.
     */
    @Deprecated
    public VehicleGaodeConfig vehicleConfig;

    /**
     * Mirrors the groupCityId map entry; saveGroupCityId also persists it to preferences, but only
     * when it is positive.
     */
    @Deprecated
    public int groupCityId;

    /**
     * From statusData's accountState, or the code 300045 after a failed status fetch; -1 until
     * known. isCertified and the login routing compare it.
     */
    public volatile int accountState = -1;

    /**
     * Captured from PrivacyService at the start of loginGetDriverStatus; null before the first
     * login.
     */
    public String phone = null;

    /**
     * Raw server status map and the source for every typed getter and fillBasicInfo.
     * putStatusValue writes into it only when it is non-null, so setters called before the first
     * fetch change only the fields.
     */
    public Map<String, Object> statusData;

    /**
     * True from the start of loginGetDriverStatus until either of its callbacks runs; meanwhile
     * refreshDriverStatus without the notify flag is skipped.
     */
    public boolean loginInProcess = false;

    /** refreshDriverStatus 执行中标记 */
    public volatile boolean refreshInProcess = false;

    /**
     * Set only by setNaviType and read only by getNaviType in this class.
     */
    public int naviType = 0;

    /**
     * The synchronized modifier stops two threads that call at the same time from each creating an
     * instance.
     */
    public static synchronized DriverManager getInstance() {
        if (instance == null) {
            instance = new DriverManager();
        }
        return instance;
    }

    /**
     * Removing the uid makes isLoggedIn false at once. The LogoutEvent then reaches subscribers
     * such as onEvent(LogoutEvent) here, which clears the cached state.
     */
    public static void logout() {
        LogService.getInstance().info(LOG_TAG, "logout...");
        SpService.getInstance().global().remove(KEY_CURRENT_UID);
        SpService.getInstance().global().remove(KEY_SESSION_ID);
        EventService.post(new LogoutEvent());
        FeedbackApp.INSTANCE.setLoginState(false);
    }

    /**
     * Logged in means readyToHomePage stored a uid; -1 is the default for an absent key, so a
     * stored uid of -1 also reads as logged out.
     */
    public static boolean isLoggedIn() {
        return SpService.getInstance().global().getLong(KEY_CURRENT_UID, -1L) != -1L;
    }

    /**
     * Shared callback type for requestSyncStat, syncStatus and syncStateAndNotify.
     */
    public abstract static class SyncStateListener extends EDHttpListener<SyncStatResponse> {
    }

    /**
     * workState is captured before the request so the SyncStateEvent can carry old and new values.
     * The caller's listener runs only after the local state and events are updated. listener must
     * be non-null, because both callbacks call it without a check.
     */
    public void syncStateAndNotify(SyncStateListener listener) {
        final int originalState = workState;
        requestSyncStat(new SyncStateListener() {

            @Override
            public void onSuccess(SyncStatResponse response) {
                onSyncStateResponse(originalState, response);
                listener.onSuccess(response);
            }

            @Override
            public void onFailure(ErrorBean error) {
                // A RequestFailedEvent tagged with SyncStatRequest is posted before the caller
                // hears of the failure. This also happens for the immediate code -1 failure that
                // requestSyncStat reports when there is no uid.
                EventService.post(new RequestFailedEvent(error, SyncStatRequest.class));
                listener.onFailure(error);
            }
        });
    }

    /**
     * Asks the server which recruit flow the current phone is in and turns the answer into one
     * event or page. A failure, or any flowFlag other than the three checked, posts
     * RecruitLogoutEvent carrying reason.
     */
    public final void fetchRecruitRoute(final String reason) {

        RecruitRouteRequest request = new RecruitRouteRequest();
        request.userPhone = PrivacyService.getInstance().getPhone();

        RequestClient.sendRequest(request, new EDHttpListener<RecruitRouteResponse>() {
            @Override
            public void onFailure(ErrorBean error) {
                LogService.getInstance().error("[getRecruitRoute] " + error);
                EventService.post(new RecruitLogoutEvent(reason));
            }

            @Override
            public void onSuccess(RecruitRouteResponse response) {
                // When isRecruitUnfinishDisabled returns true, "registration" always posts a plain
                // ApiLoginRegisterEvent. Otherwise stage 1 posts ApiLoginRegisterEvent(true) and
                // any other stage opens the register H5 page.
                if (TextUtils.equals(response.flowFlag, "registration")) {
                    if (isRecruitUnfinishDisabled()) {
                        EventService.post(new ApiLoginRegisterEvent());
                    } else {
                        if (response.stage == 1) {
                            EventService.post(new ApiLoginRegisterEvent(true));
                        } else {
                            RegisterDriverManager.INSTANCE.goToRegisterH5();
                        }
                    }
                } else if (TextUtils.equals(response.flowFlag, "registrationInput") || TextUtils.equals(response.flowFlag, "hcPost")) {
                    // When the toggle is on, these two flows carry companyId and cityId into an
                    // ApiLoginVerifyEvent; otherwise they open the same H5 page as registration.
                    if (isRecruitUnfinishDisabled()) {
                        ApiLoginVerifyEvent event = new ApiLoginVerifyEvent();
                        event.companyId = response.companyId;
                        event.cityId = response.cityId;
                        EventService.post(event);
                    } else {
                        RegisterDriverManager.INSTANCE.goToRegisterH5();
                    }
                } else {
                    EventService.post(new RecruitLogoutEvent(reason));
                }
            }

        }, new TypeToken<ResponseBean<RecruitRouteResponse>>() {
        }.getType());
    }

    /**
     * Re-fetches the status map and reapplies it the same way the login success path does, but
     * without routing. It skips when there is no uid. It also skips while a login or another
     * refresh runs, unless needNotifyNotifyCenter is true, which forces the request and afterwards
     * notifies the notify center.
     */
    public void refreshDriverStatus(final boolean needNotifyNotifyCenter) {
        long uid = PrivacyService.getInstance().getLongUid();
        if (uid <= 0) {
            LogService.getInstance().info(LOG_TAG, "refreshDriverStatus skip reason=noUid");
            return;
        }
        if (!needNotifyNotifyCenter && (loginInProcess || refreshInProcess)) {
            LogService.getInstance().info(LOG_TAG, "refreshDriverStatus skip loginInProcess=" + loginInProcess + " refreshInProcess=" + refreshInProcess);
            return;
        }
        // Set before the request so overlapping unforced calls are dropped. Both callbacks clear
        // it, and on success it is cleared before the null check so a null response cannot leave
        // it stuck.
        refreshInProcess = true;
        LogService.getInstance().info(LOG_TAG, "refreshDriverStatus start");
        API.fetchLoginDriverStatusMap(new EDHttpListener<Map<String, Object>>() {
            @Override
            public void onFailure(ErrorBean error) {
                refreshInProcess = false;
                LogService.getInstance().error(LOG_TAG, "refreshDriverStatus onFailure code=" + error.code + " msg=" + error.msg);
                int errorCode = error.code;
                // Only 300045, the code the login path logs as unregistered, changes state here by
                // becoming the account state; any other error is only logged.
                if (errorCode == 300045) {
                    setAccountState(errorCode);
                }
            }

            @Override
            public void onSuccess(Map<String, Object> response) {
                try {
                    refreshInProcess = false;
                    if (response == null) {
                        LogService.getInstance().error(LOG_TAG, "refreshDriverStatus response is null");
                        return;
                    }
                    LogService.getInstance().info(LOG_TAG, "refreshDriverStatus onSuccess");
                    // The map must be replaced and masked first because every getter below reads
                    // statusData.
                    statusData = response;
                    processSensitiveFields();
                    // A missing sessionId stores "" in preferences, since getStringValue falls
                    // back to an empty string.
                    SpService.getInstance().global().putString(KEY_SESSION_ID, getStringValue(KEY_SESSION_ID));
                    // A missing groupCityId reads as 0, so saveGroupCityId updates the field and
                    // map but keeps the previously stored preference.
                    saveGroupCityId(getIntValue("groupCityId"));
                    // Unlike the group city, a missing cityId stores 0 in preferences as well.
                    setCityId(getIntValue("cityId"));
                    applyWorkState();
                    vehicleConfig = getObjectValue(KEY_VEHICLE_GAODE_CONFIG, VehicleGaodeConfig.class);
                    fillBasicInfo();
                    // A missing accountState key gives 0.
                    accountState = getIntValue("accountState");
                    if (needNotifyNotifyCenter) {
                        syncNotifyCenter();
                    }
                } catch (Exception e) {
                    // Any exception while applying the map is logged and swallowed, leaving the
                    // fields set before it in place.
                    LogService.getInstance().error("refresh error", android.util.Log.getStackTraceString(e));
                }
            }

        });
    }

    /**
     * 跳转到主页面，并记录来源日志
     *
     * @param source 来源标记，如 "loginGetDriverStatus.onSuccess.NO_BALANCE_OPENED"
     */
    public void gotoMainPageWithSource(String source) {
        // A failure inside enterMainPage is logged together with source and does not reach the
        // caller.
        try {
            LogService.getInstance().info(LOG_TAG, "gotoMainPage source=" + source);
            enterMainPage();
        } catch (Exception e) {
            LogService.getInstance().error(LOG_TAG, "gotoMainPage exception, source=" + source + ", msg=" + e.getMessage());
        }
    }

    @Nullable
    public DriverBasicInfoResponse getBasicInfo() {
        // Builds basicInfo on first use once a status map exists; with no map it returns null.
        if (basicInfo == null && statusData != null) {
            fillBasicInfo();
        }
        return basicInfo;
    }

    @Nullable
    public DriverBasicInfoResponse getDriverBasicInfo() {
        // Same result as getBasicInfo.
        return getBasicInfo();
    }

    /**
     * An opened account: state 10 (normal) or 101 (limited), the two states that login routes on
     * to the home page.
     */
    public boolean isCertified() {
        // Reads the cached field, so before any fetch (-1) this is false.
        return accountState == 10 || accountState == 101;
    }

    /** Location permission is asked of certified drivers only. */
    public boolean shouldRequestPermission() {
        return isCertified();
    }

    /**
     * Updates both caches; the map write is skipped while statusData is null. A later
     * fillBasicInfo reloads carType from the map.
     */
    public void setCarType(int carType) {
        if (this.basicInfo != null) {
            this.basicInfo.carType = carType;
        }
        putStatusValue("carType", carType);
    }

    @Nullable
    public VehicleGaodeConfig getVehicleGaodeConfig() {
        return vehicleConfig;
    }

    /**
     * Updates basicInfo, the status map and the "cityId" preference in turn, skipping each target
     * that is null.
     */
    public void setCityId(int cityId) {
        if (basicInfo != null) {
            basicInfo.cityId = cityId;
        }
        putStatusValue("cityId", cityId);
        SpServiceProvider.Preferences preferences = SpService.getInstance().global();
        if (preferences != null) {
            preferences.putInt(KEY_INFO_CITY_ID, cityId);
        }
    }

    public int getWorkState() {
        return workState;
    }

    /**
     * Only a real change runs the upgrade check, the two traces with old and new values, and the
     * assignment. The location sync, ChangeDriverStatusEvent and map write run on every call, so
     * reapplying the same state still posts the event.
     */
    public void setWorkState(int workState) {
        if (workState != this.workState) {
            // Runs before the assignment, so its log still shows the previous workState.
            checkUpgradeOnStateChange(workState);
            TraceHelper.trackWorkStateChange(this.workState, workState);
            CommonBlameTracker.getInstance().reportDriverStateChanged(this.workState, workState, "");
            this.workState = workState;
        }
        updateLocationService();
        EventService.post(new ChangeDriverStatusEvent(this.workState));
        putStatusValue(KEY_WORK_STATE, workState);
    }

    public Map<String, Object> getStatusData() {
        return statusData;
    }

    /**
     * Field and map are always updated, but preferences only for positive ids. For example, 0
     * leaves the stored group_city_id unchanged, while 12 writes 12.
     */
    public void saveGroupCityId(int groupCityId) {
        this.groupCityId = groupCityId;
        SpServiceProvider.Preferences preferences = SpService.getInstance().global();
        putStatusValue(KEY_INFO_GROUP_CITY_ID, groupCityId);
        if (this.groupCityId > 0 && preferences != null) {
            preferences.putInt(KEY_GROUP_CITY_ID, this.groupCityId);
        }
    }

    public int getDriverType() {
        // 0 when there is no map or no driverType entry.
        return getIntValue(KEY_INFO_DRIVER_TYPE);
    }

    /** The type pages report; read back by getDriverType (a no-op until statusData exists). */
    public void setDriverType(int driverType) {
        putStatusValue(KEY_INFO_DRIVER_TYPE, driverType);
    }

    public int getGroupCityId() {
        return groupCityId;
    }

    public int getNaviType() {
        return naviType;
    }

    public String getPhone() {
        return phone;
    }

    public final void initBaiduMap() {
        SDKInitializer.setAgreePrivacy(DriverApplication.getInstance(), true);
        try {
            SDKInitializer.initialize(DriverApplication.getInstance());
        } catch (BaiduMapSDKException e) {
            LogService.getInstance().error(LOG_TAG, e.getMessage());
        }
        SDKInitializer.setCoordType(CoordType.GCJ02);
        AccessSecurityWrapper.init(DriverApplication.getInstance());
    }

    /**
     * Delegates to DriverStateManager, which holds the isBusy flag; this is separate from
     * workState.
     */
    public boolean isBusy() {
        return DriverStateManager.INSTANCE.isWorking();
    }

    public boolean isSpecialDriver() {
        // Returns false when driverType is missing, because getIntValue returns 0.
        return getIntValue(KEY_INFO_DRIVER_TYPE) == 5966;
    }

    public boolean isVipDriverType() {
        int driverType = getIntValue(KEY_INFO_DRIVER_TYPE);
        // True only for driverType 5971 or 5972.
        return driverType == 5971 || driverType == 5972;
    }

    public boolean isHitNewDriverAssure() {
        // False when the key is missing or the value is not a Boolean.
        return getBooleanValue(KEY_HIT_NEW_DRIVER_ASSURE, false);
    }

    public void syncNotifyCenter() {
        NotifyCenterManager.INSTANCE.notifyLoginSuccess();
    }

    public boolean isOnlineAndNotBusy() {
        DriverStateManager driverStateManager = DriverStateManager.INSTANCE;
        // Requires both flags from DriverStateManager: online and not working.
        return driverStateManager.isOnline() && !driverStateManager.isWorking();
    }

    public void enterMainPage() {
        AccountManager.INSTANCE.setAccountStatus(2);
        reInitIM();
        Activity activity = ActivityUtils.getTopActivity();
        if (activity instanceof EDMainActivity) {
            EDMainActivity mainActivity = (EDMainActivity) activity;
            if (mainActivity.isCurrentRestDrn()) {
                syncNotifyCenter();
            } else {
                mainActivity.popToRootPageSimple();
                syncNotifyCenter();
            }
        } else {
            EDMainActivity.openPage(DriverApplication.getInstance().getApplicationContext(), "drn://MainPage", null);
        }
    }

    public final void reInitIM() {
        LogService.getInstance().info(LOG_TAG, "reInitIM");
        DriverApplication application = DriverApplication.getInstance();
        // Each call initializes IMManager again with the application; it is reached from
        // enterMainPage and from performLoginOperation.
        IMManager.getInstance().init(application);
    }

    public boolean isLoginInProcess() {
        return loginInProcess;
    }

    /**
     * Overwrites every basicInfo field from the map while keeping the same object. A missing key
     * becomes 0 or "", and a value set only on basicInfo while the map was null is replaced.
     */
    public final void fillBasicInfo() {
        if (statusData == null) {
            LogService.getInstance().error("setBasicInfo response is null");
            return;
        }
        if (basicInfo == null) {
            basicInfo = new DriverBasicInfoResponse();
        }
        basicInfo.carType = getIntValue(KEY_CAR_TYPE);
        basicInfo.probationPeriod = getIntValue(KEY_PROBATION_PERIOD);
        basicInfo.vehicleBizType = getIntValue(KEY_VEHICLE_BIZ_TYPE);
        basicInfo.cityId = getIntValue(KEY_INFO_CITY_ID);
        basicInfo.driverName = getStringValue(KEY_DRIVER_NAME);
        basicInfo.driverType = getIntValue(KEY_INFO_DRIVER_TYPE);
        basicInfo.carRouteType = getIntValue(KEY_CAR_ROUTE_TYPE);
        basicInfo.carTypeName = getStringValue(KEY_CAR_TYPE_NAME);
        basicInfo.openCId = getIntValue(KEY_OPEN_CID);
    }

    public boolean isOnDuty() {
        // On duty means workState 2 or 3; the unknown value -1 counts as off duty.
        return workState >= 2 && workState <= 3;
    }

    public void syncStatus() {
        // Same flow as syncStateAndNotify, but without a caller callback.
        final int originalState = workState;
        requestSyncStat(new SyncStateListener() {
            @Override
            public void onFailure(ErrorBean error) {
                EventService.post(new RequestFailedEvent(error, SyncStatRequest.class));
            }

            @Override
            public void onSuccess(SyncStatResponse response) {
                onSyncStateResponse(originalState, response);
            }
        });
    }

    public boolean isOnlineState() {
        return DriverStateManager.INSTANCE.isOnline();
    }

    /**
     * 根据 statusData 中的 workState/isBusy/isOnline 更新本地状态，不触发网络请求
     */
    public final void applyWorkState() {
        // setWorkState receives the workState entry, while DriverStateManager gets isBusy and
        // isOnline; a missing key gives 0. The updateLocationService call inside setWorkState
        // reads DriverStateManager before the two setters below run.
        setWorkState(getIntValue(KEY_WORK_STATE));
        DriverStateManager driverStateManager = DriverStateManager.INSTANCE;
        driverStateManager.setWorkState(getIntValue(KEY_IS_BUSY));
        driverStateManager.setOnlineState(getIntValue(KEY_IS_ONLINE));
    }

    public boolean isStateFlagSet() {
        // Same result as isOnlineState.
        return DriverStateManager.INSTANCE.isOnline();
    }

    /**
     * Starts or stops location only when the locating state differs from what the offline flag
     * requires, so repeated calls do nothing more.
     */
    public void updateLocationService() {
        if (DriverStateManager.INSTANCE.isOffline()) {
            if (LocationService.getInstance().isLocating()) {
                LocationService.getInstance().stopLocation();
            }
        } else {
            if (!LocationService.getInstance().isLocating()) {
                LocationService.getInstance().startLocation();
            }
        }
    }

    public final boolean isRecruitUnfinishDisabled() {
        IToggle toggle = Apollo.n("freight_recruit_unfinish_mode_disable");
        // False when the named toggle is not available.
        return toggle != null && toggle.a();
    }

    /**
     * 从 statusData 中获取 int 值
     *
     * @param key 属性名
     * @return 对应 int 值，不存在则返回 0
     */
    public final int getIntValue(String key) {
        // Any Number is truncated by intValue, for example 3.9 gives 3. A String such as "12" is
        // not parsed: it gives 0 and an error trace.
        if (statusData == null) {
            return 0;
        }
        if (TextUtils.isEmpty(key) || !statusData.containsKey(key)) {
            LogService.getInstance().warn(LOG_TAG, "getIntValue: return 0");
            return 0;
        }
        Object value = statusData.get(key);
        if (value == null) {
            LogService.getInstance().warn(LOG_TAG, "getIntValue: return 0 because value is null");
            return 0;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        // Only a value of the wrong type is reported to TraceHelper; an absent key or null value
        // only logs a warning.
        String msg = "getIntValue: key=" + key + " need Number, but get " + value.getClass().getName();
        LogService.getInstance().warn(LOG_TAG, msg);
        TraceHelper.reportFreightError(TRACE_MODULE, msg);
        LogService.getInstance().warn(LOG_TAG, "getIntValue: return 0");
        return 0;
    }

    /**
     * 从 statusData 中获取布尔值
     *
     * @param key   key
     * @param value 默认值
     * @return 对应布尔值，不是 Boolean 时返回默认值
     */
    public final boolean getBooleanValue(String key, boolean value) {
        if (statusData == null) {
            return value;
        }
        if (TextUtils.isEmpty(key) || !statusData.containsKey(key)) {
            return value;
        }
        Object temp = statusData.get(key);
        // A String "true" is not a Boolean, so it returns the default.
        if (temp instanceof Boolean) {
            return (boolean) temp;
        }
        return value;
    }

    public final void onApolloCacheLoaded() {
        // Called at the start of each login fetch; the listener's callback starts
        // RequestInfoUpload request sampling.
        Apollo.a(new OnCacheLoadedListener() {

            @Override
            public void onCacheAlreadyLoaded() {
                // 缓存加载后只处理一次
                Apollo.r(this);
                RequestInfoUpload.getInstance().startRequestSampling();
            }
        });
    }

    /**
     * Converts through a JSON round trip with the shared Gson, so a nested map such as the
     * vehicleGaodeConfig entry becomes an instance of clazz. A missing key, a null value or a
     * conversion error all give null, and the error is logged.
     */
    public final <T> T getObjectValue(String key, Class<T> clazz) {
        if (statusData == null) {
            return null;
        }
        if (TextUtils.isEmpty(key) || !statusData.containsKey(key)) {
            return null;
        }
        Object value = statusData.get(key);
        if (value == null) {
            return null;
        }
        Gson gson = GsonConverter.getGson();
        try {
            return gson.fromJson(gson.toJson(value), clazz);
        } catch (Exception e) {
            LogService.getInstance().logException(e);
        }
        return null;
    }

    public void clearCache() {
        // setWorkState(-1) runs while the map still exists, so it posts
        // ChangeDriverStatusEvent(-1) and syncs location against the DriverStateManager flags
        // before they are reset below.
        setWorkState(-1);
        accountState = -1;
        basicInfo = null;
        vehicleConfig = null;
        statusData = null;
        DriverStateManager driverStateManager = DriverStateManager.INSTANCE;
        driverStateManager.setWorkState(-1);
        driverStateManager.setOnlineState(-1);
        // Removes the flag the login failure path sets for the unregistered code.
        SpService.getInstance().global().remove("no_reg_user");
        LocationCacheHelper.INSTANCE.clearCache();

        // These two steps are guarded so a failure in either is logged and does not abort the
        // clearing.
        try {
            EventService.removeStickyEvent(OpenOrderPageEvent.class);
            SecurityTracker.getInstance().stop();
        } catch (Exception e) {
            LogService.getInstance().error(LOG_TAG, "clear error: " + e.getMessage());
        }
    }

    /**
     * Starts the upgrade SDK's async init only while DriverStateManager reports offline and a top
     * activity exists; any exception is logged and swallowed.
     */
    public final void checkUpgradeOnStateChange(int newState) {
        try {
            if (DriverStateManager.INSTANCE.isOffline()) {
                LogService.getInstance().info(LOG_TAG, "[WorkState] driver origin_state:" + workState + "new_state:" + newState);
                Activity activity = ActivityUtils.getTopActivity();
                if (activity == null) {
                    return;
                }
                UpgradeSDKUtil.INSTANCE.asyncInit(activity);
            }
        } catch (Exception e) {
            LogService.getInstance().error(LOG_TAG, "got a exception" + android.util.Log.getStackTraceString(e));
        }
    }

    /**
     * response.workState goes through setWorkState first, then SyncStateEvent is posted, then
     * notifyWorkStateChange dispatches, but only if the value changed.
     */
    public void onSyncStateResponse(int originalState, SyncStatResponse response) {
        SyncStateEvent event = new SyncStateEvent();
        event.originalState = originalState;
        event.newState = response.workState;
        setWorkState(event.newState);
        EventService.post(event);
        notifyWorkStateChange(event);
    }

    /**
     * 拉取埋点全局参数，写入 Omega 并保存到本地
     *
     * @param uid 用户id
     */
    public void loadGlobalParams(final long uid) {
        // On success each entry becomes an Omega global attribute, and the whole map is saved as
        // JSON. On failure FileUtil.restoreOmegaParams is called instead. A null response does
        // neither.
        API.fetchBuryPointInfo(uid, new EDHttpListener<Map<String, Object>>() {

            @Override
            public void onFailure(ErrorBean error) {
                LogService.getInstance().error("loginGetBuryPoint=====>接口失败");
                FileUtil.restoreOmegaParams();
            }

            @Override
            public void onSuccess(Map<String, Object> response) {
                if (response == null) {
                    LogService.getInstance().error("API.loginGetBuryPoint response is null");
                    return;
                }
                try {
                    for (Map.Entry<String, Object> entry : response.entrySet()) {
                        LogService.getInstance().info("loginGetBuryPoint=====>key:" + entry.getKey() + ",value:" + entry.getValue());
                        Omega.putGlobalAttr(entry.getKey(), entry.getValue());
                    }
                    String content = GsonUtil.toJson(response);
                    PrefGlobal.putString("globalParam", content);
                    LogService.getInstance().info("loginGetBuryPoint=====> global param:" + content);
                } catch (Exception e) {
                    LogService.getInstance().error("loginGetBuryPoint=====>" + e.getStackTrace().toString());
                }
            }
        });
    }


    /**
     * 登录完成，进入主页
     */
    public final void readyToHomePage(long uid, boolean isRestDrnAllow) {
        // CheckTokenSuccessEvent and, through performLoginOperation, ApiLoginSuccessEvent are
        // posted before the uid is stored, so isLoggedIn turns true only after both events are
        // posted.
        EventService.post(new CheckTokenSuccessEvent());
        performLoginOperation(isRestDrnAllow);
        SpService.getInstance().global().putLong(KEY_CURRENT_UID, uid);
        SharePocketParamInstance.SharePocketParams params = SharePocketParamInstance.getInstance().getParams();
        if (params != null) {
            TraceHelper.trackWechatJumpLogin(params);
        }
    }

    /**
     * Runs on the main thread for every LogoutEvent, including those posted by logout and
     * navigateToLoginPage.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LogoutEvent event) {
        LogService.getInstance().warn(LOG_TAG, "receive logout event, clear cache.");
        clearCache();
    }

    /**
     * Stops push, posts LogoutEvent (clearing the cache) and logs out through LoginService. Only
     * the first EDMainActivity found is popped to root. With rest DRN enabled it dispatches
     * "nc_logout_success" and stays there; otherwise all activities finish and LoginActivity or
     * VisitorActivity starts, as isRecruitUnfinishDisabled decides.
     */
    public void navigateToLoginPage(Context context) {
        MessageCenter.stopPush();
        EventService.post(new LogoutEvent());
        LoginService.getInstance().logout();
        List<Activity> activities = ActivityUtils.getActivityList();
        if (activities != null && !activities.isEmpty()) {
            for (Activity activity : activities) {
                if (activity instanceof EDMainActivity) {
                    ((EDMainActivity) activity).popToRootPageSimple();
                    if (RestDRNManager.getInstance().isRestDrnEnabled()) {
                        NotifyCenterManager.dispatch("nc_logout_success", null);
                        return;
                    }
                    break;
                }
            }
        }
        ActivityUtils.finishAllActivities();
        Class<?> clazz;
        if (this.isRecruitUnfinishDisabled()) {
            clazz = LoginActivity.class;
        } else {
            clazz = VisitorActivity.class;
        }
        Intent intent;
        if (context != null) {
            intent = new Intent(context, clazz);
        } else {
            intent = new Intent(DriverApplication.getInstance(), clazz);
        }
        // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-Activity
        // context such as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (context != null) {
            context.startActivity(intent);
        } else {
            DriverApplication.getInstance().startActivity(intent);
        }
    }

    /**
     * Sends the same change two ways: a Map to NotifyCenter and a JSONObject to
     * NotifyCenterManager. For example, state 1 to 2 sends previous=1 and current=2.
     */
    public final void notifyWorkStateChange(SyncStateEvent event) {
        // 状态未变化，不派发
        if (event.originalState == event.newState) {
            return;
        }
        Map<String, Integer> payloadMap = new HashMap<>();
        payloadMap.put("previous", event.originalState);
        payloadMap.put("current", event.newState);
        JSONObject payloadJson = new JSONObject();
        try {
            payloadJson.put("previous", event.originalState);
            payloadJson.put("current", event.newState);
        } catch (Exception e) {
        }
        NotifyCenter.n("notify_work_state_change", payloadMap);
        NotifyCenterManager.dispatch("notify_work_state_change", payloadJson);
    }

    /**
     * Copies a typed login response into basicInfo and the map field by field; the map writes are
     * skipped while statusData is null. driverName passes through md5WithUid before it is stored.
     */
    @Deprecated
    public void setBasicInfoFromLogin(LoginGetDriverStatusApiResponse response) {
        if (response == null) {
            LogService.getInstance().error("setBasicInfo response is null");
            return;
        }
        if (basicInfo == null) {
            basicInfo = new DriverBasicInfoResponse();
        }
        basicInfo.carType = response.carType;
        putStatusValue(KEY_CAR_TYPE, basicInfo.carType);
        basicInfo.probationPeriod = response.probationPeriod;
        putStatusValue(KEY_PROBATION_PERIOD, basicInfo.probationPeriod);
        basicInfo.vehicleBizType = response.vehicleBizType;
        putStatusValue(KEY_VEHICLE_BIZ_TYPE, basicInfo.vehicleBizType);
        basicInfo.cityId = response.cityId;
        putStatusValue(KEY_INFO_CITY_ID, basicInfo.cityId);
        try {
            // If md5WithUid throws, driverName keeps its previous value in both places and the
            // remaining fields are still copied.
            basicInfo.driverName = CipherUtils.md5WithUid(response.driverName);
            putStatusValue(KEY_DRIVER_NAME, CipherUtils.md5WithUid(response.driverName));
            LogService.getInstance().info("decrypt result: " + basicInfo.driverName);
        } catch (Exception e) {
            LogService.getInstance().logException(e);
        }
        basicInfo.driverType = response.driverType;
        putStatusValue(KEY_INFO_DRIVER_TYPE, basicInfo.driverType);
        basicInfo.carRouteType = response.carRouteType;
        putStatusValue(KEY_CAR_ROUTE_TYPE, basicInfo.carRouteType);
        basicInfo.carTypeName = response.carTypeName;
        putStatusValue(KEY_CAR_TYPE_NAME, basicInfo.carTypeName);
        basicInfo.openCId = response.openCId;
        putStatusValue(KEY_OPEN_CID, basicInfo.openCId);
    }

    /**
     * With no uid it fails immediately and synchronously with code -1, "uid not ready". On success
     * the busy and online flags are set before the listener runs; the work state itself is left to
     * the listener. listener may be null.
     */
    public void requestSyncStat(final SyncStateListener listener) {
        long uid = PrivacyService.getInstance().getLongUid();
        if (uid <= 0) {
            LogService.getInstance().warn(LOG_TAG, "syncStatus skip reason=noUid, uid=" + uid);
            if (listener != null) {
                listener.onFailure(new ErrorBean<>("freight.o.d.syncStatus", -1, "uid not ready"));
            }
            return;
        }
        SyncStatRequest request = new SyncStatRequest();
        request.did = uid;

        RequestClient.sendRequest(request, new EDHttpListener<SyncStatResponse>() {
            @Override
            public void onFailure(ErrorBean error) {
                if (listener != null) {
                    listener.onFailure(error);
                }
            }

            @Override
            public void onSuccess(final SyncStatResponse response) {
                //根据 isBusy 和 isOnline 更新本地状态
                DriverStateManager driverStateManager = DriverStateManager.INSTANCE;
                driverStateManager.setWorkState(response.isBusy);
                driverStateManager.setOnlineState(response.isOnline);
                if (listener != null) {
                    listener.onSuccess(response);
                }
            }

        }, new TypeToken<ResponseBean<SyncStatResponse>>() {
        }.getType());
    }

    /**
     * Sends the phone from LoginStore with fixed bizId 6002 and productId 612, encrypted with
     * CipherUtils as the request param. If encryption throws, the param stays unset and the
     * request is still sent. Both success and failure navigate to the login page.
     */
    public void updateMobile(Long userId) {
        UpdateMobileRequest updateMobileRequest = new UpdateMobileRequest();
        UpdataMobile updataMobile = new UpdataMobile();
        updataMobile.userId = userId;
        updataMobile.mobile = LoginStore.getInstance().getPhone();
        updataMobile.bizId = 6002;
        updataMobile.productId = 612;
        try {
            String encryptResult = CipherUtils.encryptWithUid(new Gson().toJson(updataMobile));
            updateMobileRequest.param = encryptResult;
        } catch (Exception e) {
            LogService.getInstance().logException(e);
        }
        RequestClient.sendRequest(updateMobileRequest, new EDHttpListener<Object>() {
            @Override
            public void onFailure(ErrorBean error) {
                navigateToLoginPage(DriverApplication.getInstance().getApplicationContext());
            }

            @Override
            public void onSuccess(Object response) {
                navigateToLoginPage(DriverApplication.getInstance().getApplicationContext());
            }
        }, new TypeToken<ResponseBean>() {
        }.getType());

    }

    /**
     * Does nothing for an empty key or before the first fetch; null values are stored as they are.
     */
    public void putStatusValue(String key, Object value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (statusData == null) {
            return;
        }
        statusData.put(key, value);
    }

    /**
     * Fills basicInfo from the map, then, when rest DRN is allowed, notifies the notify center and
     * reinitializes IM. ApiLoginSuccessEvent(null) is posted in every case.
     */
    public final void performLoginOperation(boolean isRestDrnAllow) {
        LogService.getInstance().info(LOG_TAG, "loginOperation start, isRestDrnAllow=" + isRestDrnAllow + ", isBusy="
            + DriverManager.getInstance().isBusy() + ", currentState=" + DriverManager.getInstance().getWorkState());
        DriverManager.getInstance().fillBasicInfo();
        if (isRestDrnAllow) {
            syncNotifyCenter();
            reInitIM();
        }
        EventService.post(new ApiLoginSuccessEvent(null));
    }

    /**
     * Main login step. It marks the login in progress, sets the Omega user state to fully
     * authorized, runs privacy init, captures the phone, starts splash timing and hooks the Apollo
     * cache listener. It then fetches the law config and finally the status map that drives the
     * routing below.
     */
    public void loginGetDriverStatus(final boolean isSplash, final long uid) {
        LogService.getInstance().info("EDRoute_login", "loginGetDriverStatus start, isSplash=" + isSplash + ", uid=" + uid);
        // 登录流程进行中，refreshDriverStatus 期间跳过
        loginInProcess = true;
        Omega.setUserState(OMGUserStateSetting.OMGUserState.OMGUserStateFullAuthorized);

        InitPrivacyTask.INSTANCE.runFrom("loginGetDriverStatus");
        phone = PrivacyService.getInstance().getPhone();
        if (isSplash) {
            LaunchRecorder.getInstance().startCategorizedInterval("event_login_request", false);
        }

        onApolloCacheLoaded();
        LawUrlConfigure.fetchLawConfig();
        API.fetchLoginDriverStatusMap(new EDHttpListener<Map<String, Object>>() {

            @Override
            public void onFailure(ErrorBean error) {
                // Cleared first in both callbacks so refreshes can run again even if the routing
                // below throws.
                loginInProcess = false;
                LogService.getInstance().error("EDRoute_login", "getStatus onFailure, code=" + error.code + ", msg=" + error.msg);
                if (isSplash) {
                    // For a splash login, only -1000 marks the launch finished and traces the
                    // login error; the request interval is stopped for any failure.
                    if (error.code == -1000) {
                        LaunchRecorder.getInstance().markLaunchFinished();
                        TraceHelper.trackLoginError(uid);
                    }
                    LaunchRecorder.getInstance().stopCategorizedInterval("event_login_request", false);
                }
                boolean isRestDrnAllow = RestDRNManager.getInstance().isAvailable();
                int errorCode = error.code;
                // For 300045 (logged as unregistered), the code becomes the account state. The app
                // goes to the main page if rest DRN is available; otherwise it initializes the
                // Baidu map and opens RegisterDriverManager's Dimina page. Either way
                // "no_reg_user" is set to 1, which clearCache removes.
                if (errorCode == 300045) {
                    setAccountState(errorCode);
                    if (isRestDrnAllow) {
                        LogService.getInstance().info("EDRoute_login", "branch: onFailure unregistered + allowed -> gotoMainPage(UNREGISTERED)");
                        gotoMainPageWithSource("loginGetDriverStatus.onFailure.UNREGISTERED");
                    } else {
                        LogService.getInstance().info("EDRoute_login", "branch: onFailure unregistered + !allowed -> gotoRegisterDimina");
                        initBaiduMap();
                        RegisterDriverManager.INSTANCE.openDiminaPage();
                    }
                    SpService.getInstance().global().putInt("no_reg_user", 1);
                } else {
                    LogService.getInstance().warn("EDRoute_login", "branch: onFailure code=" + error.code + " -> RequestFailedEvent");
                    // Other failures become a RequestFailedEvent tagged SyncStatRequest; for -1000
                    // the server message is replaced by the toast_login_error string.
                    try {
                        EventService.post(new RequestFailedEvent(
                                new ErrorBean<>("freight.o.d.getDriverStatus",
                                        error.code,
                                        (error.code == -1000) ? DriverApplication.getInstance().getString(R.string.toast_login_error) : error.msg),
                                SyncStatRequest.class));
                    } catch (Exception e) {
                        LogService.getInstance().error("EDRoute_login", "post RequestFailedEvent error: " + android.util.Log.getStackTraceString(e));
                    }
                }
            }

            @Override
            public void onSuccess(Map<String, Object> response) {
                loginInProcess = false;
                if (response == null) {
                    LogService.getInstance().error("EDRoute_login", "getStatus onSuccess: response is null");
                    return;
                }
                LogService.getInstance().info("EDRoute_login", "getStatus onSuccess, response size=" + response.size());
                if (isSplash) {
                    LaunchRecorder.getInstance().stopCategorizedInterval("event_login_request", false);
                }
                // Same apply sequence as refreshDriverStatus, with Omega attributes, the global
                // params load and the Apollo call added.
                statusData = response;
                processSensitiveFields();
                // Read after masking; a missing value is sent as 0.
                Omega.putGlobalAttr("pub_open_cid", getIntValue(KEY_OPEN_CID));
                Omega.putGlobalAttr("pub_freight_city_id", getIntValue(KEY_INFO_CITY_ID));
                Omega.putGlobalAttr("pub_recruit_type", getIntValue(KEY_INFO_DRIVER_TYPE));
                FileUtil.restoreOmegaParams();
                DriverManager.getInstance().loadGlobalParams(uid);
                SpService.getInstance().global().putString(KEY_SESSION_ID, getStringValue(KEY_SESSION_ID));
                saveGroupCityId(getIntValue("groupCityId"));
                setCityId(getIntValue("cityId"));
                Apollo.c();
                applyWorkState();
                vehicleConfig = getObjectValue(KEY_VEHICLE_GAODE_CONFIG, VehicleGaodeConfig.class);
                DriverManager.getInstance().fillBasicInfo();
                accountState = getIntValue("accountState");
                int balanceState = getIntValue("balanceState");
                boolean isRestDrnAllow = RestDRNManager.getInstance().isAvailable();
                LogService.getInstance().info("EDRoute_login", "getStatus onSuccess: accountState=" + accountState + ", balanceState=" + balanceState + ", isBusy=" + DriverManager.getInstance().isBusy() + ", allowed=" + isRestDrnAllow);
                // Accounts in state 10 or 101 route by balanceState. 0 goes to the main page or
                // posts ApiOpenAccountSuccessEvent; 1 or 2 go to readyToHomePage; any other value
                // goes to the main page if allowed and otherwise does nothing.
                if (accountState == 10
                    || accountState == 101) {
                    switch (balanceState) {
                        case 0:
                            if (isRestDrnAllow) {
                                LogService.getInstance().info("EDRoute_login", "branch: NO_BALANCE_OPENED + allowed -> gotoMainPage");
                                gotoMainPageWithSource("loginGetDriverStatus.onSuccess.NO_BALANCE_OPENED");
                            } else {
                                LogService.getInstance().info("EDRoute_login", "branch: NO_BALANCE_OPENED + !allowed -> ApiOpenAccountSuccessEvent");
                                EventService.post(new ApiOpenAccountSuccessEvent());
                            }
                            break;
                        case 1:
                        case 2:
                            LogService.getInstance().info("EDRoute_login", "branch: balance=" + balanceState + " -> readyToHomePage");
                            readyToHomePage(uid, isRestDrnAllow);
                            break;
                        default:
                            if (isRestDrnAllow) {
                                LogService.getInstance().info("EDRoute_login", "branch: balance=default(" + balanceState + ") + allowed -> gotoMainPage");
                                gotoMainPageWithSource("loginGetDriverStatus.onSuccess.BALANCE_DEFAULT");
                            } else {
                                LogService.getInstance().info("EDRoute_login", "branch: balance=default(" + balanceState + ") + !allowed -> noop");
                            }
                            break;
                    }
                } else if (accountState == 0 || accountState == 102) {
                    // The busy flag was set from isBusy by applyWorkState above.
                    if (DriverManager.getInstance().isBusy()) {
                        LogService.getInstance().info("EDRoute_login", "branch: account=DISABLE/UNBIND + isBusy -> readyToHomePage");
                        readyToHomePage(uid, isRestDrnAllow);
                    } else {
                        if (isRestDrnAllow) {
                            LogService.getInstance().info("EDRoute_login", "branch: account=DISABLE/UNBIND + !isBusy + allowed -> gotoMainPage(ACCOUNT_DISABLE)");
                            gotoMainPageWithSource("loginGetDriverStatus.onSuccess.ACCOUNT_DISABLE");
                        } else {
                            LogService.getInstance().info("EDRoute_login", "branch: account=DISABLE/UNBIND + !isBusy + !allowed -> ApiGoAccountDisableEvent");
                            EventService.post(new ApiGoAccountDisableEvent());
                        }
                    }
                } else {
                    // Any other state, for example 5, posts ApiLoginErrorEvent(1).
                    LogService.getInstance().warn("EDRoute_login", "branch: accountState=" + accountState + " not valid -> ApiLoginErrorEvent");
                    EventService.post(new ApiLoginErrorEvent(1));
                }
            }
        });
    }

    /**
     * 用 CipherUtils 处理 statusData 中的敏感字段
     */
    public final void processSensitiveFields() {
        // A null statusData, a non-String driverName or a non-Map config throws; the exception is
        // caught and logged, and the remaining steps are skipped. The nested config map is changed
        // in place, so getObjectValue later sees the masked car number.
        try {
            putStatusValue(KEY_DRIVER_NAME, CipherUtils.md5WithUid((String) statusData.get(KEY_DRIVER_NAME))); //司机名字
            Map<String, Object> vehicleGaodeConfigMap = (Map<String, Object>) statusData.get(KEY_VEHICLE_GAODE_CONFIG);
            if (vehicleGaodeConfigMap != null) {
                vehicleGaodeConfigMap.put(KEY_CAR_NUMBER, CipherUtils.md5WithUid((String) vehicleGaodeConfigMap.get(KEY_CAR_NUMBER)));
            }
        } catch (Exception e) {
            LogService.getInstance().logException(e);
        }
    }

    /**
     * Updates the field and the map; the map write is skipped before the first fetch.
     */
    public void setAccountState(int accountState) {
        this.accountState = accountState;
        putStatusValue(KEY_ACCOUNT_STATE, accountState);
    }

    public int getAccountState() {
        return accountState;
    }

    /**
     * Any non-null value is returned through toString, for example an Integer 12 gives "12"; every
     * absent case gives "".
     */
    public final String getStringValue(String key) {
        if (statusData == null) {
            return "";
        }
        if (TextUtils.isEmpty(key) || !statusData.containsKey(key)) {
            return "";
        }
        Object temp = statusData.get(key);
        if (temp == null) {
            return "";
        }
        return temp.toString();
    }

    /**
     * Unlike saveGroupCityId, this never touches preferences.
     */
    public void setGroupCityId(int groupCityId) {
        this.groupCityId = groupCityId;
        putStatusValue(KEY_INFO_GROUP_CITY_ID, groupCityId);
    }

    /**
     * Read fresh from the map on each call; 0 when it is missing.
     */
    public int getBalanceState() {
        return getIntValue("balanceState");
    }

    public void setNaviType(int type) {
        naviType = type;
    }

    /**
     * Preference key for the stored uid; readyToHomePage writes it, isLoggedIn reads it and logout
     * removes it.
     */
    public static final String KEY_CURRENT_UID = "CurrentUid";
    /**
     * Preference key written by saveGroupCityId for positive ids only.
     */
    public static final String KEY_GROUP_CITY_ID = "group_city_id";
    /**
     * Used both as a status-map key and, by setCityId, as a preference key.
     */
    public static final String KEY_INFO_CITY_ID = "cityId";
    public static final String KEY_INFO_DRIVER_TYPE = "driverType";
    public static final String KEY_INFO_GROUP_CITY_ID = "groupCityId";

    public static final String KEY_CAR_NUMBER = "carNumber";
    public static final String KEY_CAR_TYPE = "carType";
    public static final String KEY_ACCOUNT_STATE = "accountState";
    public static final String KEY_BALANCE_STATE = "balanceState";
    public static final String KEY_WORK_STATE = "workState";
    /**
     * KEY_IS_BUSY and KEY_INFO_IS_BUSY hold the same text, as do the two isOnline keys, so either
     * name reads the same map entry.
     */
    public static final String KEY_IS_BUSY = "isBusy";
    public static final String KEY_IS_ONLINE = "isOnline";
    public static final String KEY_INFO_IS_BUSY = "isBusy";
    public static final String KEY_INFO_IS_ONLINE = "isOnline";
    public static final String KEY_DRIVER_NAME = "driverName";
    public static final String KEY_HIT_NEW_DRIVER_ASSURE = "hitNewDriverAssure";
    public static final String KEY_VEHICLE_GAODE_CONFIG = "vehicleGaodeConfig";

    /**
     * Used as a map key and as a preference key: login and refresh copy the map value into
     * preferences, and logout removes it.
     */
    public static final String KEY_SESSION_ID = "sessionId";
    public static final String KEY_PROBATION_PERIOD = "probationPeriod";
    public static final String KEY_VEHICLE_BIZ_TYPE = "vehicleBizType";
    public static final String KEY_CAR_ROUTE_TYPE = "carRouteType";
    public static final String KEY_CAR_TYPE_NAME = "carTypeName";
    public static final String KEY_OPEN_CID = "openCId";
}
