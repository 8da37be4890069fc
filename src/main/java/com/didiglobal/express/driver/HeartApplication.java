/*
 * Runs the driver app's periodic heartbeat. doHeartbeat starts location, refreshes cached
 * location-permission states, builds a Heart snapshot from driver, order, recording and location
 * data, queues it, then checks position validity and permissions. Depending on a remote toggle,
 * the queue is flushed to the push service on every call or once ten heartbeats have gathered.
 * Event-bus handlers for token check, state sync and logout, plus a network listener registered in
 * onCreate, start or stop the heartbeat manager and location and clear the queue. Shared mutable
 * state is the pending queue, the cached location states that buildHeart consumes, and the
 * invalid-position counter.
 */
package com.didiglobal.express.driver;

import android.app.Application;
import android.content.Context;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.didi.hummer.module.notifycenter.NotifyCenter;
import com.didi.hummerx.comp.lib.baidu.location.Location;
import com.didi.hummerx.comp.lib.baidu.location.LocationService;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.didiglobal.express.driver.app.PrivacyService;
import com.didiglobal.express.driver.audiorecord.FreightRecordManager;
import com.didiglobal.express.driver.bean.OrderDetail;
import com.didiglobal.express.driver.drnpackage.turbomodule.NativeExpressContextPrivacy;
import com.didiglobal.express.driver.env.config.TraceHelper;
import com.didiglobal.express.driver.event.CheckTokenSuccessEvent;
import com.didiglobal.express.driver.event.LogoutEvent;
import com.didiglobal.express.driver.event.SyncStateEvent;
import com.didiglobal.express.driver.framework.AbstractApplicationLifecycleListener;
import com.didiglobal.express.driver.framework.ApplicationContext;
import com.didiglobal.express.driver.framework.ApplicationLifecycleListener;
import com.didiglobal.express.driver.framework.DriverApplication;
import com.didiglobal.express.driver.heartbeat.HeartbeatManager;
import com.didiglobal.express.driver.http.response.DriverBasicInfoResponse;
import com.didiglobal.express.driver.manager.BackLocationManager;
import com.didiglobal.express.driver.manager.DriverManager;
import com.didiglobal.express.driver.manager.DriverStateManager;
import com.didiglobal.express.driver.manager.OrderManager;
import com.didiglobal.express.driver.msg.send.Heart;
import com.didiglobal.express.driver.networkstate.NetworkStateManager;
import com.didiglobal.express.driver.service.event.EventService;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.service.push.PushService;
import com.didiglobal.express.driver.ui.listenorderdetect.DispatchManager;
import com.didiglobal.express.driver.ui.listenorderdetect.bean.HeartDetect;
import com.didiglobal.express.driver.utils.LocationUtils;
import com.didiglobal.express.driver.utils.NotificationPermissionHelper;

import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 司机App心跳应用，负责处理心跳上报相关的业务逻辑
 */
@ServiceProvider(value = ApplicationLifecycleListener.class, priority = 1)
public class HeartApplication extends AbstractApplicationLifecycleListener {
    public static final String TAG = "ExpressDriver_HeartApplication";
    
    // 定位检测
    public int locationCheckCounter = -1;
    /**
     * -1 means no fresh reading; 1 means the app has location permission and 0 means it has not.
     * buildHeart copies it into one heartbeat and resets it to -1, so only the heartbeat built
     * right after a refresh carries it.
     */
    public int appLocationState = -1;
    /**
     * Same -1/1/0 scheme as appLocationState, but for the system location switch; it is consumed
     * and reset by buildHeart in the same way.
     */
    public int systemLocationState = -1;
    
    // 心跳队列
    public final CopyOnWriteArrayList<Heart> pendingHearts = new CopyOnWriteArrayList<>();
    
    // 无效定位检测
    public int invalidLocationCount = 0;
    /**
     * Written as altitude when there is no location or the reported altitude is NaN.
     */
    public static final int INVALID_ALTITUDE = -10000;

    /**
     * Fills latitude, longitude and the other position fields when there is no location; a
     * latitude of 0 is below 1, so checkPosition counts such a heartbeat as invalid.
     */
    public static final int ZERO_VALUE = 0;
    
    // 无效定位错误码
    public int invalidLocationCode = 2;
    // 心跳对象为空错误码
    public int nullHeartCode = 1;
    
    // 来电状态
    public static int callStateStatus = 0;
    // 电池优化状态
    public static int BATTERY_OPTIMIZATIONS = 3;
    
    // 应用单例
    public static HeartApplication instance;
    
    // 网络连接状态
    public boolean networkConnected = false;

