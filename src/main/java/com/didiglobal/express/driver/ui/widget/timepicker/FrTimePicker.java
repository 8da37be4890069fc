/*
 * This time picker shows a title bar with a close icon above the wheels and a confirm button below
 * them. Title, confirm text and backgrounds are kept in fields, so setters called before the views
 * exist take effect when initView applies the stored values. The confirm button stays hidden until
 * onPickerUpdated. The title shows a loading tip from prepareData until onAfterLoad sets the real
 * title.
 */
package com.didiglobal.express.driver.ui.widget.timepicker;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.didi.sdk.util.TextUtil;
import com.didi.sdk.view.picker.OnCloseClickListener;
import com.didiglobal.express.driver.R;

public class FrTimePicker extends FrTimePickerBase {

    public TextView confirmView;
    public OnCloseClickListener closeListener;

    public String titleText;

    public TextView titleView;
    public String confirmText;
    public Drawable confirmBackground;
    public Drawable rootBackground;

    @Override
    public void prepareData() {
        super.prepareData();
        setTitle(getString(R.string.fr_time_picker_loading_tip));
    }

    @Override
    public void onPickerUpdated() {
        super.onPickerUpdated();
        confirmView.setVisibility(View.VISIBLE);
    }

    /**
     * A null drawable is only stored and never applied, so the view keeps its current background.
     */
    public void setConfirmBackground(Drawable drawable) {
        confirmBackground = drawable;
        if (confirmView != null && drawable != null) {
            confirmView.setBackground(drawable);
        }
    }

    public void setOnCloseClickListener(OnCloseClickListener listener) {
        this.closeListener = listener;
    }

    public void setRootBackground(Drawable drawable) {
        rootBackground = drawable;
        if (mRootView != null && drawable != null) {
            mRootView.setBackground(drawable);
        }
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        applyConfirmText();
    }

    public void setSubtitle(String subtitle) {

    }

    public void setTitle(String title) {
        this.titleText = title;
        applyTitleText();
    }

    /**
     * Empty or unset text leaves the layout's own text in place.
     */
    public final void applyConfirmText() {
        if (confirmView != null && !TextUtil.isEmpty(confirmText)) {
            confirmView.setText(confirmText);
        }
    }

    public final void applyTitleText() {
        if (titleView != null && !TextUtil.isEmpty(titleText)) {
            titleView.setText(titleText);
        }
    }

    @Override
    public void initView() {
        View topView = LayoutInflater.from(getContext()).inflate(R.layout.fr_time_picker, null);
        setTopView(topView);
        View bottomView = LayoutInflater.from(getContext()).inflate(R.layout.v_unified_popup_bottom, null);
        setBottomView(bottomView);

        titleView = (TextView) topView.findViewById(R.id.tv_dialog_title);
        confirmView = (TextView) bottomView.findViewById(R.id.tv_dialog_confirm);
        // Close dismisses first and then notifies the listener; no result is reported.
        topView.findViewById(R.id.iv_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FrTimePicker.this.dismiss();
                if (closeListener != null) {
                    closeListener.onCloseClick();
                }
            }
        });

        setConfirmBackground(confirmBackground);
        // Hidden from the start and made visible again in onPickerUpdated.
        confirmView.setVisibility(View.GONE);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is reported through the listeners before the picker is dismissed.
                getResult();
                dismiss();
            }
        });

        super.initView();

        // Stored values are applied after the base setup, so setters called earlier still take
        // effect.
        setRootBackground(rootBackground);
        applyTitleText();
        applyConfirmText();
    }

    @Override
    public void onAfterLoad() {
        super.onAfterLoad();
        setTitle(getString(R.string.fr_time_picker_title));
    }

}
