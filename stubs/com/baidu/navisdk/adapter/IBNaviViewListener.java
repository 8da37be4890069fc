/* Stand-in for the navigation SDK (outside code that can't be had; the navigation engine is a plain stand-in): written from its callers. */
package com.baidu.navisdk.adapter;

/** Guidance-view events; every callback is empty, so a subclass overrides the ones it needs. */
public class IBNaviViewListener {
    public enum Action {
        ContinueNavi, OpenSetting
    }

    public void onRefreshBtnClick() {
    }

    public void onNaviBackClick() {
    }

    public void onMapMoved() {
    }

    public void onMapClicked(double x, double y) {
    }

    public void onFullViewWindowClick(boolean isShow) {
    }

    public void onNaviTurnClick() {
    }

    public void onNaviSettingClick() {
    }

    public void onZoomLevelChange(int zoomLevel) {
    }

    public void onFullViewButtonClick(boolean isFullView) {
    }

    public void onMainInfoPanCLick() {
    }

    public void onBottomBarClick(Action action) {
    }

    public void onFloatViewClicked() {
    }
}
