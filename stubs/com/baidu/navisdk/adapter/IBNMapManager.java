/* Stand-in for the navigation SDK (outside code that can't be had; the navigation engine is a plain stand-in): written from its callers. */
package com.baidu.navisdk.adapter;

import android.view.ViewGroup;

import com.baidu.mapapi.map.MapView;

public interface IBNMapManager {
    void attach(ViewGroup container);

    void detach(ViewGroup container);

    MapView getMapView();

    void onResume();

    void onPause();

    void setCarLogoVisible(boolean visible);
}
