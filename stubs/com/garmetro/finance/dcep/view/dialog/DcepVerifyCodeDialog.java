/* Stand-in for the digital-currency SDK's SMS check dialog (outside code): shows where the code went,
 * counts down to resend, and pays with the typed code; a paid answer closes it and tells the listener. */
package com.garmetro.finance.dcep.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garmetro.finance.dcep.R;
import com.garmetro.finance.dcep.fragment.INavigationListener;
import com.garmetro.finance.dcep.net.response.DcepPayResponse;
import com.garmetro.finance.dcep.net.response.DcepPrepayResponse;
import com.garmetro.finance.dcep.net.response.DcepUnifyResponse;
import com.garmetro.finance.dcep.presenter.DcepVerifyCodePresenter;
import com.garmetro.finance.dcep.util.DcepKeyboardHelper;
import com.garmetro.finance.dcep.view.IDcepVerifyCodeView;
import com.garmetro.finance.dcep.view.edit.DcepVerifyCodeView;

public class DcepVerifyCodeDialog extends Dialog implements IDcepVerifyCodeView {
    private final Activity activity;
    private final DcepVerifyCodePresenter presenter;
    private INavigationListener navigationListener;
    private String walletToken;
    private String bankCode;
    private String payMethodType;
    private final TextView codeDestTextView;
    private final TextView stateTextView;
    private final TextView resendTextView;
    private final DcepVerifyCodeView codeView;

    public DcepVerifyCodeDialog(Activity activity) {
        super(activity, R.style.dcep_code_dialog);
        this.activity = activity;
        setContentView(R.layout.dcep_fragment_verify_code);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        codeDestTextView = findViewById(R.id.code_dest_textView);
        stateTextView = findViewById(R.id.state_textView);
        resendTextView = findViewById(R.id.resend_textView);
        codeView = findViewById(R.id.verify_code_view);
        presenter = new DcepVerifyCodePresenter(this);
        findViewById(R.id.close_imageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.destroy();
                dismiss();
            }
        });
        codeView.setInputCompleteListener(new DcepVerifyCodeView.InputCompleteListener() {
            @Override
            public void onInputComplete(String code) {
                presenter.verifyCode(walletToken, bankCode, code, payMethodType);
            }
        });
    }

    public void setNavigationListener(INavigationListener listener) {
        navigationListener = listener;
    }

    public void setData(String walletToken, String bankCode, DcepPrepayResponse.SecurityInfo securityInfo, String payMethodType) {
        this.walletToken = walletToken;
        this.bankCode = bankCode;
        this.payMethodType = payMethodType;
        showDest(securityInfo);
    }

    @Override
    public void show() {
        super.show();
        presenter.startCountDown();
        codeView.showSoftInput();
    }

    private void showDest(DcepPrepayResponse.SecurityInfo securityInfo) {
        String mobile = securityInfo == null || securityInfo.info == null ? null : securityInfo.info.get("mobile");
        if (TextUtils.isEmpty(mobile)) {
            codeDestTextView.setVisibility(View.INVISIBLE);
        } else {
            codeDestTextView.setVisibility(View.VISIBLE);
            codeDestTextView.setText(activity.getString(R.string.dcep_code_dest, mobile));
        }
    }

    @Override
    public void onCountDown(int secondLeft) {
        if (secondLeft <= 0) {
            resendTextView.setText(activity.getString(R.string.dcep_resend));
            resendTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.resendCode(walletToken, bankCode);
                }
            });
        } else {
            resendTextView.setText(activity.getString(R.string.dcep_resend_tips, String.valueOf(secondLeft)));
            resendTextView.setOnClickListener(null);
        }
    }

    @Override
    public void onRequestSuccess(DcepUnifyResponse response, int requestCode) {
        if (requestCode == DcepVerifyCodePresenter.REQUEST_RESEND) {
            DcepPrepayResponse prepay = (DcepPrepayResponse) response.data;
            showDest(prepay == null ? null : prepay.securityInfo);
            presenter.startCountDown();
            return;
        }
        DcepPayResponse pay = (DcepPayResponse) response.data;
        if (pay != null && pay.tradeStatus == 2) {
            stateTextView.setVisibility(View.VISIBLE);
            stateTextView.setText(pay.bizMsg);
            return;
        }
        presenter.destroy();
        DcepKeyboardHelper.hideKeyboard(activity, codeView);
        dismiss();
        if (navigationListener != null) {
            navigationListener.onVerifySuccess();
        }
    }

    @Override
    public void onRequestFail(DcepUnifyResponse response, int requestType) {
        stateTextView.setVisibility(View.VISIBLE);
        stateTextView.setText(response.errorMsg);
    }

    @Override
    public void onNetworkError() {
        stateTextView.setVisibility(View.VISIBLE);
        stateTextView.setText(activity.getString(R.string.dcep_network_error));
    }

    @Override
    public void showLoading() {
        stateTextView.setVisibility(View.INVISIBLE);
    }
}
