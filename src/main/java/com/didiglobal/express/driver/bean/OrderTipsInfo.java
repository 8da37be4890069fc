/*
 * A serializable tips message with a title, content, style and an optional PushInfo block holding
 * a title, subtitle, show flag and coordinates. fromMap builds a PushInfo from a loosely typed
 * map, and the getters replace missing values with defaults so callers do not receive null.
 */
package com.didiglobal.express.driver.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Map;

public class OrderTipsInfo implements Serializable {
    public static class PushInfo implements Serializable {
        public boolean show;  // 是否显示geo信息
        public String title;  // 标题
        public String subTitle;  // 副标题
        public double lng;
        public double lat;
    }

    public String title;
    public String content;
    public int style;
    public PushInfo pushInfo;

    /**
     * A null map gives null. A missing key gives "" for title and subTitle and false for show, and
     * lng and lat are never read, so they stay 0.0.
     */
    public static PushInfo fromMap(Map<String, Object> map) {
        if (map == null) {
            return null;
        }
        PushInfo pushInfo = new PushInfo();
        pushInfo.title = map.containsKey("title")?(String) map.get("title"):"";
        pushInfo.subTitle = map.containsKey("subTitle")?(String)map.get("subTitle"):"";
        pushInfo.show =  map.containsKey("show")&&(boolean)map.get("show");
        return pushInfo;
    }
    public String getContent() {
        // Null or empty content is reported as "0".
        return TextUtils.isEmpty(content) ? "0" : content;
    }

    public PushInfo getPushInfo() {
        // Creates the empty PushInfo lazily and stores it, so later calls return the same instance
        // and it is serialized with this object.
        if (pushInfo == null) {
            pushInfo = new PushInfo();
        }
        return pushInfo;
    }
}
