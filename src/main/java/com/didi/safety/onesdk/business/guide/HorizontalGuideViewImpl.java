/*
 * Implements the tiled guide layout. attach binds the layout's views by ID after the base class
 * stores the Activity, shows the capture area and start button, and registers this object as click
 * listener. onClick routes close, voice, start and album clicks to the listener, debouncing the
 * start button by 3000 ms. The setters write card texts, HTML details and remote images into the
 * bound views. setViewColor must run before setVoiceState(true), which reads the stored colors.
 */
package com.didi.safety.onesdk.business.guide;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.safety.onesdk.R;
import com.didi.safety.onesdk.business.model.GuideResponseResult;
import com.didi.safety.onesdk.util.HtmlUtils;
import com.didi.safety.onesdk.util.ViewColorUtils;
import com.didichuxing.saimageloader.DiSafetyImageLoader;

/**
 * 引导页平铺风格
 */
public class HorizontalGuideViewImpl extends BaseGuideView implements View.OnClickListener {
    public View startShootButton;
    public Button albumButton;
    public ImageView voiceView;
    public TextView certificateTypeView;
    public TextView titleView;
    public TextView detailView;
    public ImageView exampleImageView, outlineImageView;
    public View captureArea;
    /**
     * Kept for setVoiceState, which needs themeColor when voice is on.
     */
    public GuideResponseResult.ViewColor viewColor;
    /**
     * Time of the last accepted start click. It starts at 0, so the first click passes the 3000 ms
     * check.
     */
    public long lastShootTime = 0;

    @Override
    public int getLayout() {
        return R.layout.safety_onesdk_horizontal_guide_layout;
    }

    @Override
    public void setViewColor(GuideResponseResult.ViewColor viewColor) {
        this.viewColor = viewColor;
        // startShootButton must already be bound by attach; unlike albumButton it is not
        // null-checked.
        startShootButton.setBackground(ViewColorUtils.getGradientBackground(viewColor.gradientStartColor, viewColor.gradientEndColor));
        if (albumButton != null) {
            albumButton.setBackground(ViewColorUtils.getAlbumButtonBackground(viewColor.themeColor));
            albumButton.setTextColor(ViewColorUtils.getAlbumButtonTextColor(viewColor.themeColor));
        }
    }

    @Override
    public void onPhotoResult(Uri imageUri, int requestCode) {
        // Album results go straight to the presenter through the listener.
        listener.onPhotoResult(imageUri, requestCode);
    }

    @Override
    public void setVoiceVisible(boolean visible) {
        if (voiceView != null) {
            voiceView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setCertificateType(String text) {
        certificateTypeView.setText(text);
    }

    @Override
    public void setVoiceState(boolean isOn) {
        if (voiceView == null) {
            return;
        }
        if (isOn) {
            // With voice on this reads viewColor, so setVoiceState(true) before setViewColor
            // throws a NullPointerException.
            voiceView.setBackground(ViewColorUtils.getVoiceOnBackground(viewColor.themeColor));
            voiceView.setImageResource(R.drawable.safety_onesdk_btn_volume_on);
        } else {
            // Voice-off uses an opaque white background (ARGB 0xffffffff) and ignores the theme
            // color.
            voiceView.setBackground(ViewColorUtils.getVoiceOffBackground(0xffffffff));
            voiceView.setImageResource(R.drawable.safety_onesdk_btn_volume_off);
        }
    }

    @Override
    public void loadOutlineImage(String url) {

        // Empty or null URLs leave the outline view unchanged.
        if (!TextUtils.isEmpty(url)) {
            DiSafetyImageLoader.with(activity).load(url).into(outlineImageView);
        }
    }

    @Override
    public void setTitle(String text) {
        titleView.setText(text);
    }

    @Override
    public void attach(Activity activity, IGuideViewListener listener) {
        // super.attach must run first so findView has an Activity. The layout must already be set
        // on that Activity for these IDs to resolve.
        super.attach(activity, listener);
        findView(R.id.rl_close).setOnClickListener(this);
        startShootButton = findView(R.id.btn_start_shoot);
        captureArea = findView(R.id.start_capture_area);
        captureArea.setVisibility(View.VISIBLE);
        startShootButton.setOnClickListener(this);
        startShootButton.setVisibility(View.VISIBLE);
        albumButton = findView(R.id.album_buttom);
        albumButton.setOnClickListener(this);
        voiceView = findView(R.id.img_title_voice);
        voiceView.setOnClickListener(this);
        certificateTypeView = findView(R.id.certificate_type_require);
        titleView = findView(R.id.capture_require_title);
        detailView = findView(R.id.capture_require_detail);
        exampleImageView = findView(R.id.iv_require_example_image);
        outlineImageView = findView(R.id.iv_require_outline);
    }

    @Override
    public void loadExampleImage(String url) {
        if (!TextUtils.isEmpty(url)) {
            DiSafetyImageLoader.with(activity).load(url).into(exampleImageView);
        }

    }

    @Override
    public void setDetailText(String text) {
        // The detail text is rendered as HTML markup, not shown as plain text.
        detailView.setText(HtmlUtils.fromHtml(text));
    }

    @Override
    public boolean isVoiceVisible() {
        // False when the view is unbound, GONE or INVISIBLE; the presenter's voice tracking value
        // depends on it.
        return voiceView != null && voiceView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.rl_close == id) {
            listener.onCloseClick();
        } else if (R.id.img_title_voice == id) {
            listener.toggleVoice();
        } else if (R.id.btn_start_shoot == id) {
            long ts = System.currentTimeMillis();
            // Debounce example: a click at 10000 ms is accepted; one at 12000 is ignored (2000 ≤
            // 3000); one at 13001 is accepted. Ignored clicks do not move lastShootTime.
            if (ts - lastShootTime > 3000) {
                lastShootTime = ts;
                listener.onStartClick();
            }
        } else if (R.id.album_buttom == id) {
            listener.openAlbum(activity);
        }
    }

    @Override
    public void setAlbumVisible(boolean visible) {
        // No null check here, so it needs attach to have bound albumButton.
        albumButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
