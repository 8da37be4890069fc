/* Stand-in for the wallet SDK's page result callback (outside code). */
package com.didi.didipay.pay;

import com.didi.didipay.pay.model.pay.DDPSDKCode;

import java.util.Map;

public interface DiDiPayCompleteCallBack {
    void onComplete(DDPSDKCode code, String msg, Map map);
}
