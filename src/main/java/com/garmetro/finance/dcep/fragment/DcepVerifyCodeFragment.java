/*
 * Shows a dialog, which back and outside touches cannot close, where the user enters a
 * verification code. Each completed entry goes to the presenter's verifyCode, and the presenter
 * answers through the view callbacks, which drive the loading dialog, the error line and the
 * resend countdown. Arguments read in onCreate supply the security info, wallet token, bank code
 * and pay method type used by verify and resend. A success for request code 8 may refill the phone
 * text and restart the countdown. Any other success either shows bizMsg when tradeStatus is 2, or
 * closes the dialog and calls navigationListener.onVerifySuccess.
 */
package com.garmetro.finance.dcep.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garmetro.finance.dcep.R;
import com.garmetro.finance.dcep.net.response.DcepPayResponse;
import com.garmetro.finance.dcep.net.response.DcepPrepayResponse;
import com.garmetro.finance.dcep.net.response.DcepUnifyResponse;
import com.garmetro.finance.dcep.presenter.DcepVerifyCodePresenter;
import com.garmetro.finance.dcep.util.DcepKeyboardHelper;
import com.garmetro.finance.dcep.view.IDcepVerifyCodeView;
import com.garmetro.finance.dcep.view.edit.DcepVerifyCodeView;

@Deprecated
public class DcepVerifyCodeFragment extends DcepBaseDialogFragment implements View.OnClickListener, IDcepVerifyCodeView {
    public Dialog loadingDialog;
    public TextView codeDestTextView;
    public DcepVerifyCodeView codeView;
    public TextView stateTextView;
    public TextView resendTextView;
    public DcepPrepayResponse.SecurityInfo securityInfo;
    public DcepVerifyCodePresenter presenter;
    public String walletToken;
    public String bankCode;
    public String payMethodType;

