/*
 * Shows a card-verification screen where the user types an amount and submits it, and reports the
 * outcome back to whoever started it as an activity result. The caller passes display text, a card
 * index and a product id as intent extras. onCreate reads these into fields and creates a
 * GlobalVerificationPresenter bound to this view before wiring the widgets, because initView
 * displays `content`. The presenter calls back through the CreditCardVerifyContract.IView methods.
 * Success paths finish with RESULT_OK and a KEY_RESULT_TYPE extra, while closing, back or either
 * error-dialog button finish with RESULT_CANCELED and no data.
 */
package com.didi.payment.creditcard.global.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.didi.payment.base.utils.PayBaseParamUtil;
import com.didi.payment.base.web.WebBrowserUtil;
import com.didi.payment.creditcard.R;
import com.didi.payment.creditcard.global.contract.CreditCardVerifyContract;
import com.didi.payment.creditcard.global.omega.GlobalOmegaUtils;
import com.didi.payment.creditcard.global.presenter.GlobalVerificationPresenter;
import com.didi.payment.creditcard.global.utils.GlobalDialogUtil;
import com.didi.payment.creditcard.global.widget.DecimalEditText;

/**
 * Acts as the view for GlobalVerificationPresenter; the presenter holds a reference to this
 * activity from initData until it finishes.
 */
public class GlobalCreditCardVerificationActivity extends GlobalBaseActivity implements CreditCardVerifyContract.IView {
    /**
     * Extra key in the RESULT_OK data: the value is RESULT_VERIFY_SUCCESS (1) after
     * onVerifySuccess or RESULT_REMOVE_SUCCESS (2) after onRemoveSuccess, so callers can tell the
     * two outcomes apart.
     */
    public static final String KEY_RESULT_TYPE = "RESULT_KEY_TYPE";
    public static final int RESULT_VERIFY_SUCCESS = 1;
    public static final int RESULT_REMOVE_SUCCESS = 2;
    
    /**
     * Request extras written by both startVerification overloads and read back under the same keys
     * in initData.
     */
    public static final String KEY_CONTENT_TEXT = "KEY_CONTENT";
    public static final String KEY_CARD_INDEX_VALUE = "KEY_CARD_INDEX";
    public static final String KEY_PRODUCT_ID_VALUE = "KEY_PRODUCT_ID";

    public ImageView closeView;
    public TextView removeView;

    public TextView contentView;
    public DecimalEditText moneyEditText;
    public TextView commitButton;

    public String content;
    public String cardIndex;
    public String productId;

    public GlobalVerificationPresenter presenter;

