package com.didi.hummerx.comp.lib.baidu.navi;

import android.graphics.Bitmap;
import android.view.View;

import com.baidu.navisdk.adapter.IBNaviListener;
import com.baidu.navisdk.adapter.struct.BNHighwayInfo;
import com.baidu.navisdk.adapter.struct.BNRoadCondition;
import com.baidu.navisdk.adapter.struct.BNaviInfo;
import com.baidu.navisdk.adapter.struct.BNaviLocation;

import java.util.List;

/**
 * 对导航模块监听器的实现，导航过程的主要信息通过此接口回调告知诱导引擎使用者。
 */
public abstract class BaiduNaviListener extends IBNaviListener {
    /**
     * 导航诱导信息发生改变
     * @param naviInfo 诱导信息
     */
    @Override
    public void onGuideInfoUpdate(BNaviInfo naviInfo) {

    }

    /**
     * 视图切换状态得到确定
     * @param mode 视图模式
     */
    @Override
    public void onMapStateChange(MapStateMode mode) {

    }

    /**
     * 放大图信息更新通知
     */
    @Override
    public void onEnlargeMapUpdate(Action action, View view, final String name, final int imgWidth, final String strRouteIDs, Bitmap bitmap) {

    }

    /**
     * 快速出高速切换通知
     * @param action 进入或退出
     * @param name  进入或退出的高速名称
     */
    @Override
    public void onFastExitWayInfoUpdate(Action action, final String name, final int imageType, final String dist) {

    }
    /**
     * 主辅路切换信息通知。
     * @param mainSideBridge 主辅路状态
     */
    @Override
    public void onMainSideBridgeUpdate(int mainSideBridge) {

    }
    /**
     * 高速出入口信息变化回调。
     * @param action 进入或退出高速
     * @param info 高速出入诱导信息数据
     */
    @Override
    public void onHighWayInfoUpdate(Action action, BNHighwayInfo info) {

    }

    /**
     * 已经到达途经点
     * @param wayPointIndex 途经点索引
     */
    @Override
    public void onArrivedWayPoint(int wayPointIndex) {

    }

    /**
     * 已经到达终点
     */
    @Override
    public void onArriveDestination() {

    }

    /**
     * 日夜模式切换通知
     * @param dayNightMode 日夜模式
     */
    @Override
    public void onDayNightChanged(DayNightMode dayNightMode) {

    }

    /**
     * 导航信息提示
     * @param message 提示消息的概要描述
     */
    @Override
    public void onNotificationShow(String message) {

    }
    /**
     * 回调通知GPS定位信息
     * @param loc GPS
     */
    @Override
    public void onLocationChange(BNaviLocation loc) {

    }
    /**
     * 刷新前方路况信息.
     * @param totalConditionLength 道路总长度
     * @param allRoadConditions 路况列表
     */
    @Override
    public void onRoadConditionInfoUpdate(double totalConditionLength, List<BNRoadCondition> allRoadConditions) {

    }

    /**
     * 发现重度拥堵
     */
    @Override
    public void onHeavyTraffic() {

    }
    /**
     * 道路名称更新
     * @param roadName 道路名称
     */
    @Override
    public void onRoadNameUpdate(String roadName) {

    }

    /**
     * 速度更新
     */
    @Override
    public void onSpeedUpdate(int speedKm, int speedPercent) {
    }

    /**
     * 导航诱导剩余路程、剩余时间信息更新
     * @param remainDist 剩余路程
     * @param remainTime 剩余时间
     */
    @Override
    public void onRemainInfoUpdate(int remainDist, int remainTime) {

    }

    /**
     * 发生偏航，正在重新算路
     * @param msg 消息
     */
    @Override
    public void onStartYawing(String msg) {

    }

    /**
     * 经过中间点
     * @param viaPointIndex 中间点索引
     */
    @Override
    public void onYawingArriveViaPoint(int viaPointIndex) {

    }

    /**
     * 重算成功
     */
    @Override
    public void onYawingSuccess() {

    }
}
