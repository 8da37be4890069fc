/*
 * One planned route with ID, time, distance, coordinates, labels, light count, strategy and toll,
 * or, after a failed request, only an error text.
 */
package com.didi.hummerx.comp.lib.baidu.model;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.List;

public class DDRouteInfo implements Serializable {
    /**
     * 路线id
     */
    public int routeId;
    /**
     * 预计到达时长
     */
    public long time;
    /**
     * 路程总长
     */
    public long distance;
    /**
     * 路线坐标点列表
     */
    public List<DDLatLng> coordinates;
    /**
     * 路线标签
     */
    public String labels;
    /**
     * 红绿灯个数
     */
    public int lightNum;
    /**
     * 导航策略
     */
    public int naviType;
    /**
     * 过路费
     */
    public int toll;

    /**
     * 错误信息
     */
    public String errDetail;

    public DDRouteInfo(String routeId, long time, long distance, List<DDLatLng> coordinates, String labels, int lightNum) {
        // Integer.parseInt throws NumberFormatException for a null or non-numeric routeId such as
        // "r1", so route IDs must be decimal integers that fit in an int.
        this.routeId = Integer.parseInt(routeId);
        this.time = time;
        this.distance = distance;
        this.coordinates = coordinates;
        this.labels = labels;
        this.lightNum = lightNum;
    }

    @NonNull
    @Override
    public String toString() {
        // Returns Object's default class-name-and-hash string, not the field values.
        return super.toString();
    }

    /**
     * Same as the six-argument constructor but also sets toll, which the other one leaves at 0.
     */
    public DDRouteInfo(String routeId, long time, long distance, List<DDLatLng> coordinates, String labels, int lightNum,int toll) {
        this.routeId = Integer.parseInt(routeId);
        this.time = time;
        this.distance = distance;
        this.coordinates = coordinates;
        this.labels = labels;
        this.lightNum = lightNum;
        this.toll = toll;
    }

    /**
     * 用于引导失败
     */
    public DDRouteInfo(String errDetail) {
        // Only errDetail is set; routeId, time and distance stay 0 and coordinates stays null.
        this.errDetail = errDetail;
    }

    /**
     * Leaves every field at its default, to be filled in directly.
     */
    public DDRouteInfo() {
    }
}
