/*
 * Inflates a card layout into itself and gives setters that fill its text fields: title,
 * countdown, start and end addresses, pickup distance, price, unit and an optional feature tag.
 * Each constructor runs initViews, which inflates the layout, binds every field by id and fires a
 * tracking call, so the setters work only once construction has finished. Title and pickup
 * distance go through StringUtil highlight helpers and become spannable text, while the other
 * fields take plain strings.
 */
package com.didiglobal.express.driver.ui.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.env.config.TraceHelper;
import com.didiglobal.express.driver.utils.StringUtil;

public class OrderCardView extends LinearLayout {

    /**
     * Public view references, assigned once in initViews and null until the layout is inflated.
     */
    public TextView titleView;
    public TextView countdownView;
    public TextView startAddressView;
    public TextView pickupDistanceView;
    public TextView endAddressView;
    public TextView orderPriceView;
    public TextView orderUnitView;
    public TextView featureTagView;

    public OrderCardView(Context context) {
        super(context);
        initViews(context);
    }

    public OrderCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public OrderCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * attachToRoot true makes this LinearLayout the parent of the inflated views, so each
     * findViewById searches this card's own children. The tracking call runs once per constructed
     * card, including cards created from XML.
     */
    public final void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.order_card_view, this, true);

        titleView = (TextView) findViewById(R.id.tv_title);
        countdownView = (TextView) findViewById(R.id.tv_countdown);
        startAddressView = (TextView) findViewById(R.id.tv_start_address);
        pickupDistanceView = (TextView) findViewById(R.id.tv_pickup_distance);
        endAddressView = (TextView) findViewById(R.id.tv_end_address);
        orderPriceView = (TextView) findViewById(R.id.tv_order_price);
        orderUnitView = (TextView) findViewById(R.id.tv_order_unit);
        featureTagView = (TextView) findViewById(R.id.tv_feature_tag);
        TraceHelper.trackGoHomeCardSw();
    }

    /**
     * A null message clears the title instead of reaching the highlighter; the two highlight
     * variants below keep the same guard.
     */
    public void setTitle(String msg) {
        if (msg == null) {
            titleView.setText("");
            return;
        }
        SpannableString text = StringUtil.highlightTextDefault(msg);
        titleView.setText(text);
    }

    public void setTitleHighlight(String msg, int highlight) {
        if (msg == null) {
            titleView.setText("");
            return;
        }
        SpannableString text = StringUtil.highlightText(msg, highlight);
        titleView.setText(text);
    }

    public void setTitleHighlightWithSize(String msg, int highlight, int size) {
        if (msg == null) {
            titleView.setText("");
            return;
        }
        SpannableString text = StringUtil.highlightTextWithSize(msg, highlight, size);
        titleView.setText(text);
    }

    /**
     * Example: counter 15 shows "15s | 关闭", because %s prints the int in decimal form.
     */
    public void setCountdown(int counter) {
        countdownView.setText(String.format("%ss | 关闭", counter));
    }

    public void setStartAddress(String address) {
        startAddressView.setText(address);
    }

    public void setPickupDistance(String distance) {
        if (distance == null) {
            pickupDistanceView.setText("");
            return;
        }
        SpannableString string = StringUtil.highlightTextDefault(distance);
        pickupDistanceView.setText(string);
    }

    public void setEndAddress(String address) {
        endAddressView.setText(address);
    }

    public void setOrderPrice(String price) {
        orderPriceView.setText(price);
    }

    public void setOrderUnit(String unit) {
        orderUnitView.setText(unit);
    }

    /**
     * A null or empty tag hides the view with GONE so it takes no space. Any other text makes it
     * visible again, so a reused card is handled both ways.
     */
    public void setFeatureTag(String featureTag) {
        if (TextUtils.isEmpty(featureTag)) {
            featureTagView.setVisibility(GONE);
        } else {
            featureTagView.setText(featureTag);
            featureTagView.setVisibility(VISIBLE);
        }
    }

    public void setOnCountdownClickListener(View.OnClickListener onClickListener) {
        countdownView.setOnClickListener(onClickListener);
    }

    /**
     * The listener goes on the whole card, not on the price view. A tap anywhere fires it unless a
     * child with its own listener, such as the countdown, takes the tap.
     */
    public void setOnPriceClickListener(View.OnClickListener onClickListener) {
        this.setOnClickListener(onClickListener);
    }
}