    /**
     * Returns null until onCreate has run, because onCreate is the only place that assigns
     * instance.
     */
    public static HeartApplication getInstance() {
        return instance;
    }
    
    /**
     * 检测系统权限并上报
     */
    public final void detectPermissions() {
        // Permission detection is reported only for a logged-in driver; otherwise nothing is
        // posted.
        if (!DriverManager.getInstance().isLoggedIn()) {
            return;
        }
        
        Application application = DriverApplication.getInstance();
        boolean abnormal = false;
        
        // 检测网络状态
        if (!networkConnected) {
            // The network is probed only while networkConnected is false. Once it is true,
            // abnormal stays false and the network is reported as fine until the listener in
            // onCreate records a disconnect.
            abnormal = DispatchManager.INSTANCE.isNetworkUnavailable(application);
            networkConnected = !abnormal;
        }
        
        // 检测定位权限
        boolean backgroundLocationPermission = DispatchManager.INSTANCE.hasBackgroundLocationPermission(application);
        boolean preciseLocationPermission = DispatchManager.INSTANCE.hasFineLocationPermission(application);
        boolean locationServiceStatus = DispatchManager.INSTANCE.isLocationServiceEnabled(application);
        boolean backgroundPopUpsPermission = com.didiglobal.express.driver.utils.PermissionUtils.canDrawOverlays(application);
        
        // The location-service slot receives the negated status, so it is true when the location
        // service is off, while the other permission slots are true when granted.
        HeartDetect heartDetect = new HeartDetect(true, !abnormal,
                backgroundLocationPermission, !locationServiceStatus, preciseLocationPermission, backgroundPopUpsPermission);
        
        // The result is serialized to JSON and posted on the UI thread, whichever thread called
        // detectPermissions.
        ThreadUtils.runOnUiThread(() ->
                        NotifyCenter.n("notify_system_permission_detect", GsonUtils.toJson(heartDetect))
        );
    }
    
    /**
     * 初始化心跳管理器
     * 
     * @param context 应用上下文
     */
    public final void initHeartbeatManager(Context context) {
        // A failed init is logged and swallowed, so onCreate carries on with event and network
        // registration either way.
        try {
            HeartbeatManager.getInstance().init(context);
            LogService.getInstance().info(TAG, "心跳管理器初始化成功");
        } catch (Exception e) {
            LogService.getInstance().errorWithTagAndThrowable(TAG, "心跳管理器初始化异常，降级使用Handler", e);
        }
    }
    
    /**
     * 检查定位数据有效性
     * 
     * @param heart 心跳对象
     * @param invalidMaxCount 连续无效定位的上报阈值
     */
    public final void checkPosition(Heart heart, int invalidMaxCount) {
        // A null heartbeat is tracked with nullHeartCode and leaves invalidLocationCount
        // untouched.
        if (heart == null) {
            LogService.getInstance().error(TAG, "心跳数据为空");
            TraceHelper.trackHeartBeatException(nullHeartCode);
            return;
        }
        
        Heart.DriverPos driverPos = heart.driverPos;
        // A position is invalid when it is missing or either coordinate is below 1. This catches
        // the zero-filled position that buildHeart writes when there is no location, and also any
        // negative coordinate.
        boolean isInvalidPosition = driverPos == null 
                || driverPos.lat < 1
                || driverPos.lng < 1;
        // 上次定位正常，本次也正常，直接返回
        if (!isInvalidPosition && invalidLocationCount <= 0) {
            // Fast path: the position is valid and no invalid streak is open, so there is nothing
            // to count or reset.
            return;
        }
        // 上次定位异常，本次异常，计数加1
        if (isInvalidPosition) {
            invalidLocationCount++;
            LogService.getInstance().warn(TAG, String.format("检测到无效位置，计数: %d/%d", 
                    invalidLocationCount, 
                    invalidMaxCount));
            
            // With invalidMaxCount 6, the sixth consecutive invalid heartbeat reports and resets
            // the count to 0. A lasting outage therefore reports on every sixth beat, while a
            // single valid beat clears the streak.
            if (invalidLocationCount >= invalidMaxCount) {
                LogService.getInstance().error(TAG,
                        "心跳位置无效达到" + invalidMaxCount + "次，上报异常");
                TraceHelper.trackHeartBeatException(invalidLocationCode);
                invalidLocationCount = 0;
            }
        } else {
            // 上次定位异常，本次正常，计数置0
            invalidLocationCount = 0;
            LogService.getInstance().info(TAG, "位置恢复正常，重置无效计数");
        }
    }
    
