/*
 * Network state snapshot delivered to CommonBlameTracker's onNetworkConfig. equals and hashCode
 * both cover all six fields, so equal snapshots hash alike.
 */
package com.didiglobal.express.driver.event;

import android.text.TextUtils;

/**
 * 网络发生改变时产生的数据
 *
 */
public class NetworkConfigEvent {

    /** 网络是否可用 */
    public boolean isConnected;
    /** 飞行模式是否开启 */
    public boolean isAirplaneModeOn;
    /** sim卡是否可用 */
    public boolean isSimReady;
    /** 移动数据是否打开 */
    public boolean isDataOn;
    /** WiFi是否打开 */
    public String wifi;
    /** 运营商 */
    public String type;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        // instanceof also accepts subclasses of this event.
        if (!(o instanceof NetworkConfigEvent)) return false;

        NetworkConfigEvent that = (NetworkConfigEvent) o;
        // TextUtils.equals counts two nulls as equal, which matches the zero hash used for null
        // strings below.
        return isConnected == that.isConnected && isAirplaneModeOn ==
                that.isAirplaneModeOn && isSimReady == that.isSimReady && isDataOn == that.isDataOn &&
                TextUtils.equals(wifi, that.wifi) && TextUtils.equals(this.type, that.type);
    }

    @Override
    public int hashCode() {
        // Boolean.hashCode gives 1231 for true and 1237 for false. Shifting that small positive
        // value right by 32 gives 0, so result starts at 1231 or 1237.
        long connectedHash = ((Boolean) isConnected).hashCode();
        int result = (int) (connectedHash ^ connectedHash >>> 32);
        // Each step multiplies by 31 and adds the next field; for example, connected with airplane
        // mode off gives 1231*31+1237 = 39398.
        result = result * 31 + ((Boolean) isAirplaneModeOn).hashCode();
        result = result * 31 + ((Boolean) isSimReady).hashCode();
        result = result * 31 + ((Boolean) isDataOn).hashCode();
        result = result * 31 + (wifi != null ? wifi.hashCode() : 0);
        result = result * 31 + (type != null ? type.hashCode() : 0);
        return result;
    }
}
