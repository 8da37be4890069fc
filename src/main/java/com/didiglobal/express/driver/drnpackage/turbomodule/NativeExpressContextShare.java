/*
 * Static entry points for sharing from the React Native side, plus two pass-throughs that set the
 * driver type and clear the stored scene parameters on their singletons. shareAction and
 * shareMiniProgram copy a ShareActionModel into a ShareEntity. They hand it to ShareUtil only when
 * ThirdPartyJumpInterceptor's jumpToWeChatShare passes true to the lambda. Exceptions thrown while
 * the entity is built are caught and logged, not propagated to the caller.
 */
package com.didiglobal.express.driver.drnpackage.turbomodule;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.didi.dimina.container.util.JSONUtil;
import com.didiglobal.express.driver.bean.ShareActionModel;
import com.didiglobal.express.driver.bean.WxSceneParamInstance;
import com.didiglobal.express.driver.interceptjumpapp.ThirdPartyJumpInterceptor;
import com.didiglobal.express.driver.manager.DriverManager;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.utils.BitmapUtils;
import com.xyzlf.share.library.bean.ShareEntity;
import com.xyzlf.share.library.util.ShareUtil;

public class NativeExpressContextShare {
    public static final String TAG = "NativeExpressContextShare";

    public static void setDriverType(int type) {
        DriverManager.getInstance().setDriverType(type);
    }

    public static void clearWxSceneParam() {
        WxSceneParamInstance.getInstance().clear();
    }

    public static void shareAction(Context activity, ShareActionModel shareActionModel) {
        // A null model or context returns without logging anything.
        if (null == shareActionModel || activity == null) {
            return;
        }

        try {
            String shareUrl = shareActionModel.shareUrl;
            String title = shareActionModel.title;
            String content = shareActionModel.content;
            String shareIcon = shareActionModel.shareIcon;

            ShareEntity shareEntity = new ShareEntity(title, content);
            shareEntity.setUrl(shareUrl);
            shareEntity.setImgUrl(shareIcon);
            // The share runs only when the interceptor passes true and the context is an Activity;
            // otherwise nothing happens and nothing is reported.
            ThirdPartyJumpInterceptor.getInstance().jumpToWeChatShare(shouldShowAlert -> {
                if (shouldShowAlert && activity instanceof Activity) {
                    ShareUtil.h((Activity) activity, 1, shareEntity, 20112);
                }
            });

        } catch (Exception e) {
            LogService.getInstance().error(TAG, "shareAction异常", e);
        }
    }

    public static void shareMiniProgram(Context activity, ShareActionModel shareActionModel) {
        try {
            // The model is serialized and logged before the null and Activity checks, so every
            // call leaves a debug entry.
            LogService.getInstance().debug(TAG, JSONUtil.toJson(shareActionModel));
            // A null model or a context that is not an Activity is skipped without logging.
            if (null != shareActionModel && (activity instanceof Activity)) {
                ShareEntity shareEntity = new ShareEntity(shareActionModel.title, shareActionModel.description);
                // A non-empty base64 image takes priority over the image field. The decoded bitmap
                // goes through ShareUtil.a, and its result becomes the image URL.
                if (!TextUtils.isEmpty(shareActionModel.imageBase64)) {
                    shareEntity.setImgUrl(ShareUtil.a(activity, BitmapUtils.Companion.decodeBase64Bitmap(shareActionModel.imageBase64)));
                } else {
                    shareEntity.setImgUrl(shareActionModel.image);
                }
                shareEntity.setShareBigImg(true);
                shareEntity.setMpOriginalId(shareActionModel.userName);
                shareEntity.setMpwWebpageUrl(shareActionModel.webpageUrl);
                shareEntity.setMpPath(shareActionModel.path);
                shareEntity.setMiniprogramType(shareActionModel.miniProgramType);
                ThirdPartyJumpInterceptor.getInstance().jumpToWeChatShare(shouldShowAlert -> {
                    if (shouldShowAlert) {
                        // The cast holds because the Activity check above already passed.
                        ShareUtil.h((Activity) activity, 3, shareEntity, 20112);
                    }
                });
            }
        } catch (Exception e) {
            // Failures here go to logException instead of the tagged error log that shareAction
            // uses.
            LogService.getInstance().logException(e);
        }
    }
}
