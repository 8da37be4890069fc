/*
 * Receives each union network location or error, together with the elapsed value the confessor
 * held when its callback ran.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.ErrInfo;

/**
 * 网络升级Union模式 定位监听器
 */

interface NlpUnionLocListener {

    void onLocation(DIDILocation loc, long elapsed);

    void onError(ErrInfo errInfo, long elapsed);

}
