/*
 * Builds a test settings screen in which every check box, the order id field and three pairs of
 * radio buttons are filled in on creation from a value looked up under one of the SP_KEY
 * constants, or through TestEnvironmentUtils for the credit card pair. Each user change is handed
 * back under the same key. All of the wiring happens inside onCreate. Listeners are attached only
 * after the initial setChecked and setText calls, so restoring the screen writes nothing back.
 * openCashier starts CashierTestOpenCashierActivity.
 */
package com.didi.pay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.didi.pay.R;
import com.didi.payment.base.utils.PaySharedPreferencesUtil;
import com.didi.payment.creditcard.china.utils.TestEnvironmentUtils;

/**
 * 测试设置页面
 */
public class CashierTestConfigActivity extends FragmentActivity {
    /**
     * Key strings shared by the read in onCreate and the write in each listener. A control shows
     * what was last set only if both calls use the same constant. The constants are public static,
     * so code outside this class can name the same keys.
     */
    public static final String SP_KEY_LINK_LOCAL = "sp_key_link_local";
    public static final String SP_KEY_MAIT_TEST = "sp_key_mait_test";
    public static final String SP_KEY_ALIPAY_TEST = "sp_key_alipay_test";
    public static final String SP_KEY_WECHAT_MINI_TEST = "sp_key_wechat_mini_test";
    public static final String SP_KEY_ORDER = "sp_key_order";
    public static final String SP_KEY_ORDER_TEST = "sp_key_order_test";
    public static final String SP_KEY_OLD_TEST = "sp_key_old_test";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashier_test_config);
        // The initial state comes from PaySharedPreferencesUtil.b with this key and a default of
        // false. setChecked runs before the listener is attached, so restoring the box does not
        // trigger a write.
        boolean linkLocal = PaySharedPreferencesUtil.b(this, SP_KEY_LINK_LOCAL, false);
        CheckBox linkLocalCb = findViewById(R.id.cashier_test_config_local_s);
        linkLocalCb.setChecked(linkLocal);
        linkLocalCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle passes the new checked state to PaySharedPreferencesUtil.d under the
                // same key that was read above.
                PaySharedPreferencesUtil.d(CashierTestConfigActivity.this, SP_KEY_LINK_LOCAL, isChecked);
            }
        });
        // Same read-then-listen order as the local link box, applied here and to the two boxes
        // below, each with its own key.
        boolean maitTest = PaySharedPreferencesUtil.b(this, SP_KEY_MAIT_TEST, false);
        CheckBox maitTestCb = findViewById(R.id.cashier_test_config_mait_c);
        maitTestCb.setChecked(maitTest);
        maitTestCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PaySharedPreferencesUtil.d(CashierTestConfigActivity.this, SP_KEY_MAIT_TEST, isChecked);
            }
        });
        boolean oldTest = PaySharedPreferencesUtil.b(this, SP_KEY_OLD_TEST, false);
        CheckBox oldTestCb = findViewById(R.id.cashier_test_config_old_c);
        oldTestCb.setChecked(oldTest);
        oldTestCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PaySharedPreferencesUtil.d(CashierTestConfigActivity.this, SP_KEY_OLD_TEST, isChecked);
            }
        });
        boolean orderTest = PaySharedPreferencesUtil.b(this, SP_KEY_ORDER_TEST, false);
        CheckBox orderTestCB = findViewById(R.id.cashier_test_config_order_c);
        orderTestCB.setChecked(orderTest);
        orderTestCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PaySharedPreferencesUtil.d(CashierTestConfigActivity.this, SP_KEY_ORDER_TEST, isChecked);
            }
        });
        // Declared final because the anonymous TextWatcher reads the field's text.
        final EditText oidEt = findViewById(R.id.cashier_test_config_order_tv);
        // The order id is looked up through PaySharedPreferencesUtil.c with an empty-string
        // default. setText runs before the watcher is added, so filling the field does not write
        // it back.
        String orderId = PaySharedPreferencesUtil.c(this, SP_KEY_ORDER, "");
        oidEt.setText(orderId);
        oidEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit stores the whole field, trimmed, rather than using the Editable s.
                // For example, typing " 123 " stores "123", and clearing the field stores an empty
                // string.
                PaySharedPreferencesUtil.e(CashierTestConfigActivity.this, SP_KEY_ORDER, oidEt.getText().toString().trim());
            }
        });
        // There are three pairs: credit card, Alipay and WeChat mini program. Each click handler
        // below sets both buttons of its pair explicitly, so only one button of a pair ends up
        // checked.
        final RadioButton cbCreditcardOnline = findViewById(R.id.cb_creditcard_online);
        final RadioButton cbCreditcardTestbed = findViewById(R.id.cb_creditcard_sandbox);
        final RadioButton cbAlipayOnline = findViewById(R.id.cb_alipay_online);
        final RadioButton cbAlipayTestbed = findViewById(R.id.cb_alipay_sandbox);
        final RadioButton cb_wechat_mini_online = findViewById(R.id.cb_wechat_mini_online);
        final RadioButton cb_wechat_mini_sandbox = findViewById(R.id.cb_wechat_mini_sandbox);
        // Labels are set in code. The first two pairs read online environment and sandbox
        // environment; the mini program pair reads release version and development version.
        cbCreditcardOnline.setText("线上环境");
        cbCreditcardTestbed.setText("沙盒环境");
        cbAlipayOnline.setText("线上环境");
        cbAlipayTestbed.setText("沙盒环境");
        cb_wechat_mini_online.setText("正式版");
        cb_wechat_mini_sandbox.setText("开发版");
        // The credit card pair follows TestEnvironmentUtils.a: true checks the online button,
        // false checks the sandbox one.
        boolean isEnv = TestEnvironmentUtils.a(this);
        if (isEnv) {
            cbCreditcardOnline.setChecked(true);
            cbCreditcardTestbed.setChecked(false);
        } else {
            cbCreditcardOnline.setChecked(false);
            cbCreditcardTestbed.setChecked(true);
        }
        // Alipay and the mini program pass a default of true, unlike the false default used for
        // the check boxes. A true result checks the online or release button.
        boolean isAlipayEnv = PaySharedPreferencesUtil.b(this, SP_KEY_ALIPAY_TEST, true);
        if (isAlipayEnv) {
            cbAlipayOnline.setChecked(true);
            cbAlipayTestbed.setChecked(false);
        } else {
            cbAlipayOnline.setChecked(false);
            cbAlipayTestbed.setChecked(true);
        }
        boolean isWechatMiniEnv = PaySharedPreferencesUtil.b(this, SP_KEY_WECHAT_MINI_TEST, true);
        if (isWechatMiniEnv) {
            cb_wechat_mini_online.setChecked(true);
            cb_wechat_mini_sandbox.setChecked(false);
        } else {
            cb_wechat_mini_online.setChecked(false);
            cb_wechat_mini_sandbox.setChecked(true);
        }
        // Click handlers are used rather than checked-change listeners, so the initial setChecked
        // calls above write nothing. Each handler first passes its choice on, true for online and
        // false for sandbox, then checks its own button and unchecks the other one in the pair.
        cbCreditcardOnline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The credit card choice goes through TestEnvironmentUtils.b instead of
                // PaySharedPreferencesUtil, pairing with the TestEnvironmentUtils.a read above.
                TestEnvironmentUtils.b(CashierTestConfigActivity.this, true);
                cbCreditcardOnline.setChecked(true);
                cbCreditcardTestbed.setChecked(false);
            }
        });
        cbCreditcardTestbed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TestEnvironmentUtils.b(CashierTestConfigActivity.this, false);
                cbCreditcardOnline.setChecked(false);
                cbCreditcardTestbed.setChecked(true);
            }
        });
        cbAlipayOnline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaySharedPreferencesUtil.d(CashierTestConfigActivity.this, SP_KEY_ALIPAY_TEST, true);
                cbAlipayOnline.setChecked(true);
                cbAlipayTestbed.setChecked(false);
            }
        });
        cbAlipayTestbed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaySharedPreferencesUtil.d(CashierTestConfigActivity.this, SP_KEY_ALIPAY_TEST, false);
                cbAlipayOnline.setChecked(false);
                cbAlipayTestbed.setChecked(true);
            }
        });
        cb_wechat_mini_online.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaySharedPreferencesUtil.d(CashierTestConfigActivity.this, SP_KEY_WECHAT_MINI_TEST, true);
                cb_wechat_mini_online.setChecked(true);
                cb_wechat_mini_sandbox.setChecked(false);
            }
        });
        cb_wechat_mini_sandbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaySharedPreferencesUtil.d(CashierTestConfigActivity.this, SP_KEY_WECHAT_MINI_TEST, false);
                cb_wechat_mini_online.setChecked(false);
                cb_wechat_mini_sandbox.setChecked(true);
            }
        });
    }

    /**
     * Has the public void method(View) signature that Android requires for an android:onClick
     * handler. It opens the launch screen without any extras.
     */
    public void openCashier(View view) {
        startActivity(new Intent(this, CashierTestOpenCashierActivity.class));
    }
}
