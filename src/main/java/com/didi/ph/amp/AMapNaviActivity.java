/*
 * Shows AMap turn-by-turn navigation in a full screen. onCreate inflates the layout and registers
 * this activity as the view's listener. It then forwards the saved state to AMapNaviView, selects
 * the route named by the ROUTE_ID extra, starts navigation and applies the display options. The
 * onResume, onPause and onDestroy callbacks are passed on to the navigation view so its map
 * follows the activity lifecycle. A back click inside the navigation view finishes the activity.
 */
package com.didi.ph.amp;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.model.RouteOverlayOptions;

/**
 * Only onNaviBackClick among the AMapNaviViewListener callbacks does anything; the rest are empty
 * implementations the interface requires.
 */
public class AMapNaviActivity extends AppCompatActivity implements AMapNaviViewListener {
    /**
     * Intent extra key for an int route id; when the extra is absent, startSelectedRoute reads -1.
     */
    public static final String ROUTE_ID = "routeId";
    private AMapNaviView mAMapNaviView;

    private PopupWindow popupWindow;
    private RelativeLayout mainLayout;
    private boolean hightspeed;
    private boolean avoidhightspeed;
    private boolean congestion;
    private RadioButton radioButtonFirst;
    private RadioButton radioButtonSecond;
    private CheckBox checkBox;

    public static double lastLatitude = 0;
    public static double lastLongitude = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activty_amap_navi);
        mainLayout = findViewById(R.id.layout_main);
        mAMapNaviView = findViewById(R.id.navi_view);
        mAMapNaviView.setAMapNaviViewListener(this);
        // The view must receive onCreate before startSelectedRoute calls setNaviMode on it.
        mAMapNaviView.onCreate(savedInstanceState);
        startSelectedRoute();
        configureNaviView();
        // Sets the static flag on HMXAMapView to record that navigation was opened; nothing in
        // this class sets it back.
        HMXAMapView.isGotoAMapNavi = true;
    }


    private void configureNaviView() {
        if (mAMapNaviView == null) { return; }

        AMapNaviViewOptions aMapNaviViewOptions = new AMapNaviViewOptions();
        // 走过的路线自动置灰
        aMapNaviViewOptions.setAfterRouteAutoGray(true);
        // 设置自车位置锁定，true 为锁定状态。
        aMapNaviViewOptions.setAutoLockCar(true);
        // 是否开启路口放大图
        aMapNaviViewOptions.setModeCrossDisplayShow(true);
        // 实景路口放大图
        aMapNaviViewOptions.setRealCrossDisplayShow(true);
        // 自动切换黑夜模式
        aMapNaviViewOptions.setAutoNaviViewNightMode(true);
        // 设置：导航期间屏幕常亮
        aMapNaviViewOptions.setScreenAlwaysBright(true);
        // A tilt of 0 keeps the map viewed straight down instead of at an angle.
        aMapNaviViewOptions.setTilt(0);
        // 设置导航界面路况条 true 为显示，false 为隐藏。
        aMapNaviViewOptions.setTrafficBarEnabled(true);
        // 设置导航是否显示路况线，true 为显示，false 为隐藏。
        aMapNaviViewOptions.setTrafficLine(true);
        // 设置导航是否刷新路况条 ，true 为刷新，false 为不刷新。
        aMapNaviViewOptions.setTrafficInfoUpdateEnabled(true);
        // 设置是否显示路况图层
        aMapNaviViewOptions.setTrafficLayerEnabled(true);

        // 3D转向箭头样式
        RouteOverlayOptions routeOverlayOptions = new RouteOverlayOptions();
        // The arrow colors come from resources, so they can be changed without touching this code.
        routeOverlayOptions.setArrowColor(this.getResources().getColor(R.color.map_arrow));
        routeOverlayOptions.setTurnArrowIs3D(true);
        routeOverlayOptions.setArrowSideColor(this.getResources().getColor(R.color.map_arrow_side));

        aMapNaviViewOptions.setRouteOverlayOptions(routeOverlayOptions);

        // The options object takes effect only here, after every setter above has run.
        mAMapNaviView.setViewOptions(aMapNaviViewOptions);
    }

    private void startSelectedRoute() {
        int routeId = getIntent().getIntExtra(ROUTE_ID, -1);
        AMapNavi aMapNavi = AMapNavi.getInstance(this);
        // The paths map is keyed by route id. An id of -1, or any id it does not contain, skips
        // selectRouteId and leaves the SDK's current selection in place.
        if (aMapNavi.getNaviPaths() != null && aMapNavi.getNaviPaths().containsKey(routeId)) {
            aMapNavi.selectRouteId(routeId);
        }
        mAMapNaviView.setNaviMode(0);
        // Navigation starts whether or not a route was selected above.
        aMapNavi.startNavi(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the navigation view's resources along with the activity.
        mAMapNaviView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAMapNaviView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAMapNaviView.onPause();
    }

    @Override
    public boolean onNaviBackClick() {
        // Closes the screen when the user presses back inside the navigation view.
        finish();
        return true;
    }

    @Override
    public void onNaviMapMode(int mode) {

    }

    @Override
    public void onNaviCancel() {

    }


    @Override
    public void onNaviTurnClick() {

    }


    @Override
    public void onNextRoadClick() {

    }

    @Override
    public void onScanViewButtonClick() {

    }

    @Override
    public void onNaviViewLoaded() {
    }

    @Override
    public void onMapTypeChanged(int type) {
    }

    @Override
    public void onNaviSetting() {

    }

    @Override
    public void onNaviViewShowMode(int mode) {

    }

    @Override
    public void onLockMap(boolean locked) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //判断是否是返回键
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // A showing popup takes the back press first and consumes it; otherwise the default
            // handling runs and the activity closes.
            if (this.popupWindow != null && this.popupWindow.isShowing()) {
                this.popupWindow.dismiss();
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }
}
