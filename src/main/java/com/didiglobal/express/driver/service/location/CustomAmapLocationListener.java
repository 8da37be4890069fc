/*
 * Callback that receives raw AMap location fixes, or a notice that locating failed.
 */
package com.didiglobal.express.driver.service.location;

import com.amap.api.location.AMapLocation;

public interface CustomAmapLocationListener {
    void onLocationChanged(AMapLocation aMapLocation);

    void error();
}