    /**
     * 判断定位数据是否过期
     * 
     * @param location 定位数据
     * @return true-数据过期，false-数据正常
     */
    public boolean isLocationExpired(Location location) {
        // 判断定位数据是否过期
        // 如果开启定位时间判断，且当前时间与定位时间的差值大于设定的时间间隔
        return BaseApplication.toggleLocationTime &&
                (System.currentTimeMillis() - location.locationTime) > BaseApplication.time_interval * 1000L;
    }
    
    /**
     * 更新定位状态
     */
    public void updateLocationStates() {
        try {
            // 计数未达到60时跳过检测
            if (locationCheckCounter < 60 && locationCheckCounter != -1) {
                // Starting from -1, the first call refreshes the states and sets the counter to 0.
                // The next 60 calls only count it up from 0 to 60, and the 61st call refreshes
                // again.
                locationCheckCounter++;
                return;
            }
            
            // 检查系统定位设置
            if(LocationUtils.isLocationEnabled()) {
                systemLocationState = 1;
            } else {
                systemLocationState = 0;
            }
            
            // 检查应用定位权限
            if(NativeExpressContextPrivacy.hasLocationPermission(DriverApplication.getInstance())) {
                appLocationState = 1;
            } else {
                appLocationState = 0;
            }
            
            // The new skip window is reached only when both checks finish without throwing.
            locationCheckCounter = 0;
            
        } catch (Exception e) {
            // The counter is not reset on failure, so it stays at -1 or 60 and the next call
            // retries the check.
            LogService.getInstance().errorWithTagAndThrowable(TAG, "检测定位权限和定位服务报错", e);
        }
    }
    
    /**
     * 处理工作状态变更
     * 
     * @param isOffWork true-下班，false-上班
     */
    public final void handleWorkState(boolean isOffWork) {
        if (isOffWork) {
            // 下班：停止心跳，清空待发送队列
            LogService.getInstance().info(TAG, "司机下班，停止心跳服务");
            // The heartbeat is stopped before the queue is cleared, so heartbeats built while on
            // duty are dropped instead of being sent later.
            HeartbeatManager.getInstance().stop();
            clearPendingHearts();
        } else {
            // 上班：启动心跳
            LogService.getInstance().info(TAG, "司机上班，启动心跳服务");
            HeartbeatManager.getInstance().start();
        }
    }
    
    /**
     * 清空待发送的心跳数据
     */
    public final void clearPendingHearts() {
        // The guard only avoids logging an empty clear.
        if (!pendingHearts.isEmpty()) {
            LogService.getInstance().info(TAG, "清空 " + pendingHearts.size() + " 个待发送的心跳数据");
            pendingHearts.clear();
        }
    }

    /**
     * 司机状态变更处理
     * 
     * @param offWork 是否下班状态
     */
    public final void onDriverStateChanged(boolean offWork) {
        LogService.getInstance().info(TAG, "司机状态变更: " + (offWork ? "下班" : "上班"));
        
        // 根据工作状态变化处理心跳服务
        handleWorkState(offWork);
        
        // Location is stopped only on going off work; going on work does not start it here,
        // because doHeartbeat starts it on the next beat.
        if (offWork) {
            // 下班时停止位置服务
            stopLocation();
        }
    }

