/*
 * Receives navigation-screen UI events from the Baidu navigation SDK, such as button clicks, map
 * moves and clicks, and zoom or full-view changes. Every handler has an empty body, so an instance
 * of this class reacts to nothing, and a subclass overrides only the events it needs.
 */
package com.didi.hummerx.comp.lib.baidu.navi;

import com.baidu.navisdk.adapter.IBNaviViewListener;

/**
 * 对导航界面监听器的实现
 */
public class BaiduNaviViewListener extends IBNaviViewListener{

    /**
     * A refresh click is ignored unless a subclass overrides this method.
     */
    @Override
    public void onRefreshBtnClick() {

    }

    /**
     * 返回按钮点击事件
     */
    @Override
    public void onNaviBackClick() {

    }
    /**
     * Panning the map causes no side effect here.
     */
    @Override
    public void onMapMoved() {

    }

    /**
     * 地图点击事件
     * @param x 视图x坐标
     * @param y 视图y坐标
     */
    @Override
    public void onMapClicked(double x, double y) {
    }

    /**
     *  全览视图窗口点击
     */
    @Override
    public void onFullViewWindowClick(boolean isShow) {

    }


    /**
     * 切换路线点击事件
     */
    @Override
    public void onNaviTurnClick() {

    }

    /**
     * 调出更多设置点击事件
     */
    @Override
    public void onNaviSettingClick() {

    }

    /**
     * @param zoomLevel 地图当前级别
     */
    @Override
    public void onZoomLevelChange(int zoomLevel) {

    }

    /**
     * 全览按钮点击事件
     */
    @Override
    public void onFullViewButtonClick(boolean isFullView) {

    }
    /**
     * A click on the main info panel is also a no-op.
     */
    @Override
    public void onMainInfoPanCLick() {

    }

    /**
     * 底部栏点击事件
     */
    @Override
    public void onBottomBarClick(Action action) {
    }


    /**
     * 浮层被点击
     */
    @Override
    public void onFloatViewClicked() {

    }

}
