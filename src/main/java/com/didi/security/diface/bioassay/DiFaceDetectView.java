package com.didi.security.diface.bioassay;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.didi.safety.onesdk.business.detect.BaseDetectView;
import com.didi.security.diface.R;

/**
 * Detect page of the face check: the plain detect page with the face check's tips (action, warning,
 * progress), the wireframe over the face and the screen colour of the colour plan.
 */
public class DiFaceDetectView extends BaseDetectView {

    public TextView actionTipView;
    public TextView warnView;

    @Override
    public int getLayout() {
        return R.layout.safety_onesdk_face_detect_layout;
    }

    @Override
    public void attach(android.app.Activity activity, com.didi.safety.onesdk.business.detect.BaseDetectPresenter listener) {
        super.attach(activity, listener);
        actionTipView = findView(R.id.onesdk_face_action_tips);
        warnView = findView(R.id.onesdk_face_warn);
    }

    /** The page's root view, or null before the page shows. */
    public View getContentView() {
        return activity != null ? activity.findViewById(android.R.id.content) : null;
    }

    public LifecycleOwner getLifecycleOwner() {
        return (LifecycleOwner) activity;
    }

    public void setTipText(String tip) {
        showHint(tip);
    }

    public void setWarnText(String text) {
        setText(warnView, text);
    }

    public void showActionTip(String title, String tip) {
        setVisible(actionTipView, true);
        setText(actionTipView, title != null ? title + " " + tip : tip);
    }

    public void showAlignTip(int alivePlan) {
        setVisible(actionTipView, false);
    }

    public void showBioLayout() {
        setVisible(actionTipView, false);
    }

    public void showFppLayout() {
        setVisible(actionTipView, false);
    }

    public void showWireframe() {
        setVisible(frameView, true);
    }

    public void loadWireframe(String url) {
        loadInto(frameView, url);
    }

    /** The screen colour of the colour plan (-1: none). */
    public void setGuideColor(int color, int actionFramesRemain) {
        View content = getContentView();
        if (content != null) {
            content.setBackgroundColor(color == -1 ? 0xFF000000 : color);
        }
    }

    public void updateActionProgress(int leftPoint, int rightPoint) {
    }

    public void updateRetainCount(int retainCount) {
        setText(hintTitleView, retainCount > 0 ? String.valueOf(retainCount) : null);
    }

    public void updateStep(int step) {
    }

    /** Back to the start of the check. */
    public void resetView() {
        setVisible(actionTipView, false);
        setGuideColor(-1, 0);
        setPreviewMode(false);
    }
}
