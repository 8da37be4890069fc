// Stand-in for the fused-location SDK: the bad-GPS callback.
package com.didi.flp;

public interface NoFusionListener {
    /**
     * Called when the GPS is judged too bad to fuse.
     */
    void onNoFusion();
}
