/*
 * Operations a guide page offers its presenter: setters for card texts, example and outline
 * images, voice and album controls, plus album-result, hint and tracking hooks. BaseGuideView
 * supplies a default for each method declared here, so implementations override only what they
 * display.
 */
package com.didi.safety.onesdk.business.guide;

import android.net.Uri;

import com.didi.safety.onesdk.business.base.IView;

import java.util.Map;

public interface IGuideView extends IView {
    void setProcessing(boolean enabled);

    void reset();

    void setAlbumVisible(boolean visiable);

    void setCardImageDesc(String text);

    void setTitle(String text);
    /**
     * 设置提醒类型文字
     */
    void setCertificateType(String text);

    /**
     * 是否开启语音
     */
    void setVoiceState(boolean isOn);

    /**
     * The presenter derives its voice tracking value from this: 0 when hidden, otherwise 1 or 2 by
     * the voice setting.
     */
    boolean isVoiceVisible();

    void setVoiceVisible(boolean visible);

    /**
     * 设置链接文字
     */
    void setLinkText(String text);


    /**
     * 打开图库回调
     */
    void onPhotoResult(Uri imageUri, int requestCode);

    /**
     * 证件要求说明
     */
    void setDetailText(String text);

    /**
     * 预览示例
     */
    void loadExampleImage(String url);

    /**
     * 拍摄边框
     */
    void loadOutlineImage(String url);

    /**
     * 设置引导跳转文字
     */
    void setRedirectText(String text);
    
    /**
     * 显示图片
     */
    void showImageUri(Uri uri);

    /**
     * 显示提示
     * @param hintTitle 提示标题
     * @param hintText  提示内容
     */
    void showHint(String hintTitle, String hintText);

    void trackEvent(String eventName, Map<String, String> params);
}
