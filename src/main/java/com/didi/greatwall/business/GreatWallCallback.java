/*
 * Result codes a GreatWall caller receives through the inherited onResult, from SUCCESS 0 to
 * REQUEST_ERROR 4, plus NO_INIT -1.
 */
package com.didi.greatwall.business;

import com.didi.greatwall.protocol.ComponentListener;

public interface GreatWallCallback extends ComponentListener {
    int SUCCESS = 0;
    int FAIL = 1;
    int STOP = 2;
    int NEUTRAL = 3;
    int REQUEST_ERROR = 4;
    int NO_INIT = -1;
}
