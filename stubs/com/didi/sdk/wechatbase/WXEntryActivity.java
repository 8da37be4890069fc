// Stand-in for the maker's WeChat base SDK (com.didi.sdk.wechatbase): the screen WeChat opens
// (declared as <package>.wxapi.WXEntryActivity). It hands WeChat's intent to the WeChat SDK
// (app id from the manifest's WX_APPID meta-data), which calls onReq/onResp; each is passed on to
// every DiDiWxEventHandler the app registers as a DRouter service.
package com.didi.sdk.wechatbase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.didi.drouter.api.DRouter;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xyzlf.share.library.util.ManifestUtil;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, ManifestUtil.d(this), false);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        for (DiDiWxEventHandler handler : DRouter.build(DiDiWxEventHandler.class).getAllService()) {
            handler.onReq(req, this);
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        for (DiDiWxEventHandler handler : DRouter.build(DiDiWxEventHandler.class).getAllService()) {
            handler.onResp(resp, this);
        }
    }
}
