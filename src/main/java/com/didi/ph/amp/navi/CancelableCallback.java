/*
 * No-op AMap.CancelableCallback for when neither finish nor cancel needs handling.
 */
package com.didi.ph.amp.navi;

import com.amap.api.maps.AMap;

public class CancelableCallback implements AMap.CancelableCallback {

    @Override
    public void onFinish() {
    }

    @Override
    public void onCancel() {
    }
}
