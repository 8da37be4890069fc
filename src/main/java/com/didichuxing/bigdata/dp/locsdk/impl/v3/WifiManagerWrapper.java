/*
 * Reads Wi-Fi scan results into SDK access-point records, and starts a new system scan when asked.
 * A new scan starts at most once per intervalMs, timed with elapsedRealtime. The returned list
 * always comes from the results the system already has, so a scan started here shows up in a later
 * call. init must run first; before it, or without location permission, the list is empty.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import com.didichuxing.bigdata.dp.locsdk.LocDataDef.LocWifiInfo;
import com.didichuxing.bigdata.dp.locsdk.LogHelper;
import com.didichuxing.bigdata.dp.locsdk.Utils;
import java.util.ArrayList;
import java.util.List;

/**
 * Wi-Fi scans: the last scan results, rescanned at most once per interval.
 */
public class WifiManagerWrapper {
    public static final WifiManagerWrapper INSTANCE = new WifiManagerWrapper();

    public Context context;
    public WifiManager wifiManager;
    /**
     * By default, ten seconds between scans started here.
     */
    public volatile long intervalMs = 10000L;
    public volatile long lastScanElapsed;

    public static WifiManagerWrapper getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (this.context == null && context != null) {
            this.context = context.getApplicationContext();
            wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
        }
    }

    public void setInterval(long ms) {
        intervalMs = ms;
    }

    public synchronized void release() {
        // Resets the scan time, so the next rescan call starts a scan at once if the device has
        // been up longer than intervalMs.
        lastScanElapsed = 0;
    }

    /**
     * The access points of the last scan. With rescan, a new scan is asked for when the last one
     * is older than the interval (its results come with a later call).
     */
    @SuppressLint("MissingPermission")
    public synchronized List<LocWifiInfo> getWifiList(boolean rescan) {
        List<LocWifiInfo> list = new ArrayList<>();
        if (wifiManager == null || context == null || !Utils.hasLocationPermission(context)) {
            return list;
        }
        try {
            // For example, with intervalMs 10000 and the last scan 4 s ago no scan starts; at 12 s
            // ago one does.
            if (rescan && SystemClock.elapsedRealtime() - lastScanElapsed > intervalMs) {
                // Recorded before startScan, so even a scan the system turns down counts against
                // the interval.
                lastScanElapsed = SystemClock.elapsedRealtime();
                wifiManager.startScan();
            }
            String connected = null;
            WifiInfo info = wifiManager.getConnectionInfo();
            if (info != null) {
                connected = info.getBSSID();
            }
            List<ScanResult> results = wifiManager.getScanResults();
            if (results != null) {
                for (ScanResult result : results) {
                    LocWifiInfo wifi = new LocWifiInfo();
                    // A null BSSID or SSID becomes an empty string, so these fields are never
                    // null.
                    wifi.mac = result.BSSID == null ? "" : result.BSSID;
                    wifi.ssid = result.SSID == null ? "" : result.SSID;
                    wifi.level = result.level;
                    wifi.frequency = result.frequency;
                    // ScanResult.timestamp is microseconds since boot.
                    wifi.timestamp = result.timestamp;
                    // Marks the access point the device is joined to; with no connection info,
                    // connected is null and every entry is false.
                    wifi.connected = wifi.mac.equals(connected);
                    list.add(wifi);
                }
            }
        } catch (SecurityException e) {
            // Logged, and the entries built before the exception are returned.
            LogHelper.logBamai("wifi scan failed: " + e);
        }
        return list;
    }
}
