/*
 * Checks and opens device location settings through the application context. Location counts as
 * enabled when either the network or the GPS provider is on.
 */
package com.didiglobal.express.driver.utils;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.didiglobal.express.driver.framework.DriverApplication;

/**
 * GPS功能
 */
public class LocationUtils {

    /**
     * 判断定位功能是否打开<br>
     *
     * @return true：已打开   false：未打开
     */
    public static boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) DriverApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
        //通过WLAN或移动网络(3G/2G)确定的位置(也称作AGPS，辅助GPS定位。主要用于在室内或遮盖物(建筑群或茂密的深林等)密集的地方定位)
        return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                //通过GPS卫星定位
                || locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * 打开GPS设置界面
     */
    public static void openLocationSettings() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context rather than an Activity.
        DriverApplication.getInstance().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
