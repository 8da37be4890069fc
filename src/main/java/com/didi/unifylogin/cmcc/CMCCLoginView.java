/*
 * Concrete login screen that inflates its layout into itself, wires the clicks, and forwards
 * decisions to the ListenerHandler held by the base class. Next calls onAgree only while the
 * agreement checkbox is ticked; otherwise it shows a toast. The back arrow and the other-way link
 * both call goBack. Attaching to a window sends a tracking event, and showError() sends a failure
 * event alongside its toast.
 */
package com.didi.unifylogin.cmcc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.one.unifylogin.login.R;
import com.didi.sdk.util.ToastHelper;
import com.didi.thirdpartylogin.base.cmcc.CMCCLoginViewBase;
import com.didi.unifylogin.utils.CertificationController;
import com.didi.unifylogin.utils.LoginOmegaUtil;
import com.didi.unifylogin.utils.customview.LoginTitleBar;

public class CMCCLoginView extends CMCCLoginViewBase {

    Context mContext;

    private LoginTitleBar titleBar;
    private TextView phoneTv;
    private Button nextBtn;
    private CheckBox lawCb;
    private LinearLayout lawLl;
    private TextView lawTv;
    private TextView otherWayTv;

    public CMCCLoginView(Context context) {
        super(context);
        initView(context);
    }

    public CMCCLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CMCCLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // Passing this as the root attaches the layout to this LinearLayout, so view is this view
        // itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.login_unify_view_cmcc_login, this);

        titleBar = view.findViewById(R.id.v_title_bar);
        phoneTv = view.findViewById(R.id.tv_phone);
        nextBtn = view.findViewById(R.id.btn_next);
        lawCb = view.findViewById(R.id.cb_law);
        lawLl = view.findViewById(R.id.ll_cb_law);
        lawTv = view.findViewById(R.id.tv_law);
        otherWayTv = view.findViewById(R.id.tv_other_way);

        initListener();
    }

    private void initListener() {
        // Tapping the whole row toggles the checkbox, so the label area acts as part of the
        // control.
        lawLl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                lawCb.setChecked(!lawCb.isChecked());
            }
        });

        nextBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // These click handlers expect setListenerHandler to have been called before the
                // user taps.
                if (lawCb.isChecked()) {
                    mListenerHandler.onAgree();
                } else {
                    showError(mContext.getString(R.string.login_unify_cmcc_need_agree_law));
                }
            }
        });

        titleBar.setLeftClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mListenerHandler.goBack();
            }
        });

        lawTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the host Activity set by setActtivity; the address equals
                // AbsCMCCLogin.CONTRACT_URL.
                CertificationController.loadLawStatus(mActivity, "http://wap.cmpassport.com/resources/html/contract.html");
            }
        });

        otherWayTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mListenerHandler.goBack();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Sent on every attach, so removing and re-adding the view sends it again.
        new LoginOmegaUtil("tone_p_x_onekeylogin_authorize_sw").send();
    }

    @Override
    public void showError() {
        // Unlike showError(String), this also records a "getphone" failure event.
        ToastHelper.showShortError(mActivity, R.string.login_unify_cmcc_get_token_error);
        new LoginOmegaUtil("tone_p_x_onekeylogin_fail").add("error_type", "getphone").send();
    }

    public void showError(String message) {
        ToastHelper.showShortError(mActivity, message);
    }

    @Override
    public void setPhone(String phone){
        if (phoneTv != null) {
            // Shows the number after a fixed "+86 " prefix.
            phoneTv.setText("+86 " + phone);
        }
    }
}
