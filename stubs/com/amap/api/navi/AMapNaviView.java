// Stand-in for the navigation SDK's navigation view (an empty frame): AMapNaviView.
package com.amap.api.navi;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import com.amap.api.maps.AMap;

/**
 * Unlike the SDK view, which shows a navigation map, this frame draws nothing: onCreate only calls
 * onNaviViewLoaded at once, and onResume and onPause are empty.
 */
public class AMapNaviView extends FrameLayout {
    private AMapNaviViewOptions viewOptions = new AMapNaviViewOptions();
    private AMapNaviViewListener listener;
    private int naviMode;
    private int showMode;
    private final AMap map = new AMap();

    public AMapNaviView(Context context) {
        super(context);
    }

    public AMapNaviView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMap getMap() {
        return map;
    }

    public void setAMapNaviViewListener(AMapNaviViewListener listener) {
        this.listener = listener;
    }

    public AMapNaviViewOptions getViewOptions() {
        return viewOptions;
    }

    public void setViewOptions(AMapNaviViewOptions options) {
        this.viewOptions = options;
    }

    public void setShowMode(int mode) {
        this.showMode = mode;
    }

    public void setNaviMode(int mode) {
        this.naviMode = mode;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (listener != null) {
            listener.onNaviViewLoaded();
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        listener = null;
    }
}

