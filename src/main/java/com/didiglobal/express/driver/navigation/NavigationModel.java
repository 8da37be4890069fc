/*
 * Models external map apps the driver can launch for routing. Each subclass reports a type
 * constant, a name and a label resource, and turns a JSON parameter string into a deep-link
 * Intent. Both navigate implementations read fromLat, fromLng, fromName, toLat, toLng, toName and
 * mode from the JSON. They add an origin only when both from coordinates are non-empty, and
 * swallow any parse or launch exception. The Baidu path converts coordinates with gcj02ToBd09
 * before building its URI, while the Gaode path passes them unchanged; NaviMode supplies the mode
 * numbers and the names Baidu expects.
 */
package com.didiglobal.express.driver.navigation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.didi.sdk.util.TextUtil;
import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.service.log.LogService;

import org.json.JSONObject;

import java.util.Locale;

/**
 * 导航入口数据模型
 */
public abstract class NavigationModel {
    public static String TAG = "NavigationModel";
    // 高德地图
    public static final int NAV_MAP_TYPE_GAODE = 1;
    // 百度地图
    public static final int NAV_MAP_TYPE_BAIDU = 2;
    // 内置导航
    public static final int NAV_MAP_TYPE_INTERNAL = 3;

    public abstract int getMapType();
    public abstract String getName();
    public abstract int getLabelResId();
    /**
     * In both subclasses, params must be a JSON object string; null or empty params make navigate
     * do nothing.
     */
    public abstract void navigate(Context ctx, String params);

    // gcj02 坐标转换为 bd09 坐标，返回 {lng, lat}
    public static double[] gcj02ToBd09(double lng, double lat) {
        // Works in polar form: the radius and the angle of (lng, lat) each get a small sinusoidal
        // adjustment, then fixed offsets are added to the resulting longitude and latitude.
        double xPi = Math.PI * 3000.0 / 180.0;
        double z = Math.sqrt(lng * lng + lat * lat) + Math.sin(lat * xPi) * 0.00002;
        double theta = Math.atan2(lat, lng) + Math.cos(lng * xPi) * 0.000003;
        double bdLng = Math.cos(theta) * z + 0.0065;
        double bdLat = z * Math.sin(theta) + 0.006;
        return new double[]{bdLng, bdLat};
    }

    /**
     * 百度地图
     */
    public static class BaiduNavigation extends NavigationModel {
        public int getMapType() {
            return NAV_MAP_TYPE_BAIDU;
        }

        public String getName() {
            return "baidu";
        }

        public int getLabelResId() {
            return R.string.navigation_select_baidu;
        }

