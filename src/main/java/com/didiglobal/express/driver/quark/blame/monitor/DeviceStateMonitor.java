/*
 * A single receiver, registered once by init on the application context, splits broadcasts two
 * ways. Screen on, screen off and user present go straight to CommonBlameTracker. Each other
 * registered action (connectivity, airplane mode, WiFi state) triggers a fresh read of the whole
 * network configuration. That snapshot is posted on the default EventBus only when it is not equal
 * to the last one posted.
 */
package com.didiglobal.express.driver.quark.blame.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.didiglobal.express.driver.event.NetworkConfigEvent;
import com.didiglobal.express.driver.quark.blame.CommonBlameTracker;
import com.didiglobal.express.driver.util.NetworkUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 设备状态监控：亮屏、灭屏、解锁交给 CommonBlameTracker 上报；网络配置（连接、飞行模式、SIM、
 * 移动数据、WiFi、运营商）有变化时发出 NetworkConfigEvent
 */
public class DeviceStateMonitor extends BroadcastReceiver {

    /**
     * Static, so a second init returns early and the receiver is registered only once.
     */
    private static DeviceStateMonitor instance;

    /**
     * The last snapshot posted. It is null until the first network broadcast, and equals against
     * null is false by contract, so the first snapshot is always posted.
     */
    private NetworkConfigEvent lastConfig;

    public static synchronized void init(Context context) {
        if (instance != null) {
            return;
        }
        instance = new DeviceStateMonitor();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        ContextCompat.registerReceiver(context.getApplicationContext(), instance, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            CommonBlameTracker.getInstance().reportScreenOn();
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            CommonBlameTracker.getInstance().reportScreenOff();
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            CommonBlameTracker.getInstance().reportUserPresent();
        } else {
            // The state is read in full instead of from the intent, so every network action yields
            // the same kind of event.
            NetworkConfigEvent config = readNetworkConfig(context);
            if (!config.equals(lastConfig)) {
                lastConfig = config;
                EventBus.getDefault().post(config);
            }
        }
    }

    private static NetworkConfigEvent readNetworkConfig(Context context) {
        NetworkConfigEvent config = new NetworkConfigEvent();
        config.isConnected = NetworkUtil.isConnected(context);
        // A missing setting reads as 0, and airplane mode then counts as off.
        config.isAirplaneModeOn = Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without a TelephonyManager, the SIM, operator and data fields keep their defaults.
        if (telephonyManager != null) {
            config.isSimReady = telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
            config.type = telephonyManager.getNetworkOperatorName();
            // isDataEnabled can throw SecurityException without phone-state permission; data then
            // counts as off.
            try {
                config.isDataOn = telephonyManager.isDataEnabled();
            } catch (SecurityException e) {
                config.isDataOn = false;
            }
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // wifi is null when there is no WifiManager, otherwise "on" or "off".
        config.wifi = wifiManager == null ? null : (wifiManager.isWifiEnabled() ? "on" : "off");
        return config;
    }
}
