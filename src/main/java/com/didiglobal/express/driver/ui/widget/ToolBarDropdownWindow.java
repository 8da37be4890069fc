/*
 * Shows a wrap-content popup of tappable option rows anchored under a toolbar. populate rebuilds
 * the rows from ButtonOption items, and each row's click logs the tap, closes the popup and then
 * runs that option's own listener. show places the window and registers an attach-state listener
 * on the toolbar, which closes the popup if the toolbar leaves its window. dismiss unregisters
 * that listener before closing, so show and dismiss share anchorView and attachStateListener.
 */
package com.didiglobal.express.driver.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.didiglobal.express.driver.ui.widget.ToolBar;
import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.ui.support.ButtonOption;
import com.didiglobal.express.driver.utils.CommonUtils;
import com.google.gson.Gson;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ToolBarDropdownWindow extends PopupWindow {

    public static final String TAG = "ExpressDriver_ToolBarDropdownWindow";

    @SuppressLint("InflateParams")
    public ToolBarDropdownWindow(Context context) {
        this.context = context;
        // A popup's content view has no parent yet, so it is inflated with a null root and the
        // window's size is set explicitly below.
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_toolbar_dropdown, null);
        setContentView(contentView);

        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(false);
        // A non-null background is given because a PopupWindow with no background does not handle
        // outside touches and the back key on older platforms.
        setBackgroundDrawable(new ColorDrawable());

        optionContainer = (LinearLayout) contentView.findViewById(R.id.option_container);
    }

    /**
     * Kept to inflate option rows in populate and to read the vertical offset dimension in show.
     */
    public Context context;
    public LinearLayout optionContainer;

    /**
     * Remembered by show so that dismiss can remove the attach-state listener from the same view.
     */
    public View anchorView;
    public View.OnAttachStateChangeListener attachStateListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            // Close the dropdown when its anchor leaves the window
            if (isShowing()) {
                dismiss();
            }
        }
    };

    public void show(ToolBar anchor) {
        // The popup hangs below the toolbar's right view, shifted right by the toolbar's full
        // width and down by the tool_bar_dropdown_yoff dimension.
        showAsDropDown(anchor.getRightView(), anchor.getWidth(), context.getResources().getDimensionPixelSize(R.dimen.tool_bar_dropdown_yoff));
        // The listener goes on the toolbar itself, not the right view, so detaching the whole
        // toolbar closes the popup.
        anchor.addOnAttachStateChangeListener(attachStateListener);
        anchorView = anchor;
    }

    public void populate(Collection<ButtonOption> options) {
        // When CommonUtils.isEmpty reports no options, the method returns before clearing, so rows
        // from an earlier call stay visible.
        if (CommonUtils.isEmpty(options)) {
            return;
        }

        // Cleared first so that a repeated call replaces the rows instead of appending duplicates.
        optionContainer.removeAllViews();
        for (final ButtonOption option : options) {
            // Inflated against the container so the row gets matching layout params, but not
            // attached; addView at the end adds it once.
            View optionView = LayoutInflater.from(context).inflate(R.layout.item_toolbar_dropdown, optionContainer, false);
            optionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap builds a small map with fixed keys plus the option's text,
                    // serialised with Gson and logged under TAG.
                    Map<String, Object> map = new HashMap<>();
                    map.put("pn", "ToolBarDropdownWindow");
                    map.put("rn", "DropDownButton");
                    map.put("text", option.text);
                    map.put("at", 1);
                    LogService.getInstance().infoWithTag(TAG, new Gson().toJson(map));

                    // The popup closes before the option's listener runs, so that listener sees
                    // the window already gone and can open another one.
                    dismiss();
                    View.OnClickListener listener = option.listener;
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });

            TextView tvText = (TextView) optionView.findViewById(R.id.tv_option);
            tvText.setText(option.text);

            TextView tvRemark = (TextView) optionView.findViewById(R.id.tv_remark);
            tvRemark.setText(option.remark);
            // The remark view is hidden whenever the remark is null or empty.
            CommonUtils.setVisible(tvRemark, !TextUtils.isEmpty(option.remark));

            optionContainer.addView(optionView);
        }
    }

    @Override
    public void dismiss() {
        // Read into a local before the null check; it stays set after dismissal, so a later show
        // replaces it.
        View anchorView = this.anchorView;
        if (anchorView != null) {
            anchorView.removeOnAttachStateChangeListener(attachStateListener);
        }

        super.dismiss();
    }
}