        public void navigate(Context ctx, String params) {
            if (!TextUtil.isEmpty(params)) {
                try {
                    JSONObject jsReq = new JSONObject(params);

                    // 使用百度地图 需要经纬度为 bd09,与高德gaode统一使用gcj02  因此从后台获取到得经纬度需要转换
                    double[] fromBd09LngLat = null;
                    // optString returns an empty string for a missing key, so both from
                    // coordinates must be present before an origin is added to the URI.
                    if (!TextUtils.isEmpty(jsReq.optString("fromLat")) && !TextUtils.isEmpty(jsReq.optString("fromLng"))) {
                        //from的转换
                        fromBd09LngLat = gcj02ToBd09(jsReq.optDouble("fromLng"), jsReq.optDouble("fromLat"));
                    }
                    //to的转换
                    double[] toBd09LngLat = gcj02ToBd09(jsReq.optDouble("toLng"), jsReq.optDouble("toLat"));


                    Intent intent = new Intent();
                    StringBuffer buf = new StringBuffer("baidumap://map/direction?");
                    // Any mode number other than Riding or Walking is sent as driving through
                    // modeName. For example, mode 1 gives mode=driving.
                    int mode = jsReq.optInt("mode", NaviMode.Driving);
                    buf.append("mode=");
                    buf.append(NaviMode.modeName(mode));

                    if (fromBd09LngLat != null) {//有from参数
                        if (!TextUtils.isEmpty(jsReq.optString("fromName"))) {
                            // The array is ordered {lng, lat}, so index 1 is formatted first to
                            // produce lat,lng. Locale.US keeps a dot as the decimal separator
                            // whatever the device locale, and the name is URI-encoded.
                            buf.append(String.format(Locale.US, "&origin=latlng:%f,%f|name:%s", fromBd09LngLat[1], fromBd09LngLat[0], Uri.encode(jsReq.optString("fromName"))));
                        } else {
                            buf.append(String.format(Locale.US, "&origin=%f,%f", fromBd09LngLat[1], fromBd09LngLat[0]));
                        }
                    }


                    if (!TextUtils.isEmpty(jsReq.optString("toName"))) {
                        buf.append(String.format(Locale.US, "&destination=latlng:%f,%f|name:%s", toBd09LngLat[1], toBd09LngLat[0], Uri.encode(jsReq.optString("toName"))));
                    } else {
                        buf.append(String.format(Locale.US, "&destination=%f,%f", toBd09LngLat[1], toBd09LngLat[0]));
                    }
                    buf.append("&src=");
                    buf.append(ctx.getPackageName());

                    // Only Riding (3) adds ridingType=1; walking and driving add nothing further.
                    if(mode == NaviMode.Riding) {
                        buf.append("&ridingType=1");
                    }
                    intent.setData(Uri.parse(buf.toString()));
                    // The Intent has data but no explicit package, so it resolves through the
                    // baidumap scheme. If no app handles it, startActivity throws
                    // ActivityNotFoundException, which the catch below swallows.
                    ctx.startActivity(intent);
                    LogService.getInstance().infoWithTag(TAG, "BaiduNavigation onSelect:" + new Object[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 高德地图
     */
    public static class GaodeNavigation extends NavigationModel {
        public int getMapType() {
            return NAV_MAP_TYPE_GAODE;
        }

        public String getName() {
            return "gaode";
        }

        public int getLabelResId() {
            return R.string.navigation_select_gaode;
        }

        public void navigate(Context ctx, String params) {
            if (!TextUtil.isEmpty(params)) {
                try {
                    JSONObject jsReq = new JSONObject(params);
                    // Coordinates are appended exactly as received, with no conversion, unlike the
                    // Baidu path.
                    StringBuffer buf = new StringBuffer("amapuri://route/plan/?sourceApplication=");
                    buf.append(ctx.getPackageName());
                    if (!TextUtils.isEmpty(jsReq.optString("fromLat")) && !TextUtils.isEmpty(jsReq.optString("fromLng"))) {
                        buf.append("&slat=");
                        buf.append(jsReq.optDouble("fromLat"));
                        buf.append("&slon=");
                        buf.append(jsReq.optDouble("fromLng"));
                        if (!TextUtils.isEmpty(jsReq.optString("fromName"))) {
                            buf.append("&sname=");
                            buf.append(Uri.encode(jsReq.optString("fromName")));
                        }
                    }
                    // Unlike Baidu, the raw mode number is sent as t, so Riding sends t=3. The
                    // elebike rideType is appended for every mode.
                    int mode = jsReq.optInt("mode", NaviMode.Driving);
                    buf.append("&dlat=");
                    buf.append(jsReq.optDouble("toLat"));
                    buf.append("&dlon=");
                    buf.append(jsReq.optDouble("toLng"));
                    buf.append("&dev=");
                    buf.append(0);
                    buf.append("&t=");
                    buf.append(mode);
                    buf.append("&rideType=");
                    buf.append("elebike");
                    if (!TextUtils.isEmpty(jsReq.optString("toName"))) {
                        buf.append("&dname=");
                        buf.append(Uri.encode(jsReq.optString("toName")));
                    }
                    LogService.getInstance().infoWithTag(TAG, "uri:" + buf + new Object[0]);

                    Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(buf.toString()));
                    // setPackage limits the Intent to that one app. If it is not installed,
                    // startActivity throws and the catch below swallows the error.
                    intent.setPackage("com.autonavi.minimap");
                    ctx.startActivity(intent);
                    LogService.getInstance().infoWithTag(TAG, "GaodeNavigation onSelect" + new Object[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * These mode numbers are mutable static ints, not constants. modeName maps Riding and Walking
     * to their names and returns driving for every other value, including Driving.
     */
    public static class NaviMode {
        public static int Driving = 0;
        public static int Riding = 3;
        public static int Walking = 2;

        public static String modeName(int modeNo) {
            if (modeNo == Riding) {
                return "riding";
            } else if (modeNo == Walking) {
                return "walking";
            }
            return "driving";
        }
    }

}
