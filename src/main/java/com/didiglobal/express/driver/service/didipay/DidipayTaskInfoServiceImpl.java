/*
 * Answers the payment SDK's questions about the current checkout task. The context comes from
 * DidipayAPI, and the pay parameters and ext info come from the DidipayTask singleton. Nothing is
 * stored here, so each call reflects the SDK's state at that moment.
 */
package com.didiglobal.express.driver.service.didipay;

import android.content.Context;

import com.didi.didipay.pay.DidipayAPI;
import com.didi.didipay.pay.DidipayTask;
import com.didi.didipay.pay.model.pay.DDPSDKPayParams;
import com.didi.didipay.pay.service.IDidipayTaskInfoService;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import java.util.Map;

@ServiceProvider(value = IDidipayTaskInfoService.class)
public class DidipayTaskInfoServiceImpl implements IDidipayTaskInfoService {


    @Override
    public Context getContext() {
        return DidipayAPI.getApplicationContext();
    }

    @Override
    public DDPSDKPayParams getPayParams() {
        return DidipayTask.getInstance().getPayParams();
    }

    @Override
    public Map<String, String> getUtmInfo() {
        // UTM info is served straight from the task's ext info map.
        return DidipayTask.getInstance().getExtInfo();
    }
}
