// Stand-in for the maker's WeChat base SDK (com.didi.sdk.wechatbase): the app's handler of what
// WeChat sends back (found as DRouter @Service implementations).
package com.didi.sdk.wechatbase;

import android.app.Activity;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface DiDiWxEventHandler {
    void onReq(BaseReq req, Activity activity);

    void onResp(BaseResp resp, Activity activity);
}
