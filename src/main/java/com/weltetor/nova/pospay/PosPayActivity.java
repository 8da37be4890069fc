/*
 * Shows a QR payment screen for an order whose parameters arrive as JSON in an intent extra, and
 * waits for payment to be confirmed. After setup it polls the payment status in the background
 * every five seconds. The user can also ask for a check, which shows a loading dialog. A status of
 * 3 shows the success dialog and finishes with RESULT_OK one second later, while the back button
 * stops polling and returns RESULT_CANCELED.
 */
package com.weltetor.nova.pospay;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.didi.util.QrcodeGenerater;
import com.didichuxing.foundation.rpc.RpcService;
import com.google.gson.Gson;
import com.weltetor.nova.pospay.net.HttpServiceFactory;
import com.weltetor.nova.pospay.net.PayHttpApi;
import com.weltetor.nova.pospay.net.PayResult;
import com.weltetor.nova.pospay.ui.PosPayDialog;
import com.weltetor.nova.pospay.utils.DeviceUtil;

import java.io.IOException;
import java.text.DecimalFormat;

public class PosPayActivity extends FragmentActivity {

    /**
     * Intent extra key whose value is PosPayParams serialized as JSON and read with Gson.
     */
    public static final String KEY_POS_PARAMS = "pos_params";

    public PosPayParams params;
    public PosPayDialog dialog;
    public Handler handler;
    /**
     * Runs with count 1 to 4 each repost themselves after 5 s, and the run with count 5 stops, so
     * five background checks happen at 5, 10, 15, 20 and 25 s after initView.
     */
    public final Runnable refreshTask = new Runnable() {
        public int count = 1;
        @Override
        public void run() {
            refreshPayStatus(false);
            if (count > 4) {
                handler.removeCallbacks(this);
            } else {
                count++;
                handler.postDelayed(this, 5 * 1000);
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pos_pay);
        params = new Gson().fromJson(getIntent().getStringExtra(KEY_POS_PARAMS), PosPayParams.class);
        // A missing extra or a JSON null gives null params; the screen then stays unfilled, and no
        // dialog, handler or polling is created.
        if (params == null) {
            return;
        }
        initView();
    }

    private void initView() {
        ((TextView)findViewById(R.id.tv_order_id)).setText(params.orderId);
        ((TextView)findViewById(R.id.tv_price)).setText(formatAmount());
        ImageView ivQrcode = findViewById(R.id.iv_qr_code);
        // The QR image side is 180 dp converted to pixels.
        ivQrcode.setImageBitmap(QrcodeGenerater.generate(params.qrCode, DeviceUtil.dp2px(this, 180f)));
        findViewById(R.id.iv_back).setOnClickListener(v -> onBackPressed());

        dialog = new PosPayDialog(this);
        handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(refreshTask, 5 * 1000);
        findViewById(R.id.tv_complete).setOnClickListener(this::onCompleteClicked);
    }

    private void onCompleteClicked(View view) {
        refreshPayStatus(true);
    }

    public final String formatAmount() {
        // payAmount is in hundredths; for example 123456 becomes 1234.56 and is shown as
        // "1,234.56元".
        double amount = params.payAmount / 100d;
        return new DecimalFormat("###,##0.00").format(amount)  + "元";
    }

    public final void finishPay() {
        dialog.dismiss();
        // Polling must stop here too, or a queued refresh would still fire while the screen is
        // finishing.
        handler.removeCallbacks(refreshTask);
        setResult(Activity.RESULT_OK);
        finish();
    }

    public final void refreshPayStatus(boolean isByUser) {
        // isByUser decides whether the loading dialog is shown and later dismissed; a background
        // poll changes the dialog only to show success.
        if (isFinishing()) {
            return;
        }
        if (isByUser) {
            dialog.showLoading();
        }
        // A new API proxy is created for every check.
        PayHttpApi api = HttpServiceFactory.create(this, PayHttpApi.class);
        api.queryPayStatus(params.outTradeId, new RpcService.Callback<PayResult>() {
            @Override
            public void onSuccess(PayResult responseBody) {
                if (responseBody == null || responseBody.data == null) {
                    if (isByUser) {
                        dialog.dismiss();
                    }
                    return;
                }
                // Only pay_status 3 counts as paid; any other value, a null body or a failure
                // keeps the screen and polling going.
                if (responseBody.data.pay_status == 3) {
                    dialog.showPaySuccess();
                    // Finishing waits 1000 ms while the success dialog is shown.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finishPay();
                        }
                    }, 1000);
                } else {
                    if (isByUser) {
                        dialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(IOException e) {
                // Failures are silent for background polls; only a user check closes its loading
                // dialog.
                if (isByUser) {
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Without params initView never ran, so there is no dialog or polling to stop.
        if (dialog != null) {
            dialog.dismiss();
            handler.removeCallbacks(refreshTask);
        }
        // Reports cancellation even when params were missing and nothing was set up.
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }
}
