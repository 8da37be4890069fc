/* Stand-in for the face SDK base's com.didichuxing.dfbasesdk.data.BaseInnerResult: the common
 * base of the inner results of the gateway ({code, message}); each flow's result extends it. */
package com.didichuxing.dfbasesdk.data;

import java.io.Serializable;

public class BaseInnerResult implements Serializable {
    public int code;
    public String message;
}