    /**
     * 构建心跳对象
     * 
     * @return 构建好的心跳对象
     */
    public final Heart buildHeart() {
        // Driver info fields stay unset when the basic info is null, but the rest of the heartbeat
        // is still filled.
        Heart heart = new Heart();
        // 获取司机信息
        DriverBasicInfoResponse infoResponse = DriverManager.getInstance().getDriverBasicInfo();
        if (infoResponse != null) {
            heart.carType = infoResponse.carType;
            heart.cityId = infoResponse.cityId;
            heart.openCId = infoResponse.openCId;
        }
        
        // 设置司机状态
        heart.driverWorkStatus = DriverManager.getInstance().getWorkState();
        
        // 设置在线和忙碌状态
        DriverStateManager stateManager = DriverStateManager.INSTANCE;
        heart.isOnline = stateManager.getOnlineState();
        heart.isBusy = stateManager.getWorkState();
        
        // 设置应用版本和时间戳
        heart.appVersion = DriverApplication.getInstance().getVersionName();
        heart.hbTime = System.currentTimeMillis();
        heart.did = PrivacyService.getInstance().getLongUid();
        
        // 设置前后台状态
        heart.front = !BackLocationManager.getInstance().isBackGround();
        
        Location location = LocationService.getInstance().getLocation();
        
        // 应用定位权限状态
        if(appLocationState != -1) {
            // The cached state is consumed: it is copied once and reset to -1, so later heartbeats
            // omit it until updateLocationStates refreshes it.
            heart.isAppLocationEnabled = appLocationState;
            appLocationState = -1;
        }
        
        // This is an empty string unless a processing order is found.
        heart.currentProcessingOrderId = this.getCurrentProcessingOrderId();
        
        // 系统定位服务状态
        if(systemLocationState != -1) {
            heart.isSystemLocationEnabled = systemLocationState;
            systemLocationState = -1;
        }
        
        // 呼叫状态
        heart.callState = callStateStatus;

        // 1 while recording, 0 otherwise or if the check throws.
        heart.isRecording = this.getRecordingState();
        
        // 构建定位信息
        heart.driverPos = new Heart.DriverPos();
        // With no location, coordinates are zero, so checkPosition later counts this heartbeat as
        // invalid.
        if (location == null) {
            // 无定位数据，使用零值
            LogService.getInstance().warn(TAG, "无定位数据，使用无效位置");
            heart.driverPos.altitude = INVALID_ALTITUDE;
            heart.driverPos.lat = ZERO_VALUE;
            heart.driverPos.lng = ZERO_VALUE;
            heart.driverPos.bearing = ZERO_VALUE;
            heart.driverPos.accuracy = ZERO_VALUE;
            heart.locTime = ZERO_VALUE;
            heart.locType = ZERO_VALUE;
        } else {
            // 有定位数据，检查是否过期
            if (isLocationExpired(location)) {
                // An expired fix is only logged and tracked; none of its fields are copied, so the
                // position stays as freshly constructed.
                LogService.getInstance().warn(TAG, "定位数据过期，使用无效位置");
                TraceHelper.trackLocationFailed();
            } else {
                heart.driverPos.lat = location.latitude;
                heart.driverPos.lng = location.longtitude;
                // A NaN bearing or speed becomes 0. Speed is divided by 3.6, for example 36 km/h
                // gives 10 m/s.
                heart.driverPos.bearing = Float.isNaN(location.bearing) ? 0 : location.bearing;
                // km/h 转 m/s
                heart.driverPos.speed = (Float.isNaN(location.speed) ? 0 : location.speed) / 3.6;
                // A NaN altitude becomes INVALID_ALTITUDE rather than 0, so it is not confused
                // with sea level.
                heart.driverPos.altitude = Double.isNaN(location.altitude) ? INVALID_ALTITUDE : location.altitude;
                heart.driverPos.accuracy = location.accuracy;
                heart.locTime = location.locationTime;
                heart.locType = location.locType;
            }
        }

        return heart;
    }
    
    /**
     * 执行心跳上报
     * 
     * @return true-心跳发送成功，false-心跳发送失败
     */
    public boolean doHeartbeat() {
        // The offline check comes first so that an off-duty driver's location is stopped. Location
        // is started before the states are refreshed and the heartbeat is built, and the heartbeat
        // is queued before any flush so that it goes out in the same batch. If a later step
        // throws, the queued heartbeat stays for the next flush.
        try {
            // 如果司机已下班，停止定位并不再上报
            if (DriverStateManager.INSTANCE.isOffline()) {
                LogService.getInstance().info(TAG, "司机已下班，停止心跳上报");
                // Offline ends the cycle with false and queues nothing.
                stopLocation();
                return false;
            }
            
            // 启动定位服务
            startLocation();
            
            // 更新定位状态
            updateLocationStates();
            
            // 构建心跳对象
            Heart heart = buildHeart();
            
            // 添加到待发送队列
            pendingHearts.add(heart);

            // When the toggle disables the policy, every beat is sent at once and six invalid
            // positions in a row are reported. Otherwise beats are batched and the threshold is
            // 60.
            if(isHeartbeatPolicyDisabled()) {
                checkPosition(heart, 6);
                detectPermissions();
                // 每次都立即发送心跳
                flushPendingHearts();
            } else {
                // 检查位置
                checkPosition(heart, 60);
                // 检测权限
                detectPermissions();
                
                // 达到一定数量，立即发送
                if (pendingHearts.size() >= 10) {
                    // For example, the tenth queued heartbeat triggers one send carrying all ten.
                    flushPendingHearts();
                }
            }

            return true;
        } catch (Exception e) {
            LogService.getInstance().errorWithTagAndThrowable(TAG, "心跳执行失败", e);
            return false;
        }
    }

