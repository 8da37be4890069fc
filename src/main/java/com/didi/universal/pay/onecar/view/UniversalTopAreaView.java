/*
 * A row for one fee item, with a label, label info, value, description, an optional tag chip, a
 * "new" dot and a right arrow. initView binds the child views from the inflated layout, and
 * updateContent fills them, hiding each text view whose string is empty. The status argument picks
 * the text colours, and showLoading and showValue swap the value area for a spinner and back
 * again.
 */
package com.didi.universal.pay.onecar.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.universal.pay.onecar.R;

public class UniversalTopAreaView extends RelativeLayout {
    public LinearLayout couponLayout;

    public TextView tagView;

    public TextView labelView;

    public ImageView hasNewView;

    public TextView labelInfoView;

    public TextView valueView;

    public TextView descView;

    public ImageView rightImageView;

    public ImageView loadingView;

    public RelativeLayout valueLayout;

    /**
     * Status codes passed to updateContent. Any value other than HIGHLIGHT or GRAY, including 0,
     * gets the normal colours.
     */
    public static final int STATUS_NORMAL = 1;

    public static final int STATUS_HIGHLIGHT = 2;

    public static final int STATUS_GRAY = 3;

    public UniversalTopAreaView(Context context) {
        this(context, null);
    }

    public UniversalTopAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void showValue() {
        // The loading animation is not stopped here; the spinner view is just hidden.
        loadingView.setVisibility(GONE);
        valueLayout.setVisibility(VISIBLE);
    }

    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.universal_top_area, this);
        valueLayout = (RelativeLayout) findViewById(R.id.universal_top_area_value_rl);
        labelView = (TextView) findViewById(R.id.universal_top_area_label);
        hasNewView = (ImageView) findViewById(R.id.universal_top_area_hasnew);
        loadingView = (ImageView) findViewById(R.id.universal_top_area_loading);
        labelInfoView = (TextView) findViewById(R.id.universal_top_area_label_info);
        couponLayout = (LinearLayout) findViewById(R.id.universal_top_area_coupon);
        tagView = (TextView) findViewById(R.id.universal_top_area_tag);
        valueView = (TextView) findViewById(R.id.universal_top_area_value);
        descView = (TextView) findViewById(R.id.universal_top_area_desc);
        rightImageView = (ImageView) findViewById(R.id.universal_top_area_right_image);
    }

    public void updateContent(final String name, final String nameDesc, final String value, final String desc, final int status, boolean showRight, String tag, int hasnew) {
        // The tag chip appears only when the tag is non-empty.
        if (TextUtils.isEmpty(tag)) {
            couponLayout.setVisibility(GONE);
        } else {
            couponLayout.setVisibility(VISIBLE);
            tagView.setText(tag);
        }
        setTextOrGone(labelView, name);
        setTextOrGone(labelInfoView, nameDesc);
        setTextOrGone(valueView, value);
        setTextOrGone(descView, desc);
        // hasnew为0时隐藏圆点但保留占位，否则显示圆点
        hasNewView.setVisibility(hasnew==0 ? View.INVISIBLE: View.VISIBLE);


        // Grey status greys all four texts. Highlight puts the label, value and description in the
        // accent colour and keeps the label info grey. Normal uses dark text for the label and
        // value and grey for the rest.
        if (status == STATUS_GRAY) {
            labelView.setTextColor(getResources().getColor(R.color.color_999999));
            labelInfoView.setTextColor(getResources().getColor(R.color.color_999999));
            valueView.setTextColor(getResources().getColor(R.color.color_999999));
            descView.setTextColor(getResources().getColor(R.color.color_999999));
        } else if (status == STATUS_HIGHLIGHT) {
            labelView.setTextColor(getResources().getColor(R.color.color_FC9153));
            labelInfoView.setTextColor(getResources().getColor(R.color.color_999999));
            valueView.setTextColor(getResources().getColor(R.color.color_FC9153));
            descView.setTextColor(getResources().getColor(R.color.color_FC9153));
        } else {
            labelView.setTextColor(getResources().getColor(R.color.color_333333));
            labelInfoView.setTextColor(getResources().getColor(R.color.color_999999));
            valueView.setTextColor(getResources().getColor(R.color.color_333333));
            descView.setTextColor(getResources().getColor(R.color.color_999999));
        }

        // The arrow is orange only in highlight status; otherwise the plain arrow is shown, and it
        // is hidden entirely when showRight is false.
        if (showRight) {
            rightImageView.setVisibility(VISIBLE);
            if (status == STATUS_HIGHLIGHT) {
                rightImageView.setImageDrawable(getResources().getDrawable(R.mipmap.universal_pay_icon_right_orange2));
            } else {
                rightImageView.setImageDrawable(getResources().getDrawable(R.mipmap.universal_pay_icon_right_arrow2));
            }
        } else {
            rightImageView.setVisibility(GONE);
        }

    }

    /**
     * Null and empty strings both hide the view. Its old text is left in place, but it is hidden.
     */
    public final void setTextOrGone(TextView textView, String text) {
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(GONE);
        } else {
            textView.setVisibility(VISIBLE);
            textView.setText(text);
        }
    }

    public void showLoading() {
        ((AnimationDrawable) loadingView.getDrawable()).start();
        loadingView.setVisibility(VISIBLE);
        valueLayout.setVisibility(GONE);
    }
}
