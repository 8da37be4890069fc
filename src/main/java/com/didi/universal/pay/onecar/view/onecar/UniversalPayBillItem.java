/*
 * A vertical block for one fee: setBill adds a row for the FeeDetail and one smaller, lighter row
 * per sub-detail, each a UniversalPayBillUnit.
 */
package com.didi.universal.pay.onecar.view.onecar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.didi.universal.pay.onecar.R;
import com.didi.universal.pay.sdk.method.model.FeeDetail;

public class UniversalPayBillItem extends LinearLayout {

    public UniversalPayBillItem(Context context) {
        this(context, null);
    }

    public UniversalPayBillItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UniversalPayBillItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(LinearLayout.VERTICAL);
        int padding = (int) getResources().getDimension(R.dimen.dp_5);
        setPadding(0, padding, 0, padding);
    }

    public void setBill(FeeDetail feeDetail) {
        // A null detail adds nothing. Rows are only ever appended, so calling setBill again adds a
        // second set.
        if (feeDetail != null) {
            UniversalPayBillUnit payBillUnit = new UniversalPayBillUnit(getContext());
            payBillUnit.bind(feeDetail.label, feeDetail.value, feeDetail.doubtInfo);
            // The colour and padding arguments are resource ids that the unit resolves, not raw
            // values.
            payBillUnit.setTextColor(R.color.color_333333);
            payBillUnit.setTextSize(14);
            payBillUnit.setVerticalPadding(R.dimen.dp_3);
            addView(payBillUnit);

            // Only one level of sub-details is shown: their own subDetails are not walked.
            if (feeDetail.subDetails != null && feeDetail.subDetails.size() > 0) {
                for (FeeDetail item : feeDetail.subDetails) {
                    UniversalPayBillUnit subBill = new UniversalPayBillUnit(getContext());
                    subBill.bind(item.label, item.value, item.doubtInfo);
                    subBill.setTextColor(R.color.color_999999);
                    subBill.setTextSize(12);
                    subBill.setVerticalPadding(R.dimen.dp_2);
                    addView(subBill);
                }
            }
        }
    }
}
