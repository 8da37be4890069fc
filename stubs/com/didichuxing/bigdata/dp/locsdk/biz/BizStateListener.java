// Stand-in for the location SDK: the state listener.
package com.didichuxing.bigdata.dp.locsdk.biz;

public interface BizStateListener {
    /**
     * newV/oldV: the driver id and order id as the state machine passes them.
     */
    void onBizStateChanged(BizState state, String newV, String oldV);
}
