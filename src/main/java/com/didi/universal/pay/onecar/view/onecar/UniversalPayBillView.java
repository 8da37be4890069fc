/*
 * Shows a bill as a vertical stack that is rebuilt on each state change. While loading it holds a
 * refresh row, and once the detail arrives it holds one item per fee line plus a divider;
 * otherwise it is hidden. Taps on the block go to the listener's detail callback. Taps on the
 * refresh row ask the listener to load the bill again with loading shown.
 */
package com.didi.universal.pay.onecar.view.onecar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.didi.universal.pay.onecar.view.listener.IUniversalBillView;
import com.didi.universal.pay.onecar.view.listener.UniversalBillListener;
import com.didi.universal.pay.sdk.method.model.FeeDetail;
import com.didi.universal.pay.sdk.method.model.PayBillDetail;

/**
 * Bill block of the one-car cashier: a refresh row while the bill loads, then one item per fee
 * line and a divider. A tap on the bill is reported to the listener; a tap on the refresh row asks
 * for the bill again.
 */
public class UniversalPayBillView extends LinearLayout implements IUniversalBillView {
    /**
     * Stays null until setBillListener is called; both click handlers check it, so taps before
     * then do nothing.
     */
    private UniversalBillListener billListener;

    public UniversalPayBillView(Context context) {
        this(context, null);
    }

    public UniversalPayBillView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The whole block is clickable, but the refresh row has its own click listener and takes
        // its own taps, so they do not reach this one.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (billListener != null) {
                    billListener.onBillDetailClicked();
                }
            }
        });
    }

    public void setBillListener(UniversalBillListener listener) {
        billListener = listener;
    }

    @Override
    public void showLoading() {
        // Each state begins by clearing the children, so repeated calls never stack a second
        // refresh row or a second set of lines.
        removeAllViews();
        UniversalPayBillRefresh refresh = new UniversalPayBillRefresh(getContext());
        refresh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (billListener != null) {
                    billListener.loadBillDetail(true);
                }
            }
        });
        addView(refresh);
        setVisibility(VISIBLE);
    }

    @Override
    public void hideLoading() {
        removeAllViews();
        setVisibility(GONE);
    }

    @Override
    public void showBillDetail(PayBillDetail payBillDetail) {
        removeAllViews();
        // A null detail, a null line list or an empty one hides the block instead of showing a
        // lone divider.
        if (payBillDetail == null || payBillDetail.feeDetails == null || payBillDetail.feeDetails.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        for (FeeDetail feeDetail : payBillDetail.feeDetails) {
            UniversalPayBillItem item = new UniversalPayBillItem(getContext());
            item.setBill(feeDetail);
            addView(item);
        }
        // The divider is added only after at least one fee line, because the empty case returned
        // above.
        addView(new UniverSalPayDividerLine(getContext()));
        setVisibility(VISIBLE);
    }
}