    public final String getCurrentProcessingOrderId() {
        try {
            // An order id is looked up only while the activity stack manager reports a processing
            // page. A missing order or an exception yields an empty string.
            if (ActivityStackManager.getInstance().isProcessingPage()) {
                OrderDetail orderDetail = OrderManager.getInstance().getRunningOrder();
                if (null == orderDetail) {
                    LogService.getInstance().info(TAG, "running order is null");
                    return "";
                }
                return orderDetail.getSafeOrderId();
            }
        } catch (Exception e) {
            LogService.getInstance().errorWithTagAndThrowable(TAG, "getCurrentProcessingOrderId error", e);
        }
        return "";
    }
    
    @Override
    public void onCreate(ApplicationContext applicationContext) {
        super.onCreate(applicationContext);
        // The singleton is published before event and network registration, so handlers that run
        // afterwards can reach it through getInstance.
        instance = this;
        
        // 注册事件总线
        EventService.register(this);
        
        // 初始化心跳管理器
        Context context = applicationContext.getApplication();
        initHeartbeatManager(context.getApplicationContext());
        
        // 注册网络状态监听器
        NetworkStateManager.getInstance().addListener(isConnected -> {
            // Only a real change is acted on: the flag is updated first, so detectPermissions
            // skips its own network probe when connected.
            if (networkConnected != isConnected) {
                networkConnected = isConnected;
                LogService.getInstance().info(TAG, "网络状态变化: " + (isConnected ? "已连接" : "已断开"));
                detectPermissions();
            }
        });
    }
    
    /**
     * Token校验成功事件处理
     * @param event 事件对象
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CheckTokenSuccessEvent event) {
        // After a successful token check, the heartbeat and location are brought in line with the
        // current offline state.
        boolean isBreak = DriverStateManager.INSTANCE.isOffline();
        LogService.getInstance().info(TAG, "收到CheckTokenSuccessEvent事件，司机下班状态: " + isBreak);
        onDriverStateChanged(isBreak);
    }
    
    /**
     * 获取当前录音状态
     * 
     * @return 当前是否在录音
     */
    public final int getRecordingState() {
        try {
            // The recording flag is mapped to 1 or 0, and any exception is treated as not
            // recording.
            return FreightRecordManager.getInstance().isRecording()?1:0;
        } catch (Exception e) {
            LogService.getInstance().errorWithTagAndThrowable(TAG, "getRecordingState error", e);
            return 0;
        }
    }
    
    /**
     * 判断心跳策略是否禁用
     * @return boolean true-禁用, false-启用
     */
    public boolean isHeartbeatPolicyDisabled() {
        IToggle toggle = Apollo.o("freight_heartbeat_policy_v2_disable", false);
        // A missing toggle, or one that is not on, leaves the batching policy enabled.
        return (toggle != null && toggle.a());
    }
    

    /**
     * 批量发送待处理的心跳数据
     */
    public final void flushPendingHearts() {
        // Every queued heartbeat is sent as one array with message type 100, then the list is
        // emptied.
        PushService.getInstance().send(100, pendingHearts.toArray());
        pendingHearts.clear();
    }
    
    /**
     * 启动定位服务
     */
    public final void startLocation() {
        // Starting is skipped while location is already running, so doHeartbeat can call this on
        // every beat.
        if (!LocationService.getInstance().isLocating()) {
            LogService.getInstance().info(TAG, "启动定位服务");
            LocationService.getInstance().startLocation();
        }
    }
    
    /**
     * 停止定位服务
     */
    public final void stopLocation() {
        // Stopping when location is already stopped only writes a debug log.
        if (LocationService.getInstance().isLocating()) {
            LogService.getInstance().info(TAG, "停止定位服务");
            LocationService.getInstance().stopLocation();
        } else {
            LogService.getInstance().debug(TAG, "定位服务已停止");
        }
    }

    /**
     * 同步状态事件处理
     * 
     * @param event 事件对象
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SyncStateEvent event) {
        LogService.getInstance().info(TAG, "收到SyncStateEvent事件: " + event);
        // State sync reuses the same path as the token check, deciding off-work from the current
        // offline state.
        onDriverStateChanged(DriverStateManager.INSTANCE.isOffline());
    }
    
    /**
     * 登出事件处理
     * 
     * @param event 事件对象
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LogoutEvent event) {
        LogService.getInstance().warn(TAG, "收到LogoutEvent事件，停止所有心跳服务");

        // 重置所有状态
        DriverStateManager.INSTANCE.setOnlineState(-1);
        DriverStateManager.INSTANCE.setWorkState(-1);
        
        // 清理所有资源
        if (HeartbeatManager.getInstance().isReady()) {
            HeartbeatManager.getInstance().stop();
        }
        
        // 清空待发送心跳队列
        clearPendingHearts();
    }
}
