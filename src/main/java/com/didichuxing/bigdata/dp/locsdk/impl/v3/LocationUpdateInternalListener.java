package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.ErrInfo;

public interface LocationUpdateInternalListener {
    /**
     * elapsed: the SDK's time line (ms since the loop started) at which the location came.
     */
    void onLocationChanged(DIDILocation location, long elapsed);

    void onLocationError(ErrInfo errInfo, long elapsed);
}
