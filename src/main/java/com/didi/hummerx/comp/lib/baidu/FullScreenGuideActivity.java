/*
 * Hosts the navigation SDK's route guide as a full-screen activity. onCreate asks the guide
 * manager for its view with the full-screen flag set. It then registers listeners that finish the
 * activity on arrival or on the guide's back button. Each lifecycle, back, configuration, result
 * and permission event is forwarded to the same manager, which is fetched from the factory on
 * every call instead of being held in a field.
 */
package com.didi.hummerx.comp.lib.baidu;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.baidu.navisdk.adapter.IBNRouteGuideManager;
import com.baidu.navisdk.adapter.struct.BNGuideConfig;
import com.didi.hummerx.comp.lib.baidu.navi.BaiduNaviListener;
import com.didi.hummerx.comp.lib.baidu.navi.BaiduNaviViewListener;

/**
 * Full-screen turn-by-turn guidance of the route the map view planned: the navigation SDK's guide
 * view fills the screen; arriving or leaving the guide closes the screen.
 */
public class FullScreenGuideActivity extends AppCompatActivity {

    private IBNRouteGuideManager guideManager() {
        return BaiduNaviManagerFactory.getRouteGuideManager();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle params = new Bundle();
        params.putBoolean("is_support_full_screen", true);
        // The guide view is created with this activity. When it comes back null, an empty
        // FrameLayout is set instead, so the activity still has a content view.
        View guideView = guideManager().onCreate(this, new BNGuideConfig.Builder().params(params).build());
        if (guideView != null) {
            setContentView(guideView);
        } else {
            setContentView(new FrameLayout(this));
        }
        // The base listener's behaviour runs first through super, then the screen closes.
        guideManager().setNaviListener(new BaiduNaviListener() {
            @Override
            public void onArriveDestination() {
                super.onArriveDestination();
                finish();
            }
        });
        guideManager().setNaviViewListener(new BaiduNaviViewListener() {
            @Override
            public void onNaviBackClick() {
                super.onNaviBackClick();
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        guideManager().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        guideManager().onResume();
    }

    @Override
    protected void onPause() {
        // Pause and stop reach the guide before the activity's own handling, the reverse of the
        // order used for start and resume.
        guideManager().onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        guideManager().onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The navigation listener is cleared before the guide is destroyed, so a later arrival no
        // longer reaches this finished activity.
        guideManager().setNaviListener(null);
        guideManager().onDestroy(false);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The guide sees the back press first; super then closes the activity.
        guideManager().onBackPressed(false);
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        guideManager().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results and permission answers go to the guide after the activity's own handling.
        guideManager().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        guideManager().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
