/*
 * Handles WeChat callbacks through the DiDiWxEventHandler service. A request carrying an
 * in-message payload is parsed as JSON and stored in either WxSceneParamInstance or
 * SharePocketParamInstance. After that, the handler either starts PrivacyActivity on a cold start
 * or notifies the running Hummer and DRN layers. A mini-program launch response stores
 * share-pocket params from its extMsg, and every response is re-broadcast with its error code.
 */
package com.veltania.express.driver.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.didi.drouter.annotation.Service;
import com.didi.hummer.core.util.HMGsonUtil;
import com.didi.sdk.wechatbase.DiDiWxEventHandler;
import com.didiglobal.express.driver.bean.SharePocketParamInstance;
import com.didiglobal.express.driver.bean.WxSceneParamInstance;
import com.didiglobal.express.driver.env.config.TraceHelper;
import com.didiglobal.express.driver.launch.PrivacyActivity;
import com.didiglobal.express.driver.service.log.LogService;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;

/**
 * 微信回调事件处理
 *
 */
@Service(cache = 0, function = DiDiWxEventHandler.class, priority = 0)
public class WXEntryActivity implements DiDiWxEventHandler {

  public static final String TAG = "WXEntryActivity";

  @Override
  public void onReq(BaseReq req, Activity activity) {

    LogService.getInstance().info("onReq call");
    try {
      LogService.getInstance()
          .info("onReq call type " + req.getType());
      // Only show-message requests are parsed; other request types skip straight to the task-root
      // branch below.
      if (req.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {
        String data=((ShowMessageFromWX.Req)req).message.messageExt;
        if(!TextUtils.isEmpty(data)){
          LogService.getInstance()
              .info("onReq call data" + data);
          WxSceneParamInstance.WxSceneParam wxSceneParam = WxSceneParamInstance.fromJson(data);
          // Scene params are kept only when the scene is positive; a null result or a scene of
          // zero or less falls back to reading the same text as share-pocket params.
          if (wxSceneParam != null && wxSceneParam.scene > 0) {
            WxSceneParamInstance.getInstance().saveParams(wxSceneParam);
          } else {
            SharePocketParamInstance.SharePocketParams params = (SharePocketParamInstance.SharePocketParams) HMGsonUtil.a(data, SharePocketParamInstance.SharePocketParams.class);
            if (params != null) {
              SharePocketParamInstance.getInstance().saveParams(params);
              TraceHelper.trackWechatJump(params);//微信跳转埋点
            }
          }
        }
      }
    } catch (Exception e) {
      // Any parsing or cast failure is only logged, so the launch step below still runs.
      LogService.getInstance()
          .errorWithMessageAndThrowable("WXEntryActivity onReq error ", e);
    }

    // Being task root means no other activity of the app sits below this one, which is treated as
    // a cold start: scene params are held in memory while PrivacyActivity launches, instead of
    // being pushed to running screens.
    if (activity.isTaskRoot()) {
      LogService.getInstance().info("onReq call isTaskRoot, cold start");
      activity.startActivity(new Intent(activity, PrivacyActivity.class));
      WxSceneParamInstance.getInstance().saveToMemory();
    } else {
      WxSceneParamInstance.getInstance().notifyHummer(false);
      WxSceneParamInstance.getInstance().notifyDRN();
    }
  }

  @Override
  public void onResp(BaseResp resp, Activity activity) {

    LogService.getInstance().info("onResp call");
    try {
      LogService.getInstance()
          .info("onResp call type " + resp.getType());
      if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
        String extMsg = ((WXLaunchMiniProgram.Resp) resp).extMsg;
        if(!TextUtils.isEmpty(extMsg)){
          SharePocketParamInstance.SharePocketParams params =
              new Gson().fromJson(extMsg, SharePocketParamInstance.SharePocketParams.class);
          SharePocketParamInstance.getInstance().saveParams(params);
          LogService.getInstance()
              .info("onResp call extraData " + extMsg);
        }
      }
    } catch (JsonSyntaxException e) {
      // Only JSON syntax errors are caught here, and the broadcast below still runs after one.
      LogService.getInstance()
          .error("WXEntryActivity onResp error " + e.getMessage());
    }

    // The broadcast is sent for every response type, carrying WeChat's errCode under
    // "weixin_result".
    String action = "com.financial360.nicaifu.share.action.WEIXIN_CALLBACK";
    Intent intent = new Intent();
    intent.setAction(action);
    intent.putExtra("weixin_result", resp.errCode);
    activity.sendBroadcast(intent);
  }
}
