/*
 * Builds views for a map screen: a phone button that opens a bottom popup of bound contact
 * entries, a market button, and a text marker view. The popup is held by the process-wide
 * singleton; createPhoneButton builds it, and each phone button shows the one held at the time.
 * Opening the popup dims the top activity's window to alpha 0.3, and any dismissal restores it to
 * 1. Picking a row re-parses that entry from ContactManager's binding data and passes it to
 * ContactManager's callback.
 */
package com.didi.ph.amp.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.didi.hummer.module.notifycenter.NotifyCenter;
import com.didi.ph.amp.R;
import com.didi.ph.amp.model.DDTexrDescription;
import com.didi.ph.amp.model.NotifyAppMarketGuideEvent;
import com.didi.ph.amp.model.PointIndexData;
import com.didi.ph.amp.widget.RoundTextView;
import com.didi.sdk.util.ToastHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class CustomViewManager {

    /**
     * volatile is required for the double-checked locking in getInstance: other threads then never
     * see a partly built instance.
     */
    private static volatile CustomViewManager instance;
    /**
     * Replaced on each createPhoneButton and cleared by destroy.
     */
    private PopupWindow popupWindow;

    public static CustomViewManager getInstance() {
        if (instance == null) {
            synchronized (CustomViewManager.class) {
                if (instance == null) {
                    instance = new CustomViewManager();
                }
            }
        }
        return instance;
    }

    public LinearLayout createPhoneButton(Context context) {
        LinearLayout btnPhone = new LinearLayout(context);
        // Any Throwable raised while building the button is printed, and the plain outer
        // LinearLayout is returned.
        try {
            View vButtonPhone = LayoutInflater.from(context).inflate(R.layout.button_phone, null);
            LinearLayout lPhone = vButtonPhone.findViewById(R.id.layout_container);
            ImageView ivPhone = vButtonPhone.findViewById(R.id.image);
            TextView tvPhone = vButtonPhone.findViewById(R.id.text);

            //set background
            lPhone.setBackground(context.getResources().getDrawable(R.drawable.bg_phone_dark));
            //set text color
            tvPhone.setTextColor(context.getResources().getColor(R.color._13151C));
            //set icon
            ivPhone.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_phone_dark));

            //button_phone
            btnPhone.setMinimumWidth(100);
            btnPhone.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            btnPhone.addView(vButtonPhone);

            ViewGroup.LayoutParams lParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Fixes the height at 100 px in place of the WRAP_CONTENT just requested.
            lParams.height = 100;
            btnPhone.setLayoutParams(lParams);

            // create popupWindow
            initPopupWindow();

            // set button listener
            lPhone.setOnClickListener(v -> {
                showPopup(vButtonPhone, v);
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return btnPhone;
    }

    /**
     * show popupWindow
     */
    private void showPopup(View view, View v) {
        // Anchored to the bottom of the window holding the inflated button layout, at zero offset.
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        setWindowAlpha(0.3f);

        NotifyCenter.n("notify_market_guide_event", 1);
    }

    public LinearLayout createMarketButton(Context context, boolean showMarketButton) {
        LinearLayout btnPhone = new LinearLayout(context);
        try {
            View vMarketButton = LayoutInflater.from(context).inflate(R.layout.button_market, null);
            LinearLayout lMarket = vMarketButton.findViewById(R.id.layout_container);
            ImageView goToMarket = vMarketButton.findViewById(R.id.btn_goto_market);
            // When showMarketButton is false, the icon is GONE but the container stays clickable
            // and shows a toast instead.
            goToMarket.setImageDrawable(showMarketButton ? context.getResources().getDrawable(R.drawable.bg_navi_market_night) : context.getResources().getDrawable(R.drawable.bg_navi_market_gray));
            goToMarket.setVisibility(showMarketButton ? View.VISIBLE : View.GONE);

            //button_phone
            btnPhone.setMinimumWidth(700);
            btnPhone.setGravity(Gravity.RIGHT);
            btnPhone.addView(vMarketButton);
            ViewGroup.LayoutParams lParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Fixes the height at 120 px, with a minimum width of 700 px set above.
            lParams.height = 120;
            btnPhone.setLayoutParams(lParams);
            // set button listener
            lMarket.setOnClickListener(v -> onMarketButtonClick(showMarketButton, context, v));
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return btnPhone;
    }

    /**
     * listener of market button click
     */
    private static void onMarketButtonClick(boolean showMarketButton, Context context, View v) {
        if (showMarketButton) {
            EventService.post(new NotifyAppMarketGuideEvent());
        } else {
            ToastHelper.showShortInfo(context, context.getResources().getString(R.string.text_no_open_market));
        }
    }

    public View createMakerView(Context context, DDTexrDescription ddTexrDescription) {
        // 创建一个新图层，并添加一个TextView做为标注显示的View
        View view = LayoutInflater.from(context).inflate(R.layout.layout_maker, null);
        RoundTextView tv = view.findViewById(R.id.tv_content);
        tv.setText(ddTexrDescription.content);
        tv.setTextSize(ddTexrDescription.size);
        // Color.parseColor throws IllegalArgumentException for a string it can't parse, and
        // nothing here catches it.
        tv.setTextColor(Color.parseColor(ddTexrDescription.color));
        tv.setBackgroungColor(Color.parseColor(ddTexrDescription.backColor));
        return view;
    }

    /**
     * init popupWindow
     */
    private void initPopupWindow() {
        // Inflated from the top activity given by ActivityUtils, not from the context passed to
        // createPhoneButton.
        View popupView = LayoutInflater.from(ActivityUtils.getTopActivity()).inflate(R.layout.pop_phone, null, false);
        ListView listview = popupView.findViewById(R.id.listview);
        TextView tvCancel = popupView.findViewById(R.id.btn_cancel);

        //create popupWindow
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000)); // for bg to touch

        //data, adapter
        List<String> listData = new ArrayList<>();
        // Each entry is a JSON string parsed into PointIndexData; only its description is shown.
        // List position matches the source index.
        for (String item : ContactManager.getInstance().getBindingData().getPointIndexList()) {
            Gson gson = new Gson();
            PointIndexData pointIndexData = gson.fromJson(item, PointIndexData.class);
            listData.add(pointIndexData.getDesc());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(ActivityUtils.getTopActivity(), R.layout.item_layout_text, R.id.text, listData);
        listview.setAdapter(adapter);

        listview.setOnItemClickListener((parent, view, position, id) -> onPopupItemClick(parent, view, position, id));

        // popupWindow dismiss listener
        popupWindow.setOnDismissListener(() -> onPopupDismiss());
        tvCancel.setOnClickListener(v -> onCancelClick(v));
    }

    private void onPopupItemClick(AdapterView<?> parent, View view, int position, long id) {
        Gson gson = new Gson();
        // Uses the click position as an index into the binding list, so that list must not change
        // while the popup is open.
        PointIndexData pointIndexData = gson.fromJson(ContactManager.getInstance().getBindingData().getPointIndexList().get(position), PointIndexData.class);
        ContactManager.getInstance().getCallback().E(pointIndexData);
        popupWindow.dismiss();
    }

    private void onPopupDismiss() {
        setWindowAlpha(1f);
    }

    private void onCancelClick(View v) {
        popupWindow.dismiss();
    }

    public void destroy() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }


    /**
     * @desc set background alpha
     */
    private void setWindowAlpha(float bgAlpha) {
        // Changes the alpha of the window of whichever activity is on top at the moment of the
        // call.
        WindowManager.LayoutParams lp = ActivityUtils.getTopActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ActivityUtils.getTopActivity().getWindow().setAttributes(lp);
    }
}
