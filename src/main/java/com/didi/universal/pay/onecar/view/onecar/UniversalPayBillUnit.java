/*
 * Shows one bill row made of a label, a value and an optional info icon, inflated from a layout
 * into this RelativeLayout when constructed. bind hides the whole row when label and value are
 * both empty, hides each empty text on its own, and shows the icon only when info text exists,
 * tapping it opens a dialog with the label and info. The color and padding setters take resource
 * ids, while the text size setter takes a plain sp value.
 */
package com.didi.universal.pay.onecar.view.onecar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.universal.pay.onecar.R;

public class UniversalPayBillUnit extends RelativeLayout {
    private TextView labelView;
    private TextView valueView;
    private ImageView doubtIcon;

    public UniversalPayBillUnit(Context context) {
        this(context, null);
    }

    public UniversalPayBillUnit(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UniversalPayBillUnit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    /**
     * Runs from the constructor so the three child views exist before bind or any styling setter
     * is called.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.universal_pay_bill_unit, this);
        labelView = (TextView) findViewById(R.id.pay_bill_unit_label);
        valueView = (TextView) findViewById(R.id.pay_bill_unit_value);
        doubtIcon = (ImageView) findViewById(R.id.pay_bill_unit_doubt);
    }

    public void bind(final String label, String value, final String info) {
        if (TextUtils.isEmpty(label) && TextUtils.isEmpty(value)) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        setText(labelView, label);
        setText(valueView, value);
        if (!TextUtils.isEmpty(info)) {
            doubtIcon.setVisibility(VISIBLE);
            // The listener captures this call's label and info; binding again replaces it.
            doubtIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    UniversalPayBillDoubtDialog dialog = new UniversalPayBillDoubtDialog(getContext());
                    dialog.setContent(label, info);
                    dialog.show();
                }
            });
        } else {
            doubtIcon.setVisibility(GONE);
        }
    }

    public void setTextSize(int size) {
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setTextColor(int color) {
        // The argument is a color resource id, resolved here, not a color value.
        labelView.setTextColor(getResources().getColor(color));
        valueView.setTextColor(getResources().getColor(color));
    }

    public void setVerticalPadding(int padding) {
        // The argument is a dimension resource id converted to pixels and applied to top and
        // bottom only, which also sets left and right padding to zero.
        int paddingPx = (int) getResources().getDimension(padding);
        setPadding(0, paddingPx, 0, paddingPx);
    }

    private void setText(TextView view, String content) {
        // GONE rather than INVISIBLE, so an empty text takes no space in the row.
        if (TextUtils.isEmpty(content)) {
            view.setVisibility(GONE);
        } else {
            view.setVisibility(VISIBLE);
            view.setText(content);
        }
    }
}
