/* Stand-in for the verification SDK's com.didi.greatwall.frame.component.toolkit.Constants: the
 * state one verification run shares between its entry, screens and components. */
package com.didi.greatwall.frame.component.toolkit;

import com.didi.greatwall.frame.manager.GreatWallParams;
import com.didi.greatwall.protocol.ComponentListener;

public class Constants {
    /** Params of the most recent GreatWall.requestParams / runComponents. */
    public static GreatWallParams PARAMS;
    /** Read by the screens that run a chain; the same run's params. */
    public static GreatWallParams greatWallParams;
    /** Caller's listener of the run that is being started; taken (and cleared) by the screen. */
    public static ComponentListener componentListener;
    public static String cameraPermissionInstructions;
    public static String custom_host;
}
