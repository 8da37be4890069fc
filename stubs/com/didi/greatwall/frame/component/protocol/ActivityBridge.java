/* Stand-in for the verification SDK's com.didi.greatwall.frame.component.protocol.ActivityBridge:
 * the procedure state that the progress screen/helper read after they are started. */
package com.didi.greatwall.frame.component.protocol;

import com.didi.greatwall.protocol.ComponentListener;

public class ActivityBridge {
    public static String procedureId;
    public static ProcedureComponent procedureComponent;
    public static ProcedureComponent currentComponent;
    public static ComponentListener componentListener;
    public static ComponentListener listener;
}
