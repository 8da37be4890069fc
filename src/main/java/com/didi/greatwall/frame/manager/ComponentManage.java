package com.didi.greatwall.frame.manager;

import com.didi.greatwall.frame.component.act.GreatWallMiddleHelper;
import com.didi.greatwall.frame.component.toolkit.Constants;
import com.didi.greatwall.protocol.ComponentListener;

public class ComponentManage {

    /**
     * The params and the listener are kept in static fields (the scene is requested with these
     * params), so a second launch replaces the first one's.
     */
    public static void launch(GreatWallParams params, ComponentListener listener) {
        Constants.PARAMS = params;
        Constants.componentListener = listener;
        GreatWallMiddleHelper.navigate(params.getContext());
    }

}