    /**
     * The four values travel in the arguments bundle so they survive fragment recreation; onCreate
     * reads them back under the same keys, so the keys must stay in step.
     */
    public static DcepVerifyCodeFragment newInstance(DcepPrepayResponse.SecurityInfo securityInfo, String walletToken, String bankCode, String payMethodType) {
        DcepVerifyCodeFragment fragment = new DcepVerifyCodeFragment();
        Bundle args = new Bundle();
        args.putSerializable("security_info", securityInfo);
        args.putString("wallet_token", walletToken);
        args.putString("bank_code", bankCode);
        args.putString("pay_method_type", payMethodType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCountDown(int secondLeft) {
        // Zero ends the wait and makes resend clickable. Any other value, for example 45, shows
        // the tips string filled with "45" and clears the click listener, so resend cannot be
        // pressed while counting.
        if (secondLeft == 0) {
            resendTextView.setText(getResources().getString(R.string.dcep_resend));
            resendTextView.setTextColor(Color.parseColor("#EB6F36"));
            resendTextView.setOnClickListener(this);
        } else {
            resendTextView.setText(getResources().getString(R.string.dcep_resend_tips, String.valueOf(secondLeft)));
            resendTextView.setTextColor(Color.parseColor("#858B9C"));
            resendTextView.setOnClickListener(null);
        }
    }

    @Override
    public void onRequestSuccess(DcepUnifyResponse response, int requestCode) {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Request code 8 is read as a DcepPrepayResponse; every other code is read as a
        // DcepPayResponse.
        if (requestCode == 8) {
            DcepPrepayResponse prepayResponse = (DcepPrepayResponse) response.data;
            // Only security type 1 with an info map changes the view; anything else leaves the
            // current texts and countdown as they are.
            if (prepayResponse.securityInfo == null || prepayResponse.securityInfo.securityType != 1 || prepayResponse.securityInfo.info == null) {
                return;
            }
            if (TextUtils.isEmpty(prepayResponse.securityInfo.info.get("mobile"))) {
                codeDestTextView.setVisibility(View.INVISIBLE);
            } else {
                codeDestTextView.setText(getResources().getString(R.string.dcep_code_dest, prepayResponse.securityInfo.info.get("mobile")));
                // Shows 60 at once, the same start value that initView sets, then restarts the
                // presenter's countdown.
                resendTextView.setText(getResources().getString(R.string.dcep_resend_tips, String.valueOf(60)));
                presenter.startCountDown();
            }
        } else {
            DcepPayResponse resultResponse = (DcepPayResponse) response.data;
            // tradeStatus 2 keeps the dialog open with the server's bizMsg shown; any other status
            // counts as verified.
            if (resultResponse.tradeStatus == 2) {
                stateTextView.setVisibility(View.VISIBLE);
                stateTextView.setText(resultResponse.bizMsg);
            } else {
                // The countdown is stopped, the dialog is dismissed and the keyboard is hidden
                // before onVerifySuccess; a null navigationListener only skips that last call.
                presenter.stopCountDown();
                dismissAllowingStateLoss();
                DcepKeyboardHelper.hideKeyboard(payActivity, codeView);
                if (navigationListener == null) {
                    return;
                }
                navigationListener.onVerifySuccess();
            }
        }
    }

    @Override
    public void onRequestFail(DcepUnifyResponse response, int requestType) {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Failures keep the dialog open and show the response's errorMsg in the state line, which
        // showLoading hides again.
        stateTextView.setVisibility(View.VISIBLE);
        stateTextView.setText(response.errorMsg);
    }

    @Override
    public void onNetworkError() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        stateTextView.setVisibility(View.VISIBLE);
        stateTextView.setText(getResources().getString(R.string.dcep_network_error));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored once the host activity is gone or finishing.
        if (payActivity == null || payActivity.isFinishing()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.close_imageView) {
            // Closing stops the countdown and dismisses the dialog without calling
            // navigationListener.
            presenter.stopCountDown();
            dismissAllowingStateLoss();
        } else if (id == R.id.resend_textView) {
            // Resend can only be clicked while the listener is set: before the first countdown
            // tick, or after the count reaches zero.
            presenter.resendCode(walletToken, bankCode);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments, all four fields stay null and the dialog is built as if there were no
        // security info.
        if (arguments == null) {
            return;
        }
        securityInfo = (DcepPrepayResponse.SecurityInfo) arguments.getSerializable("security_info");
        walletToken = arguments.getString("wallet_token");
        bankCode = arguments.getString("bank_code");
        payMethodType = arguments.getString("pay_method_type");
    }

    @Override
    public void showLoading() {
        // Built on first use and reused after that. It cannot be cancelled, so it stays up until a
        // result callback dismisses it.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(payActivity, R.style.dcep_loading_dialog);
            loadingDialog.setContentView(R.layout.dcep_loadin_dialog_layout);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        stateTextView.setVisibility(View.INVISIBLE);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(payActivity, R.style.dcep_code_dialog);

        LayoutInflater inflater = LayoutInflater.from(payActivity);
        View container = inflater.inflate(R.layout.dcep_fragment_verify_code, null);
        // Width is the screen width minus the margin on each side; for example, 1080 px with a 40
        // px margin gives 1000 px. Height wraps the content.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                (getResources().getDisplayMetrics().widthPixels - 2 * getResources().getDimensionPixelSize(R.dimen.dcep_code_margin)), ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                codeView.showSoftInput();

            }
        });

        dialog.setContentView(container, params);

        // initView runs before initData, so presenter is still null while the views are wired. The
        // input listener reads presenter only on completed input, after initData has set it.
        initView(container);

        initData();
        return dialog;
    }

    private void initData() {
        presenter = new DcepVerifyCodePresenter(this);
        presenter.startCountDown();
    }

    private void initView(View view) {
        view.findViewById(R.id.close_imageView).setOnClickListener(this);
        codeDestTextView = view.findViewById(R.id.code_dest_textView);
        codeView = view.findViewById(R.id.verify_code_view);
        stateTextView = view.findViewById(R.id.state_textView);
        resendTextView = view.findViewById(R.id.resend_textView);
        resendTextView.setOnClickListener(this);
        // Set whatever the security info, so an entered code is always checked.
        codeView.setInputCompleteListener(new DcepVerifyCodeView.InputCompleteListener() {
            @Override
            public void onInputComplete(String code) {
                presenter.verifyCode(walletToken, bankCode, code, payMethodType);
            }
        });

        if (securityInfo != null) {
            if (securityInfo.securityType == 1) {
                // without a phone number the destination and countdown texts are not filled in
                if (securityInfo.info == null) {
                    return;
                }
                if (TextUtils.isEmpty(securityInfo.info.get("mobile"))) {
                    codeDestTextView.setVisibility(View.INVISIBLE);
                    return;
                }
                codeDestTextView.setText(getResources().getString(R.string.dcep_code_dest, securityInfo.info.get("mobile")));
            }
            // Reached for non-null security info of any other type, or for type 1 with a phone
            // number, and shows the starting count of 60.
            resendTextView.setText(getResources().getString(R.string.dcep_resend_tips, String.valueOf(60)));
        }
    }
}
