package com.didiglobal.express.driver.baidumap.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.baidumap.fragment.FragmentNavigator;
import com.didiglobal.express.driver.framework.DriverApplication;
import com.didiglobal.express.driver.service.log.LogService;

/**
 * The full-screen turn-by-turn guidance page for a route that is already planned (quick
 * navigation). It shows BNProNaviFragment over the navigation map; leaving guidance goes through
 * the route guide manager.
 */
public class BaiduProNaviActivity extends FragmentActivity {

    public static final String TAG = "BaiduProNaviActivity";
    public static final String EXTRA_ORDER_ID = "order_id";

    public FrameLayout containerLayout = null;
    public FragmentNavigator fragmentNavigator = null;

    /**
     * Opens the page from the given activity, or as a new task from the application when there is
     * none. The extras (order_id, ...) are passed on as they are.
     */
    public static void launch(Activity activity, Bundle extras) {
        Context context = activity != null ? activity : DriverApplication.getAppContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, BaiduProNaviActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Rebuilt by the system: the guidance session is gone, so the page closes.
            finish();
            return;
        }
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_light_result_navi);
        attachMap();
        fragmentNavigator = new FragmentNavigator(this);
        fragmentNavigator.showFragment("BNProNaviFragment", false, null, null);
        LogService.getInstance().infoWithTag(TAG, "onCreate orderId=" + getOrderId());
    }

    public final void attachMap() {
        try {
            containerLayout = findViewById(R.id.frameLayout_container);
            BaiduNaviManagerFactory.getMapManager().attach(containerLayout);
        } catch (Exception e) {
            LogService.getInstance().errorWithTag(TAG, "attachMap error:" + e);
        }
    }

    public void detachMap() {
        try {
            BaiduNaviManagerFactory.getMapManager().detach(containerLayout);
        } catch (Exception e) {
            LogService.getInstance().errorWithTag(TAG, "detachMap error:" + e);
        }
    }

    /**
     * The order this guidance belongs to, or "" when the page was opened without one.
     */
    public String getOrderId() {
        String orderId = getIntent() == null ? null : getIntent().getStringExtra(EXTRA_ORDER_ID);
        return orderId == null ? "" : orderId;
    }

    @Override
    public void onBackPressed() {
        // The guidance page decides whether to leave navigation.
        BaiduNaviManagerFactory.getRouteGuideManager().onBackPressed(false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        BaiduNaviManagerFactory.getRouteGuideManager().onConfigurationChanged(newConfig);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BaiduNaviManagerFactory.getRouteGuideManager().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        detachMap();
        super.onDestroy();
    }
}
