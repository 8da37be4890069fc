/* Stand-in for the verification SDK's com.didi.greatwall.frame.http.data.ParamResult: the
 * parameters of a car-face run (biz code as text, one id). */
package com.didi.greatwall.frame.http.data;

import java.io.Serializable;

public class ParamResult implements Serializable {
    public String carBizCode;
    public String oneId;
}
