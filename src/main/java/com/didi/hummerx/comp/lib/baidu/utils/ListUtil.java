/*
 * Builds JSON array text from DDLatLng points by string concatenation.
 */
package com.didi.hummerx.comp.lib.baidu.utils;

import com.didi.hummerx.comp.lib.baidu.model.DDLatLng;

import java.util.List;

/**
 * 列表工具
 */
public class ListUtil {

    public final static String TAG = "ExpressDriver_ListUtil";

    /**
     * Null or empty input gives []. Otherwise each point is written with a trailing comma, and the
     * final comma is deleted before the closing bracket.
     */
    public static String toLatLngJson(List<DDLatLng> list) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("[");

        if (list != null && list.size() > 0) {
            for (DDLatLng latLng : list) {
                String point = "{" + "\"lat\":" + latLng.lat + "," + "\"lng\":" + latLng.lng + "},";
                buffer.append(point);
            }

            // 去除最后一个逗号
            buffer.deleteCharAt(buffer.length() - 1);
        }

        buffer.append("]");

        return buffer.toString();
    }
}
