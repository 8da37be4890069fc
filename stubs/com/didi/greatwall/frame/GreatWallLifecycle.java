/* Stand-in for the verification SDK's com.didi.greatwall.frame.GreatWallLifecycle: a hook that
 * GreatWall.init loads through ServiceLoader and tells of init and destroy. */
package com.didi.greatwall.frame;

import android.content.Context;

public interface GreatWallLifecycle {
    void onInit(Context context);

    void onDestroy(Context context);
}
