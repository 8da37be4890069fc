// Stand-in for the navigation SDK's extended navigation callbacks: MyNaviListener.
package com.amap.api.navi;

import com.amap.api.navi.model.AmapCarLocation;
import com.amap.api.navi.model.InnerNaviInfo;
import com.amap.api.navi.model.NaviPath;
import com.autonavi.ae.guide.model.NaviCongestionInfo;

public interface MyNaviListener extends AMapNaviListener {
    void onSelectRouteId(int index);

    void carProjectionChange(AmapCarLocation location);

    void onInnerNaviInfoUpdate(InnerNaviInfo info);

    void onInnerNaviInfoUpdate(InnerNaviInfo[] infos);

    void onStopNavi();

    void onUpdateNaviPath();

    void onUpdateTmcStatus(NaviCongestionInfo info);

    void onSuggestChangePath(long oldPathId, long newPathId, int oldPriority, String description);

    void onGpsSignalWeak(boolean weak);

    void updateBackupPath(NaviPath[] backupPaths);
}

