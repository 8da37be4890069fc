/*
 * Dialog fragment that shows an OCR recognition result message with up to three stacked buttons.
 * Callers store the message, button labels and per-button listeners through the setters before
 * showing it. When the view is created, bindViews looks up the views and initData copies the
 * stored data into them. Labels and listeners are matched to buttons by list index, and button
 * rows without a label are hidden.
 */
package com.didi.payment.creditcard.global.utils;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.didi.payment.creditcard.R;
import com.didi.sdk.view.BaseDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * ocr识别结果弹出框
 */
public class GlobalOCRResultAlertDialog extends BaseDialogFragment {
    public ImageView iconView;
    public TextView titleView;
    public TextView messageView;
    /**
     * Fixed at three slots, so any labels or listeners past index 2 are ignored.
     */
    public Button[] buttons = new Button[3];
    public List<String> buttonTexts = new ArrayList<>();
    public List<OnBtnClickListener> clickListeners = new ArrayList<>();

    public String message;
    public View closeView;

    public interface OnBtnClickListener {
        void onButtonClick(DialogFragment dialog, int which);
    }

    public GlobalOCRResultAlertDialog() {
    }

    /**
     * Runs once per view creation from onViewCreated, so data set after that is not shown.
     * Example: with two labels, buttons 0 and 1 get their text and the row holding buttons[2] is
     * hidden through its parent view. With three or more labels, nothing is hidden.
     */
    private void initData() {
        // Bounded by both the array and the label list, so a short list leaves the later buttons
        // with their layout text until the hiding loop below runs.
        for (int i = 0; (i < buttons.length && i < buttonTexts.size()); i++) {
            if (null != buttons[i]) {
                buttons[i].setText(buttonTexts.get(i));
            }
        }

        for (int i = 0; (i < buttons.length) && (i < clickListeners.size()); i++) {
            if (null != buttons[i]) {
                final int index = i;
                // The listener is fetched from the list when the button is clicked, and a null
                // entry makes that button do nothing. The dialog is not dismissed here; closing it
                // is left to the listener, which receives this fragment and the button index.
                buttons[i].setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        OnBtnClickListener listener = clickListeners.get(index);
                        if (null != listener) {
                            listener.onButtonClick(GlobalOCRResultAlertDialog.this, index);
                        }
                    }
                });
            }
        }

        // hide the rows of buttons without text
        for (int i = buttonTexts.size(); i < buttons.length; i++) {
            ((View)buttons[i].getParent()).setVisibility(View.GONE);
        }

        messageView.setText(message);

    }

    private void bindViews(View rootView) {
        closeView = rootView.findViewById(R.id.image_close);
        iconView = (ImageView) rootView.findViewById(R.id.image_icon);
        messageView = (TextView) rootView.findViewById(R.id.text_message);
        buttons[0] = (Button) rootView.findViewById(R.id.button_top_bottom_1);
        buttons[1] = (Button) rootView.findViewById(R.id.button_top_bottom_2);
        buttons[2] = (Button) rootView.findViewById(R.id.button_top_bottom_3);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getDialog() is null when the fragment is not shown as a dialog. Otherwise the title bar
        // is removed (this has to happen before the dialog content is set), the window background
        // is made transparent so only the inflated layout shows, and the shared dialog animation
        // style is applied.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().getAttributes().windowAnimations = com.didi.sdk.base.privatelib.R.style.common_dialog_anim_style;
        }

        return inflater.inflate(R.layout.one_payment_creditcard_global_dialog_ocr_result_alert, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        initData();
    }

    public void setButtonTexts(List<String> btns) {
        // A null list is ignored and keeps the previous labels. Otherwise the elements are copied,
        // so later changes to the caller's list have no effect.
        if (null == btns) return;
        buttonTexts.clear();
        buttonTexts.addAll(btns);
    }

    public void setClickListeners(List<OnBtnClickListener> listeners) {
        // Same rules as setButtonTexts: null keeps the current listeners, and the order must match
        // the label order because both are indexed the same way.
        if (null == listeners) return;
        clickListeners.clear();
        clickListeners.addAll(listeners);
    }

    public void setMessage(String msg) {
        this.message = msg;
    }



}