    /**
     * Launches this screen for a result; the caller's onActivityResult receives requestCode
     * together with the result code and data set here.
     */
    public static void startVerification(Activity activity, int requestCode, 
                                        String content, String cardIndex, String productId) {
        Intent intent = new Intent();
        intent.setClass(activity, GlobalCreditCardVerificationActivity.class);
        intent.putExtra(KEY_CONTENT_TEXT, content);
        intent.putExtra(KEY_CARD_INDEX_VALUE, cardIndex);
        intent.putExtra(KEY_PRODUCT_ID_VALUE, productId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Fragment variant; the intent is built with fragment.getActivity(), so the fragment must be
     * attached, and the result is delivered to the fragment's onActivityResult.
     */
    public static void startVerification(Fragment fragment, int requestCode, 
                                        String content, String cardIndex, String productId) {
        Intent intent = new Intent();
        intent.setClass(fragment.getActivity(), GlobalCreditCardVerificationActivity.class);
        intent.putExtra(KEY_CONTENT_TEXT, content);
        intent.putExtra(KEY_CARD_INDEX_VALUE, cardIndex);
        intent.putExtra(KEY_PRODUCT_ID_VALUE, productId);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * The presenter is created before the extras are read; with no intent, content, cardIndex and
     * productId stay null and are passed on as null.
     */
    private void initData() {
        presenter = new GlobalVerificationPresenter(this);
        
        Intent intent = getIntent();
        if (intent != null) {
            content = intent.getStringExtra(KEY_CONTENT_TEXT);
            cardIndex = intent.getStringExtra(KEY_CARD_INDEX_VALUE);
            productId = intent.getStringExtra(KEY_PRODUCT_ID_VALUE);
        }
    }

    private void initView() {
        closeView = findViewById(R.id.iv_close);
        removeView = findViewById(R.id.tv_remove);
        contentView = findViewById(R.id.tv_content);
        moneyEditText = findViewById(R.id.et_money);
        commitButton = findViewById(R.id.btn_commit);
        
        // Starts disabled so an empty amount cannot be submitted; the watcher below changes this.
        commitButton.setEnabled(false);
        moneyEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the length is checked, not the value: typing "0" enables the button, and
                // deleting the last character disables it again.
                if (s.length() > 0) {
                    commitButton.setEnabled(true);
                } else {
                    commitButton.setEnabled(false);
                }
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed so the close icon also sets RESULT_CANCELED.
                onBackPressed();
            }
        });
        
        removeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRemoveCardDialog();
            }
        });
        
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitVerification();
            }
        });
        
        // Relies on initData having already filled `content`, which is why onCreate calls initData
        // first.
        contentView.setText(content);
    }

    /**
     * Confirming asks the presenter to remove the card by cardIndex and records the confirm event;
     * the screen closes only when the presenter later calls onRemoveSuccess. Cancelling only
     * records the cancel event.
     */
    private void showRemoveCardDialog() {
        GlobalDialogUtil.showRemoveCardDialog(this, 
                getString(R.string.one_payment_creditcard_global_detail_page_dialog_remove_card_content),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.removeCard(cardIndex);
                        GlobalOmegaUtils.trackRemoveConfirm(GlobalCreditCardVerificationActivity.this);
                    }
                }, 
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GlobalOmegaUtils.trackRemoveCancel(GlobalCreditCardVerificationActivity.this);
                    }
                });
    }

    private void submitVerification() {
        // Surrounding whitespace is trimmed, so " 1.23 " is sent as "1.23"; any parsing of the
        // amount is left to the presenter.
        String amountNums = moneyEditText.getText().toString().trim();
        presenter.submitVerification(amountNums, cardIndex, productId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_payment_creditcard_global_activity_verify);
        
        initData();
        initView();
    }

    /**
     * No view change is made when verification starts.
     */
    @Override
    public void onVerifyStart() {
    }

    @Override
    public void onVerifySuccess() {
        Intent intent = new Intent();
        intent.putExtra(KEY_RESULT_TYPE, RESULT_VERIFY_SUCCESS);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onRemoveSuccess() {
        Intent intent = new Intent();
        intent.putExtra(KEY_RESULT_TYPE, RESULT_REMOVE_SUCCESS);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Both dialog buttons end the screen with RESULT_CANCELED; the contact button first opens the
     * contact page, then finishes.
     */
    @Override
    public void showErrorDialog(String message, final String contactH5Url) {
        GlobalDialogUtil.showVerifyFailureDialog(this, message, 
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                }, 
                // contact service listener
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openContactPage(contactH5Url);
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                });
    }

    /**
     * Opens the contact page through WebBrowserUtil; called from the error dialog just before this
     * activity finishes.
     */
    public final void openContactPage(String contactH5Url) {
        if (TextUtils.isEmpty(contactH5Url)) {
            String country = PayBaseParamUtil.getStringParam(getContext(), "country");
            if (!TextUtils.isEmpty(country)) {
                country.toUpperCase().contains("BR");
            }
            contactH5Url = "";
        }
        
        WebBrowserUtil.openWebPage(this, contactH5Url, "");
    }

    /**
     * Back is reported as RESULT_CANCELED with no data, so callers see a cancel rather than one of
     * the result types.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
