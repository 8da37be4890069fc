/* Stand-in for the pay SDK bridge's wallet page callback (outside code): result code, message, result data. */
package com.didi.paysdk_business_base.didipay;

import java.util.Map;

public interface DiDiPayCompleteCallBack {
    void a(DDPSDKCode code, String msg, Map params);
}
