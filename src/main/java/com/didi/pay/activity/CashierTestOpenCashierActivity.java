/*
 * Builds a screen for launching test cashier flows from an app id, an order id and a token typed
 * into three fields. onCreate registers four MaitUtil entries, restores the old-test checkbox, and
 * fills the fields from what PaySharedPreferencesUtil.c returns for their keys. Each button
 * handler first passes the trimmed field values to .e, then builds a UniversalPayParams and starts
 * one of four Hummer activities through ActivityLauncher. For the general, prepay and travel flows
 * the callback turns the result into a toast. For the new cashier the result is handed on to this
 * screen's caller and the screen finishes.
 */
package com.didi.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.didi.cons.util.UniversalPayParamsAPI;
import com.didi.pay.R;
import com.didi.pay.util.MaitUtil;
import com.didi.payment.base.router.ActivityLauncher;
import com.didi.payment.base.utils.PaySharedPreferencesUtil;
import com.didi.unifylogin.api.OneLoginFacade;
import com.didi.universal.pay.sdk.model.UniversalPayParams;

public class CashierTestOpenCashierActivity extends FragmentActivity {
    public static final String SP_KEY_OLD_TEST = "sp_key_old_test_open";
    /**
     * These keys hold the last app id, order id and token. launchPay, goNew and goTravel write
     * them before every launch, so onCreate can refill the fields next time.
     */
    public static final String SP_KEY_APP_ID = "SP_KEY_APP_ID";
    public static final String SP_KEY_ORDER_ID = "SP_KEY_ORDER_ID";
    public static final String SP_KEY_TOKEN = "SP_KEY_TOKEN";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashier_test_open_config);
        // MaitUtil.a is called first, then four .b calls. Each .b call pairs a number and a
        // VERSION_* constant with a JsBundles.cashier path: travel, general, prepay and
        // newcashier, one per cashier flow this screen can open.
        MaitUtil.a(this);
        MaitUtil.b(this, "463581", MaitUtil.VERSION_TRAVEL,
                "JsBundles.cashier/travel");
        MaitUtil.b(this, "591836", MaitUtil.VERSION_GENERAL,
                "JsBundles.cashier/general");
        MaitUtil.b(this, "613895", MaitUtil.VERSION_PREPAY,
                "JsBundles.cashier/prepay");
        MaitUtil.b(this, "678591", MaitUtil.VERSION_NEW_CASHIER,
                "JsBundles.cashier/newcashier");

        boolean oldTest = PaySharedPreferencesUtil.b(this, SP_KEY_OLD_TEST, false);
        CheckBox oldTestCb = findViewById(R.id.cashier_test_config_old_c);
        oldTestCb.setChecked(oldTest);
        oldTestCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PaySharedPreferencesUtil.d(CashierTestOpenCashierActivity.this, SP_KEY_OLD_TEST, isChecked);
            }
        });
        // Each key defaults to "", so on first use all three fields start empty. The sign field
        // holds the app id.
        String appId = PaySharedPreferencesUtil.c(this, SP_KEY_APP_ID, "");
        String orderId = PaySharedPreferencesUtil.c(this, SP_KEY_ORDER_ID, "");
        String token = PaySharedPreferencesUtil.c(this, SP_KEY_TOKEN, "");
        ((EditText) findViewById(R.id.cashier_test_config_opentoken_tv)).setText(token);
        ((EditText) findViewById(R.id.cashier_test_config_openorder_tv)).setText(orderId);
        ((EditText) findViewById(R.id.cashier_test_config_sign_tv)).setText(appId);
    }

    /**
     * Stores the three trimmed field values before building params, so they are kept even if the
     * launch does nothing. Only 0 selects the general cashier; goPrepay passes 1, but any non-zero
     * type takes the prepay branch.
     */
    public final void launchPay(final int type) {
        String token = ((EditText) findViewById(R.id.cashier_test_config_opentoken_tv)).getText().toString().trim();
        String orderId = ((EditText) findViewById(R.id.cashier_test_config_openorder_tv)).getText().toString().trim();
        String appId = ((EditText) findViewById(R.id.cashier_test_config_sign_tv)).getText().toString().trim();
        PaySharedPreferencesUtil.e(this, SP_KEY_APP_ID, appId);
        PaySharedPreferencesUtil.e(this, SP_KEY_ORDER_ID, orderId);
        PaySharedPreferencesUtil.e(this, SP_KEY_TOKEN, token);
        final UniversalPayParamsAPI params = new UniversalPayParams();
        params.wxAppid = appId;
        params.outTradeId = orderId;
        // An empty or whitespace-only token field becomes "" after trim. In that case the token
        // comes from OneLoginFacade's store.
        params.outToken  = TextUtils.isEmpty(token) ? OneLoginFacade.getStore().getToken() : token;
        if (type == 0) {
            Intent intent = new Intent();
            intent.putExtra("universal_pay_params", params);
            intent.setClass(this, HummerGeneralPayActivity.class);
            ActivityLauncher.g(this).h(intent, new ActivityLauncher.Callback() {
                @Override
                public void a(int resultCode, Intent data) {
                    // payResult stays 0 unless resultCode is RESULT_OK; then it is the "code"
                    // extra, defaulting to 2. Only a code of 1 gives 支付成功. TextUtils.isEmpty("")
                    // is true, so the middle test is false and every other result gives 支付取消. For
                    // example, RESULT_OK with code 2 shows 支付取消.
                    int payResult = 0;
                    if (resultCode != Activity.RESULT_OK) {

                    } else {
                        payResult = data.getIntExtra("code", 2);
                    }
                    String tips = payResult == 1 ? "支付成功" : (!TextUtils.isEmpty("") ? "" : "支付取消");
                    Toast.makeText(CashierTestOpenCashierActivity.this, tips, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // isPrepay is set only on this branch, before params is put into the intent.
            params.isPrepay = true;
            Intent intent = new Intent();
            intent.putExtra("universal_pay_params", params);
            intent.setClass(this, HummerPrepayActivity.class);
            ActivityLauncher.g(this).h(intent, new ActivityLauncher.Callback() {
                @Override
                public void a(int resultCode, Intent data) {
                    // If the prepay activity returns no data Intent, no toast is shown at all,
                    // whatever the result code.
                    if (data != null) {
                        int payResult = 0;
                        if (resultCode != Activity.RESULT_OK) {

                        } else {
                            payResult = data.getIntExtra("code", 2);
                        }
                        String tips = payResult == 1 ? "支付成功" : (!TextUtils.isEmpty("") ? "" : "支付取消");
                        Toast.makeText(CashierTestOpenCashierActivity.this, tips, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    public void goPrepay(View view) {
        launchPay(1);
    }

    public void goGeneral(View view) {
        launchPay(0);
    }

    /**
     * Unlike launchPay, the order id is set as both outTradeId and oid. The callback shows no
     * toast; it copies resultCode and data into this activity's own result and finishes, so
     * whatever started this screen receives the cashier's outcome.
     */
    public void goNew(View view) {
        String token = ((EditText) findViewById(R.id.cashier_test_config_opentoken_tv)).getText().toString().trim();
        String orderId = ((EditText) findViewById(R.id.cashier_test_config_openorder_tv)).getText().toString().trim();
        String appId = ((EditText) findViewById(R.id.cashier_test_config_sign_tv)).getText().toString().trim();
        PaySharedPreferencesUtil.e(this, SP_KEY_APP_ID, appId);
        PaySharedPreferencesUtil.e(this, SP_KEY_ORDER_ID, orderId);
        PaySharedPreferencesUtil.e(this, SP_KEY_TOKEN, token);
        final UniversalPayParamsAPI params = new UniversalPayParams();
        params.wxAppid = appId;
        params.outTradeId = orderId;
        params.oid = orderId;
        params.outToken = TextUtils.isEmpty(token) ? OneLoginFacade.getStore().getToken() : token;
        Intent intent = new Intent();
        intent.putExtra("universal_pay_params", params);
        intent.setClass(this, HummerNewCashierActivity.class);
        ActivityLauncher.g(this).h(intent, new ActivityLauncher.Callback() {
            @Override
            public void a(int resultCode, Intent data) {
                CashierTestOpenCashierActivity.this.setResult(resultCode, data);
                CashierTestOpenCashierActivity.this.finish();
            }
        });
    }

    /**
     * The order id goes only into oid, not outTradeId. The Intent is built with HummerPayActivity
     * directly, and its result is turned into a toast with the same code-to-text mapping as the
     * general flow.
     */
    public void goTravel(View view) {
        String token = ((EditText) findViewById(R.id.cashier_test_config_opentoken_tv)).getText().toString().trim();
        String orderId = ((EditText) findViewById(R.id.cashier_test_config_openorder_tv)).getText().toString().trim();
        String appId = ((EditText) findViewById(R.id.cashier_test_config_sign_tv)).getText().toString().trim();
        PaySharedPreferencesUtil.e(this, SP_KEY_APP_ID, appId);
        PaySharedPreferencesUtil.e(this, SP_KEY_ORDER_ID, orderId);
        PaySharedPreferencesUtil.e(this, SP_KEY_TOKEN, token);
        final UniversalPayParamsAPI params = new UniversalPayParams();
        params.wxAppid = appId;
        params.oid = orderId;
        params.outToken = TextUtils.isEmpty(token) ? OneLoginFacade.getStore().getToken() : token;
            Intent intent = new Intent(this, HummerPayActivity.class);
            intent.putExtra("universal_pay_params", params);
            ActivityLauncher.g(this).h(intent, new ActivityLauncher.Callback() {
                @Override
                public void a(int resultCode, Intent data) {
                    int payResult = 0;
                    if (resultCode != Activity.RESULT_OK) {

                    } else {
                        payResult = data.getIntExtra("code", 2);
                    }
                    String tips = payResult == 1 ? "支付成功" : (!TextUtils.isEmpty("") ? "" : "支付取消");
                    Toast.makeText(CashierTestOpenCashierActivity.this, tips, Toast.LENGTH_SHORT).show();
                }
            });
    }
}
