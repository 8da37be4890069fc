/*
 * Decides whether a location fix falls inside a configured latitude/longitude rectangle for China,
 * and reports fixes outside it as a tracking event. The shared instance reads its
 * RestrictLatLngArea from ApolloProxy once, in the constructor, and every later check reads that
 * same object. isRestricted combines a configuration flag with the rectangle test in isInChinaArea
 * and sends at most one event per instance. isInAllowedArea also rejects points inside an optional
 * exclusion rectangle. Both rectangle tests count points on the edges as inside.
 */
package com.didichuxing.bigdata.dp.locsdk;

import android.content.Context;

import androidx.annotation.NonNull;

import com.didi.sdk.util.SystemUtil;
import com.didichuxing.omega.sdk.Omega;

import java.util.HashMap;
import java.util.Map;

public class ChinaAreaManager {

    /**
     * Fixed at construction, so a configuration change only takes effect through a new instance,
     * and getInstance never creates a second one.
     */
    public final RestrictLatLngArea area;  //限制的中国经纬度区域
    /**
     * Starts false and is set true after the first event is sent; later out-of-area fixes still
     * return true but are not reported again by this instance.
     */
    public boolean reported;               //OMEGA数据上报锁

    public ChinaAreaManager() {
        area = ApolloProxy.getRestrictLatLngArea();             //通过阿波罗信号配置中国限制区域
        log("init:" + area);
    }

    public static ChinaAreaManager instance;

    public static void log(String log) {
        LogHelper.debug("ChinaAreaManager, " + log);
    }

    /**
     * Double-checked creation: the first caller builds the instance under the class lock, and
     * later callers return it without locking.
     */
    public static ChinaAreaManager getInstance() {
        if (instance == null) {
            synchronized (ChinaAreaManager.class) {
                if (instance == null) {
                    instance = new ChinaAreaManager();
                }
            }
        }
        return instance;
    }

    public Context context;

    public void setContext(@NonNull Context ctx) {
        context = ctx;
    }

    //判断定位点超过中国限制的经纬度，并将错误数据码异常信息给OMEGA
    public boolean isRestricted(@NonNull DIDILocation location) {
        // With the default allow_none_china_loc of true this branch is skipped, so the method
        // returns false for any point. Example with the flag false: a fix at longitude 140.0,
        // latitude 35.0 exceeds max_longitude 135.09567, so it is restricted. Only the main
        // rectangle is used here; the exclusion rectangle of isInAllowedArea does not apply.
        if (!area.allow_none_china_loc &&                             //不允许海外补点
                !isInChinaArea
                        (location.getLongitude(), location.getLatitude())) { //判定已经超出中国区域
            // The event is sent only when nothing was reported yet and OmegaUtils.isSampled
            // accepts omage_percent. A fix that fails sampling still returns true and leaves
            // reported false, so a later fix can still be reported.
            if (!reported &&
                    OmegaUtils.isSampled(area.omage_percent)) {               //最多上报一次OMEGA
                Map<String, Object> params = new HashMap<>();
                params.put("bad_lng", location.getLongitude());
                params.put("bad_lat", location.getLatitude());
                params.put("acy", location.getAccuracy());
                params.put("spd", location.getSpeed());
                params.put("src", location.getSource());
                params.put("provider", location.getProvider());
                params.put("ddfp", SystemUtil.getIMEI());
                Omega.trackEvent("map_locsdk_restrict_latlng_area_bt", params);
                reported = true;
            }
            return true;
        }
        return false;
    }

    //判定是否在中国大陆范围内
    public boolean isInChinaArea(double longitude, double latitude) {
        // Bounds are inclusive: longitude 73.502355 equals min_longitude and is not less than it,
        // so with latitude 30.0 the result is true.
        return !(longitude < area.min_longitude ||
                longitude > area.max_longitude ||
                latitude < area.min_latitude ||
                latitude > area.max_latitude);
    }

    //位于额外排除区域内的点不允许
    public boolean isInAllowedArea(double longitude, double latitude) {
        // The exclusion box is checked first, and only when exclude_t is set. Example with the
        // defaults and exclude_t true: longitude 121.0 and latitude 24.0 lie within 119.30827 to
        // 122.00646 and 21.88591 to 25.30861. The result is false even though the point is inside
        // the main rectangle.
        if (area.exclude_t &&
                (longitude >= area.tmin_longitude
                        && longitude <= area.tmax_longitude
                        && latitude >= area.tmin_latitude
                        && latitude <= area.tmax_latitude)) {
            return false;
        }
        // Outside the exclusion box, or with exclude_t false, the answer is the plain rectangle
        // test.
        return isInChinaArea(longitude, latitude);
    }

    /**
     * Mutable holder of the bounds and flags read by the checks above; the field initializers
     * supply the starting values.
     */
    public static class RestrictLatLngArea {
        public boolean allow_none_china_loc = true;  //允许补海外点
        public double min_longitude = 73.502355;     //中国经度最小值，正西
        public double max_longitude = 135.09567;     //中国经度最大值，正东
        public double min_latitude = 3.83703;        //中国纬度最小值，正南
        public double max_latitude = 53.563624;      //中国纬度最大值，正北
        /**
         * Has no initializer, so it is 0 unless set; how the value is turned into a sampling
         * decision is up to OmegaUtils.isSampled.
         */
        public int omage_percent;                    //OMEGA异常上报比例
        public boolean exclude_t = false;    //是否启用额外的排除区域
        public double tmin_longitude = 119.30827;      //额外排除区域经度最小值(正西),默认台湾
        public double tmax_longitude = 122.00646;      //额外排除区域经度最大值(正东)
        public double tmin_latitude = 21.88591;        //额外排除区域纬度最小值(正南)
        public double tmax_latitude = 25.30861;        //额外排除区域纬度最大值(正北)

        public int row_length = 498;
        public int column_length = 616;
        public double unit = 0.1;

        @Override
        public String toString() {
            return "RestrictLatLngArea{" +
                    "allow_none_china_loc=" + allow_none_china_loc +
                    ", min_longitude=" + min_longitude +
                    ", max_longitude=" + max_longitude +
                    ", min_latitude=" + min_latitude +
                    ", max_latitude=" + max_latitude +
                    ", omage_percent=" + omage_percent +
                    ", exclude_t=" + exclude_t +
                    ", tmin_longitude=" + tmin_longitude +
                    ", tmax_longitude=" + tmax_longitude +
                    ", tmin_latitude=" + tmin_latitude +
                    ", tmax_latitude=" + tmax_latitude +
                    ", row_length=" + row_length +
                    ", column_length=" + column_length +
                    ", unit=" + unit +
                    '}';
        }
    }

}
