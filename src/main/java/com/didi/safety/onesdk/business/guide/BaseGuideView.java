/*
 * Gives guide views default implementations of the IGuideView methods, most of them empty, so a
 * concrete view overrides only what its layout shows. attach stores the host Activity and the
 * listener that receives user actions. findView resolves IDs against that stored Activity, so
 * attach must run before any findView call; otherwise activity is still null and the lookup throws
 * a NullPointerException.
 */
package com.didi.safety.onesdk.business.guide;

import android.app.Activity;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.View;

import androidx.annotation.IdRes;

import java.util.Map;

public abstract class BaseGuideView implements IGuideView {
    public Activity activity;
    /**
     * Receives the view's user actions; HorizontalGuideViewImpl forwards its clicks and album
     * results to it.
     */
    public IGuideViewListener listener;

    @Override
    public int getLayout2() {
        return 0;
    }

    @Override
    public void setProcessing(boolean enabled) {

    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {

    }

    @Override
    public void reset() {

    }

    @Override
    public void setAlbumVisible(boolean visible) {

    }

    @Override
    public void setCardImageDesc(String text) {

    }

    @Override
    public void setLinkText(String text) {

    }

    @Override
    public void loadExampleImage(String url) {

    }

    @Override
    public void setDetailText(String text) {

    }

    @Override
    public void setTitle(String text) {

    }

    /**
     * 关联activity
     */
    public void attach(Activity activity, IGuideViewListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * 根据id找View
     */
    public <T extends View> T findView(@IdRes int id) {
        // Searches the whole Activity content rather than a sub-view. The generic return type lets
        // callers assign the result to any View subtype without a cast.
        return activity.findViewById(id);
    }

    @Override
    public void setCertificateType(String text) {

    }

    @Override
    public void setVoiceState(boolean isOn) {

    }

    @Override
    public boolean isVoiceVisible() {
        // Defaults to hidden, so the presenter's voice tracking value for such a view is always 0.
        return false;
    }

    @Override
    public void setVoiceVisible(boolean visible) {

    }

    @Override
    public void setRedirectText(String text) {

    }

    @Override
    public void loadOutlineImage(String url) {

    }

    @Override
    public void onPhotoResult(Uri imageUri, int requestCode) {

    }

    @Override
    public void showImageUri(Uri uri) {

    }

    @Override
    public void showHint(String hintTitle, String hintText) {

    }

    @Override
    public void trackEvent(String eventName, Map<String, String> map) {

    }
}
