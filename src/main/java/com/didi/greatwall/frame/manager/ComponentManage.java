/*
 * Starts a chain by storing the caller's listener in the shared Constants.componentListener, then
 * navigating through GreatWallMiddleHelper with the params' context.
 */
package com.didi.greatwall.frame.manager;

import com.didi.greatwall.frame.component.act.GreatWallMiddleHelper;
import com.didi.greatwall.frame.component.toolkit.Constants;
import com.didi.greatwall.protocol.ComponentListener;

public class ComponentManage {

    public static void launch(GreatWallParams params, ComponentListener listener) {
        Constants.componentListener = listener;
        GreatWallMiddleHelper.navigate(params.getContext());
    }

}
