/* Stand-in for the map SDK (outside code that can't be had; the renderer is a plain stand-in): written from its callers. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/** The map's view: an empty frame whose touches and layout reach its BaiduMap. */
public class MapView extends FrameLayout {
    private final BaiduMap map;
    private String customStylePath;
    private boolean customStyleEnabled;
    private boolean zoomControlsShown = true;
    private boolean destroyed;
    private float downX, downY;

    public MapView(Context context) {
        this(context, (BaiduMapOptions) null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new BaiduMap(this, null);
    }

    public MapView(Context context, BaiduMapOptions options) {
        super(context);
        map = new BaiduMap(this, options == null ? null : options.mapStatus);
        if (options != null) zoomControlsShown = options.zoomControlsEnabled;
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        destroyed = true;
        map.clear();
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void showZoomControls(boolean show) {
        zoomControlsShown = show;
    }

    /**
     * Ignores its argument in this stub; the real map view shows or hides its scale bar.
     */
    public void showScaleControl(boolean show) {
    }

    /**
     * Only stored here and never read, so no style is loaded; the real SDK draws the map with the
     * style file at this path.
     */
    public void setMapCustomStylePath(String path) {
        customStylePath = path;
    }

    public void setMapCustomStyleEnable(boolean enable) {
        customStyleEnabled = enable;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) post(map::onLoaded);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean click = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            click = Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop;
        }
        map.onTouch(event, click);
        return true;
    }
}
