/*
 * Turbo module for sharing through the WeChat OpenSDK. hasWeChat checks the installed app through
 * a fresh IWXAPI. The two share methods parse the incoming params into a ShareActionModel with
 * Gson, copy its fields into a ShareEntity, and pass it to ShareUtil.h together with the current
 * top activity. The web-page share and the mini-program share differ in field mapping, image
 * source and error handling.
 */
package com.didiglobal.express.driver.drnpackage.turbomodule;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.didi.dimina.container.util.JSONUtil;
import com.didiglobal.express.driver.bean.ShareActionModel;
import com.didiglobal.express.driver.codegen.DRNEDPackage.NativeWxServiceSpec;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.utils.BitmapUtils;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xyzlf.share.library.bean.ShareEntity;
import com.xyzlf.share.library.util.ManifestUtil;
import com.xyzlf.share.library.util.ShareUtil;

public class NativeWxService extends NativeWxServiceSpec {
    private String TAG = "NativeWxService";
    /**
     * Kept from the constructor for hasWeChat, which needs a Context to create the IWXAPI.
     */
    private ReactApplicationContext reactApplicationContext;
    public NativeWxService(ReactApplicationContext reactContext) {
        super(reactContext);
        reactApplicationContext = reactContext;
    }

    /**
     * Returns true only when the app is installed and its supported API level reaches
     * Build.TIMELINE_SUPPORTED_SDK_INT; a new IWXAPI is created on every call.
     */
    @Override
    public boolean hasWeChat() {
        IWXAPI wxApi = WXAPIFactory.createWXAPI(reactApplicationContext, ManifestUtil.d(reactApplicationContext),false);
        boolean installed = wxApi.isWXAppInstalled();
        //微信版本是否支持分享
        boolean supportsShare = wxApi.getWXAppSupportAPI() >= Build.TIMELINE_SUPPORTED_SDK_INT;
        return installed && supportsShare;
    }

    @Override
    public void wxShare(ReadableMap params) {
        String shareJson = params.toString();
        ShareActionModel shareActionModel = GsonUtils.fromJson(shareJson,ShareActionModel.class);
        if(shareActionModel != null){
            // The link comes straight from the params under "shareUrl". Title, content and
            // shareIcon come from the parsed model and become the title, description and image
            // URL.
            String url = params.getString("shareUrl");//h5地址
            String title = shareActionModel.title;
            String description = shareActionModel.content;
            String image = shareActionModel.shareIcon;
            ShareEntity shareEntity =new ShareEntity(title, description);
            shareEntity.setUrl(url);
            shareEntity.setImgUrl(image);
            ShareUtil.h(ActivityUtils.getTopActivity(), 1, shareEntity, 20112);
        }
    }

    @Override
    public void wxShareMiniProgram(ReadableMap params) {
        // Unlike wxShare, the whole body runs inside a try, so a parse, decode or share failure is
        // logged and the call simply returns.
        try {
            String shareJson = params.toString();
            ShareActionModel shareActionModel = GsonUtils.fromJson(shareJson, ShareActionModel.class);
            LogService.getInstance().infoWithTag(TAG,JSONUtil.toJson(shareActionModel));
            if (shareActionModel != null && ActivityUtils.getTopActivity()!=null) {
                ShareEntity shareEntity = new ShareEntity(shareActionModel.title, shareActionModel.description);
                // 优先使用base64编码
                if(!TextUtils.isEmpty(shareActionModel.imageBase64)){
                    // The decoded bitmap goes to ShareUtil.a with the top activity, and the string
                    // it returns becomes the image URL; the plain image field is used only when
                    // imageBase64 is empty.
                    Bitmap placeHolder = BitmapUtils.Companion.decodeBase64Bitmap(shareActionModel.imageBase64);
                    String url = ShareUtil.a(ActivityUtils.getTopActivity(), placeHolder);
                    shareEntity.setImgUrl(url);
                } else {
                    shareEntity.setImgUrl(shareActionModel.image);
                }
                shareEntity.setShareBigImg(true);
                // Mini-program fields map from the model: userName to the original id, then
                // webpageUrl, path and miniProgramType.
                shareEntity.setMpOriginalId(shareActionModel.userName);
                shareEntity.setMpwWebpageUrl(shareActionModel.webpageUrl);
                shareEntity.setMpPath(shareActionModel.path);
                shareEntity.setShareBigImg(true);
                shareEntity.setMiniprogramType(shareActionModel.miniProgramType);
                ShareUtil.h(ActivityUtils.getTopActivity(), 3, shareEntity, 20112);
            }
        }catch (Exception e){
            LogService.getInstance().errorWithThrowable(e);
        }
    }
}
