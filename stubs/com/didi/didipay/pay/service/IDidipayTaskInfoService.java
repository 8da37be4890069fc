/* Stand-in for the wallet SDK's task-info service interface (outside code); the host app provides it through ServiceRegistry. */
package com.didi.didipay.pay.service;

import android.content.Context;

import com.didi.didipay.pay.model.pay.DDPSDKPayParams;

import java.util.Map;

public interface IDidipayTaskInfoService {
    Context getContext();

    DDPSDKPayParams getPayParams();

    Map<String, String> getUtmInfo();
}
