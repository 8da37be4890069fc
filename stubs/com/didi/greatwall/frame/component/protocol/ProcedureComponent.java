/* Stand-in for the verification SDK's com.didi.greatwall.frame.component.protocol.ProcedureComponent:
 * a component whose step is a server procedure; it is created with the procedure's result. */
package com.didi.greatwall.frame.component.protocol;

import com.didi.greatwall.protocol.Component;

public interface ProcedureComponent extends Component {
}
