/*
 * A dialog that shows a title and body text with one confirm button that closes it; setContent
 * hides whichever text is empty.
 */
package com.didi.universal.pay.onecar.view.onecar;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.didi.universal.pay.onecar.R;

public class UniversalPayBillDoubtDialog extends Dialog {
    private TextView mTitleView;
    private TextView contentView;

    public UniversalPayBillDoubtDialog(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Outside taps are ignored, so the dialog closes through the confirm button or the Dialog
        // default for back press.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.universal_pay_bill_doubt_dialog);
        mTitleView = findViewById(R.id.universal_pay_bill_doubt_title);
        contentView = findViewById(R.id.universal_pay_bill_doubt_content);

        findViewById(R.id.universal_pay_bill_doubt_confirm)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
    }

    public void setContent(String title, String content) {
        setText(mTitleView, title);
        setText(contentView, content);
    }

    /**
     * Empty or null text hides the view, so a dialog with no title shows only the body.
     */
    private void setText(TextView view, String content) {
        if (TextUtils.isEmpty(content)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(content);
        }
    }
}
