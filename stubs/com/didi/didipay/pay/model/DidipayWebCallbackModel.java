/* Stand-in for the wallet SDK's page message (outside code): a result code, its message and data. */
package com.didi.didipay.pay.model;

import com.didi.didipay.pay.model.pay.DDPSDKCode;

import java.util.Map;

public class DidipayWebCallbackModel {
    public DDPSDKCode code;
    public String message;
    public Map<String, Object> resultMap;
}
