/* Stand-in for the face SDK base's com.didichuxing.dfbasesdk.data.ResultNothing: the payload of a
 * gateway answer that carries nothing. */
package com.didichuxing.dfbasesdk.data;

import java.io.Serializable;

public class ResultNothing implements Serializable {
}
