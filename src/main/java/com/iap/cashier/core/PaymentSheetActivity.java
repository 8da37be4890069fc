/*
 * Parses the payment data in the "key_payment_data" extra, then either reports an exception event
 * and closes, or builds a vertical layout in code with the display amount and one button per
 * wallet. A click passes the chosen wallet and the order's code value to the web launcher when the
 * wallet has redirect order info, otherwise to the native launcher, then closes the sheet. The
 * static flag and weak references are shared with whoever starts the sheet and are cleared in
 * onDestroy only when the activity is finishing.
 */
package com.iap.cashier.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iap.alipayplusclient.R;
import com.iap.cashier.callback.IAPPaymentSheetEventCallback;
import com.iap.cashier.data.model.IAPPaymentSheetEvent;

import java.lang.ref.WeakReference;

import app.sdk.cashier.data.model.PaymentModels;
import app.util.CommonUtils2;
import sdk.internal.cashier.launcher.NativePaymentLauncher;
import sdk.internal.cashier.launcher.WebPaymentLauncher;
import sdk.internal.cashier.parser.PaymentParser;

/**
 * The payment sheet AlipayCashierClient.showPaymentSheet opens when the order's payment data
 * doesn't name exactly one valid wallet: it shows the amount and lets the user pick a wallet, or
 * reports EVENT_THROW_EXCEPTION when the data can't be read. One sheet at a time (launched).
 */
public class PaymentSheetActivity extends Activity {
    public static boolean launched;
    public static WeakReference<IAPPaymentSheetEventCallback<IAPPaymentSheetEvent>> callbackRef;
    public static WeakReference<Context> contextRef;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // data stays null when parsing throws, so the single check below covers both unreadable
        // and incomplete data.
        PaymentModels data = null;
        try {
            data = PaymentParser.parsePaymentModels(getIntent().getStringExtra("key_payment_data"));
        } catch (Exception e) {
            // unreadable data: reported below
        }
        // An empty code value or an empty wallet list also ends here, since the sheet would have
        // nothing to pay with.
        if (data == null || TextUtils.isEmpty(data.getCodeValue()) || data.getWallets() == null
                || data.getWallets().isEmpty()) {
            report("EVENT_THROW_EXCEPTION", getString(R.string.cashier_payment_method_not_found));
            finish();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // 16 dp converted to pixels keeps the margin the same size across screen densities.
        int pad = CommonUtils2.dpToPx(getResources(), 16);
        root.setPadding(pad, pad, pad, pad);
        TextView amount = new TextView(this);
        amount.setText(data.getDisplayPaymentCurrency() + " " + data.getDisplayPaymentAmount());
        amount.setTextSize(20);
        root.addView(amount);
        final String codeValue = data.getCodeValue();
        for (int i = 0; i < data.getWallets().size(); i++) {
            final PaymentModels.RedirectResult wallet = data.getWallets().get(i);
            Button button = new Button(this);
            // The label gets the 1-based position i + 1, so the first wallet is shown as 1.
            button.setText(getString(R.string.cashier_pay_with_wallet, i + 1));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback is read at click time because the weak reference may have been
                    // cleared or collected since creation; a null callback is passed on as it is.
                    IAPPaymentSheetEventCallback<IAPPaymentSheetEvent> callback = callbackRef == null ? null : callbackRef.get();
                    if (CommonUtils2.hasRedirectOrderInfo(wallet)) {
                        new WebPaymentLauncher().launch(PaymentSheetActivity.this, wallet, codeValue, callback);
                    } else {
                        new NativePaymentLauncher().launch(PaymentSheetActivity.this, wallet, codeValue, callback);
                    }
                    // Finishing after the launch allows one payment per sheet and makes
                    // isFinishing true in onDestroy, so the shared state is reset.
                    finish();
                }
            });
            root.addView(button);
        }
        setContentView(root);
    }

    /**
     * Does nothing when no listener is set or it has been collected.
     */
    private void report(String name, String message) {
        IAPPaymentSheetEventCallback<IAPPaymentSheetEvent> callback = callbackRef == null ? null : callbackRef.get();
        if (callback != null) {
            IAPPaymentSheetEvent event = new IAPPaymentSheetEvent();
            event.name = name;
            event.message = message;
            callback.onSheetEvent(event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A destroy caused by a configuration change is not finishing, so the flag and references
        // survive for the recreated activity.
        if (isFinishing()) {
            launched = false;
            callbackRef = null;
            contextRef = null;
        }
    }
}
