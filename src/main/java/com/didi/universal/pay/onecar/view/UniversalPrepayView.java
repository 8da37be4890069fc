/*
 * Drives a prepay and guaranty panel. A host fills it by calling update with a UniversalViewModel,
 * which sets the titles, fee rows, platform and outside pay-method lists and the two buttons. The
 * host switches its state through showLoading, showContent, showError and showSuccess, which move
 * between a spinner, the business view, an error view and success text on the button. The mode
 * field, set only in showLoading, decides what the two buttons do and whether an error hides the
 * business view. Clicks go out through UniversalPrepayViewListener, and the view writes back into
 * the shared model: mPayModel.status moves among 1, 2 and 3, and outside items lose isHidden once
 * every method is shown.
 */
package com.didi.universal.pay.onecar.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.didi.sdk.util.ResourcesHelper;
import com.didi.sdk.util.Utils;
import com.didi.sdk.view.dialog.ProgressDialogFragment;
import com.didi.universal.pay.biz.model.ErrorMessage;
import com.didi.universal.pay.biz.model.UniversalPayItemModel;
import com.didi.universal.pay.biz.model.UniversalViewModel;
import com.didi.universal.pay.biz.ui.IUniversalPayView;
import com.didi.universal.pay.onecar.R;
import com.didi.universal.pay.onecar.view.listener.IUniversalPrepayView;
import com.didi.universal.pay.onecar.view.listener.OnPayMethodClickListener;
import com.didi.universal.pay.onecar.view.listener.UniversalPrepayViewListener;

import java.util.List;

/**
 * Every child view field is assigned by initView during construction, so the other methods may use
 * them straight away, but all clicks stay ignored until setPrepayListener supplies a listener.
 */
public class UniversalPrepayView extends UniversalPaymentBaseLinearLayout implements IUniversalPrepayView, View.OnClickListener {
    /**
     * The two values of mode, the only values the code assigns.
     */
    public static final int MODE_NORMAL    = 1;
    public static final int MODE_GUARANTY  = 2;

    /**
     * biz view
     */
    public LinearLayout        bizView;
    public TextView            titleText;
    public TextView            subtitleText;
    public LinearLayout        feeCouponList;
    public UniversalPayMethodView  platformMethodView;
    public UniversalPayMethodView  payMethodView;
    public TextView            payListMore;
    public ImageView           payMethodLine;
    public TextView            payBtn;
    public TextView            secondBtn;
    public ImageView           btnLoadingIcon;
    public LinearLayout        protocolLayout;
    public ImageView           protocolSwitch;
    public LinearLayout        guarantyErrorLayout;


    /**
     * loading view
     */
    public LinearLayout        loadingLayout;
    public TextView            loadingText;
    public ImageView           loadingIcon;


    /**
     * Starts in normal mode and changes only when showLoading gets GET_GUARANTY_INFO or
     * GET_PAY_INFO.
     */
    public int                 mode = MODE_NORMAL;
    /**
     * Becomes true after the "more" row is tapped and is never reset, so every later update keeps
     * the outside list expanded.
     */
    public boolean             showAllMethods = false;

    public Context                     context;
    public FragmentManager             fragmentManager;
    public UniversalPrepayViewListener viewListener;
    /**
     * Created lazily on the first showProgressDialog and reused afterwards.
     */
    public ProgressDialogFragment      progressDialog;
    /**
     * The last model passed to update, possibly null; toggleProtocol and the pay-button methods
     * write its mPayModel.status.
     */
    public UniversalViewModel          viewModel;

    public UniversalPrepayView(Context context, FragmentManager fragmentManager) {
        super(context, null);
        this.context = context;
        this.fragmentManager = fragmentManager;
        // Must run here because every other method reads the fields that initView assigns.
        initView();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setPrepayListener(UniversalPrepayViewListener listener) {
        this.viewListener = listener;
    }

    @Override
    public void setViewEnabled(boolean enable) {
        setIntercept(!enable);
    }

    @Override
    public void showLoading(IUniversalPayView.Action action, String content) {
        // 成功失败状态view需要被隐藏
        guarantyErrorLayout.setVisibility(View.GONE);
        // GET_GUARANTY_INFO selects MODE_GUARANTY and GET_PAY_INFO selects MODE_NORMAL; any other
        // action, including CLICK_PAY_BTN, keeps the current mode.
        mode = (action == IUniversalPayView.Action.GET_GUARANTY_INFO) ? MODE_GUARANTY : (action == IUniversalPayView.Action.GET_PAY_INFO ? MODE_NORMAL : mode);
        // get pay info / get guaranty info
        if (action == IUniversalPayView.Action.GET_PAY_INFO || action == IUniversalPayView.Action.GET_GUARANTY_INFO) {
            // Both fetch actions replace the business view with the full spinner; the
            // CLICK_PAY_BTN branch below spins only inside the button.
            startLoadingAnimation(content);
        }
        // clickPayBtn
        else if (action == IUniversalPayView.Action.CLICK_PAY_BTN) {
            showPayBtnLoading();
        }
        else {
            // Any other action falls back to the blocking progress dialog.
            showProgressDialog();
        }
    }

    @Override
    public void showError(ErrorMessage error) {
        // showBizView is called here for its side effect of hiding the loading layout. In guaranty
        // mode the biz view is then hidden again; in both modes the error view shows the error.
        showBizView();
        // The dialog is dismissed as well, so an error that follows any loading style leaves no
        // spinner or dialog behind.
        dismissProgress();
        if (mode == MODE_GUARANTY) {
            this.bizView.setVisibility(View.GONE);
        }
        showGuarantyError(error);
    }


    @Override
    public void showSuccess() {
        // 成功失败状态view需要被隐藏
        guarantyErrorLayout.setVisibility(View.GONE);
        // The error view is hidden first so a success after an earlier error does not show both.
        showPaySuccess();
    }

    @Override
    public void showContent() {
        // 成功失败状态view需要被隐藏
        guarantyErrorLayout.setVisibility(View.GONE);
        showBizView();
        dismissProgress();
        // Besides enabling the button, this turns a loading status of 3 back to 1 in the model.
        showPayBtnEnabled();
        if (progressDialog != null && progressDialog.isAdded()) {
            progressDialog.dismissAllowingStateLoss();
        }
    }


    @Override
    public void update(UniversalViewModel viewModel) {
        // The model is stored even when null, which makes later toggleProtocol and button-state
        // calls skip their model writes.
        this.viewModel = viewModel;
        if (viewModel == null) {
            return;
        }
        // INVISIBLE keeps the protocol row's space in guaranty view, while the divider is GONE and
        // takes none.
        protocolLayout.setVisibility(viewModel.isGuarantyView ? View.INVISIBLE : View.VISIBLE);
        payMethodLine.setVisibility(viewModel.isGuarantyView ? View.GONE : View.VISIBLE);
        setTitles(viewModel.title, viewModel.subTitle);
        updateFeeList(viewModel);
        showPlatformPayMethods(viewModel);
        updateOutsidePayList(viewModel);
        // The button is set after the lists, and its state comes from mPayModel.status; for
        // example, status 2 disables the button and keeps its text.
        setPayBtnText(viewModel.mPayModel);
        setSecondBtnText(viewModel.mPayModelSecond);
    }

    public final void initView() {
        // Inflating into this view attaches the layout's children, so the findViewById calls below
        // find them.
        LayoutInflater.from(getContext()).inflate(R.layout.universal_prepay_layout, this);
        bizView = (LinearLayout) findViewById(R.id.universal_prepay_biz_view);
        findViewById(R.id.universal_prepay_close).setOnClickListener(this);
        titleText       = (TextView) findViewById(R.id.universal_prepay_title);
        subtitleText    = (TextView) findViewById(R.id.universal_prepay_subtitle);
        feeCouponList   = (LinearLayout) findViewById(R.id.universal_prepay_fee_coupon_list);
        platformMethodView     = (UniversalPayMethodView) findViewById(R.id.universal_prepay_platform_method);
        payMethodView   = (UniversalPayMethodView) findViewById(R.id.universal_prepay_pay_method);
        payMethodLine   = (ImageView) findViewById(R.id.universal_prepay_pay_method_line);
        payListMore     = (TextView) findViewById(R.id.universal_prepay_pay_list_more);
        payBtn          = (TextView) findViewById(R.id.universal_prepay_btn);
        secondBtn       = (TextView) findViewById(R.id.universal_second_btn);
        guarantyErrorLayout = (LinearLayout) findViewById(R.id.universal_guaranty_error_layout);
        btnLoadingIcon  = (ImageView) findViewById(R.id.universal_prepay_btn_loading);

        loadingLayout   = (LinearLayout) findViewById(R.id.universal_prepay_loading);
        loadingText     = (TextView) findViewById(R.id.universal_prepay_loading_text);
        loadingIcon     = (ImageView) findViewById(R.id.universal_prepay_loading_icon);

        findViewById(R.id.universal_prepay_protocol_url).setOnClickListener(this);
        protocolLayout  = (LinearLayout) findViewById(R.id.universal_prepay_protocol_ll);
        protocolSwitch  = (ImageView) findViewById(R.id.universal_prepay_protocol_switch);
        protocolSwitch.setOnClickListener(this);
        // The switch starts selected, so the pay-method lists accept clicks until the user turns
        // it off.
        protocolSwitch.setSelected(true);
        payBtn.setOnClickListener(this);
        secondBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped before any listener call.
        if (Utils.isFastDoubleClick()) {
            return;
        }
        // With no listener, every click, close included, does nothing.
        if (viewListener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.universal_prepay_close) {
            viewListener.onDismiss();
        } else if (id == R.id.universal_prepay_btn) {
            // The pay button and the second button swap roles by mode. In guaranty mode the pay
            // button confirms and the second button goes back to pay info. In normal mode the pay
            // button starts the payment (onRefresh pays) and the second button opens the guaranty
            // flow.
            if (mode == MODE_GUARANTY) {
                viewListener.onConfirm();
            } else {
                viewListener.onRefresh();
            }
        } else if (id == R.id.universal_prepay_protocol_switch) {
            toggleProtocol();
        } else if (id == R.id.universal_prepay_protocol_url) {
            // The agreement link sends its tracking event first and leaves the switch state
            // unchanged.
            viewListener.doOmegaEvent("prepayment_agreement_ck");
            viewListener.onClickPay();
        } else if (id == R.id.universal_second_btn) {
            if (mode == MODE_GUARANTY) {
                viewListener.doGetPayInfo();
            } else {
                viewListener.onGuarantyClick();
            }
        }
    }

    public final void toggleProtocol() {
        // The switch flips even when there is no model to update, so its look and the model can
        // differ until the next update.
        protocolSwitch.setSelected(!protocolSwitch.isSelected());
        if (viewModel == null || viewModel.mPayModel == null || viewModel.paychannelsModel == null) {
            return;
        }
        // Checked maps to status 1, enabled, and unchecked to status 2, disabled. The update that
        // follows re-renders the whole panel with the new status.
        if (protocolSwitch.isSelected()) {
            viewModel.mPayModel.status = 1;
        } else {
            viewModel.mPayModel.status = 2;
        }
        update(viewModel);
    }

    public final void setTitles(CharSequence title, CharSequence subTitle) {
        // A null or empty title, or one equal to the generic universal_title string, is replaced
        // by the prepay title. A null or empty subtitle is replaced by the prepay description.
        if (title == null || TextUtils.isEmpty(title.toString()) || TextUtils.equals(title, getResources().getString(R.string.universal_title))) {
            title = getResources().getString(R.string.universal_prepay_title);
        }
        if (subTitle == null || TextUtils.isEmpty(subTitle.toString())) {
            subTitle = getResources().getString(R.string.universal_prepay_description);
        }
        titleText.setText(title);
        subtitleText.setText(subTitle);
    }

    private void setPayBtnText(UniversalViewModel.PayModel payModel) {
        if (payModel == null) {
            return;
        }
        // status 1: enabled, 2: disabled, 3: loading
        if (payModel.status == 1) {
            showPayBtnEnabled();
        } else if (payModel.status == 2) {
            showPayBtnDisabled();
        } else if (payModel.status == 3) {
            showPayBtnLoading();
        }
        // While loading, the button is GONE, so its label stays as it was until it is shown again.
        if (payBtn.getVisibility() == View.VISIBLE) {
            payBtn.setText(payModel.text);
        }
    }

    private void setSecondBtnText(UniversalViewModel.PayModel payModel) {
        // The second button exists only when the model gives it text.
        if (payModel == null || TextUtils.isEmpty(payModel.text)) {
            secondBtn.setVisibility(View.GONE);
        } else {
            secondBtn.setVisibility(View.VISIBLE);
            secondBtn.setText(payModel.text);
        }
    }

    public final void updateFeeList(UniversalViewModel viewModel) {
        // Old rows are removed first so repeated updates do not stack duplicate rows.
        feeCouponList.removeAllViews();

        List<UniversalViewModel.TotalFeeItem> feeList = viewModel.mTotalFeeList;
        if (feeList == null || feeList.size() == 0) {
            feeCouponList.setVisibility(View.GONE);
            return;
        }
        feeCouponList.setVisibility(View.VISIBLE);

        for (final UniversalViewModel.TotalFeeItem feeItem : feeList) {
            UniversalTopAreaView view = new UniversalTopAreaView(getContext());
            // Only rows with a deduction URL are drawn as clickable, with the flag set to true,
            // and they pass their deduction type, status and URL to onPayResult.
            if (!TextUtils.isEmpty(feeItem.deductionURL)) {
                view.updateContent(feeItem.name, feeItem.nameDesc, feeItem.value, feeItem.valueDesc, feeItem.status, true, "", feeItem.hasNew);
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewListener.onPayResult(feeItem.deductionType, feeItem.deductionStatus, feeItem.deductionURL);
                    }
                });
            } else {
                view.updateContent(feeItem.name, feeItem.nameDesc, feeItem.value, feeItem.valueDesc, feeItem.status, false, "", feeItem.hasNew);
            }
            feeCouponList.addView(view);
        }
    }

    //平台活动
    public final void showPlatformPayMethods(final UniversalViewModel viewModel) {
        // The platform subset is picked from paychannelsModel by a static helper, and the section
        // hides when the subset is null or empty.
        List<UniversalPayItemModel> platformList = UniversalViewModel.getPlatformpayList(viewModel.paychannelsModel);
        if (platformList == null || platformList.size() == 0) {
            platformMethodView.setVisibility(View.GONE);
            return;
        }
        platformMethodView.setVisibility(View.VISIBLE);
        platformMethodView.setItems(platformList);
        platformMethodView.setListener(new OnPayMethodClickListener() {
            @Override
            public void onPayMethodClick(int position, UniversalPayItemModel item) {
                // With the agreement switch off, platform items ignore taps.
                if (!protocolSwitch.isSelected()){
                    return;
                }
                // State 1 turns a cancelable item off, state 2 turns it on, and both mark the row
                // loading before the callback. State 3 reports the item's id and url through
                // onFailed. Any other state is ignored.
                switch (item.getState()) {
                    case 1:
                        if (item.canCancel){
                            platformMethodView.setLoadingItem(position);
                            viewListener.onToggle(item.id, false);
                        }
                        break;
                    case 2:
                        if(viewListener!=null){
                            platformMethodView.setLoadingItem(position);
                            viewListener.onToggle(item.id, true);
                        }
                        break;
                    case 3:
                        if (viewListener != null) {
                            viewListener.onFailed(item.id, item.url);
                        }
                        break;
                }
            }
        });
    }

    //非平台活动
    public final void updateOutsidePayList(final UniversalViewModel viewModel) {
        List<UniversalPayItemModel> payModels = viewModel.paychannelsModel;
        // Outside items come from the same channel list as the platform items, through a second
        // helper.
        final List<UniversalPayItemModel> outsideLists = UniversalViewModel.getOutsidepayList(payModels);
        if (outsideLists == null || outsideLists.size() == 0) {
            payMethodView.setVisibility(View.GONE);
            payListMore.setVisibility(View.GONE);
            return;
        }

        // Clearing isHidden in the model before rendering keeps the list expanded across updates.
        if (showAllMethods) {
            for (UniversalPayItemModel method : outsideLists) {
                method.isHidden = false;
            }
        }
        // set list
        payMethodView.setVisibility(View.VISIBLE);
        payMethodView.setItems(payModels);
        // The listener is chosen by the model's isGuarantyView flag, not by the mode field.
        bindPayMethodClicks(payMethodView, viewModel.isGuarantyView);
        payMethodView.setItems(outsideLists);
        // set more btn
        if (payMethodView.hasHiddenItem()) {
            payListMore.setVisibility(View.VISIBLE);
            // Tapping "more" hides itself, unhides every outside item, re-renders the list and
            // records showAllMethods for later updates.
            payListMore.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    payListMore.setVisibility(View.GONE);
                    for (UniversalPayItemModel method : outsideLists) {
                        method.isHidden = false;
                    }
                    payMethodView.setItems(outsideLists);
                    showAllMethods = true;
                }
            });
        } else {
            payListMore.setVisibility(View.GONE);
        }
    }

    /**
     * Installs one of two click listeners on the given method view; in each, a row is marked
     * loading through setLoadingItem before the listener is called.
     */
    public final void bindPayMethodClicks(final UniversalPayMethodView payMethodView, boolean isGuarantyView) {
        // In guaranty mode the protocol switch is not checked. States 1 (when canCancel is set)
        // and 2 both report the chosen item through onProgress, and state 3 is ignored.
        if (isGuarantyView) {
            payMethodView.setListener(new OnPayMethodClickListener() {
                @Override
                public void onPayMethodClick(int position, UniversalPayItemModel item) {
                    switch (item.getState()) {
                        case 1:
                            if (item.canCancel) {
                                payMethodView.setLoadingItem(position);
                                viewListener.onProgress(item.id);
                            }
                            break;
                        case 2:
                            if (viewListener != null) {
                                payMethodView.setLoadingItem(position);
                                viewListener.onProgress(item.id);
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        } else {
            payMethodView.setListener(new OnPayMethodClickListener() {
                @Override
                public void onPayMethodClick(int position, UniversalPayItemModel item) {
                    // The normal-mode listener follows the platform listener: it needs the switch
                    // on, toggles items in state 1 or 2 through onToggle, and reports state 3
                    // through onFailed.
                    if (!protocolSwitch.isSelected()) {
                        return;
                    }
                    switch (item.getState()) {
                        case 1:
                            if (item.canCancel) {
                                payMethodView.setLoadingItem(position);
                                viewListener.onToggle(item.id, false);
                            }
                            break;
                        case 2:
                            if (viewListener != null) {
                                payMethodView.setLoadingItem(position);
                                viewListener.onToggle(item.id, true);
                            }
                            break;
                        case 3:
                            if (viewListener != null) {
                                viewListener.onFailed(item.id, item.url);
                            }
                            break;
                    }
                }
            });
        }
    }

    public final void showGuarantyError(ErrorMessage error) {
        // The container is cleared and refilled each time, so only the latest error is displayed.
        guarantyErrorLayout.setVisibility(View.VISIBLE);
        guarantyErrorLayout.removeAllViews();
        UniversalFailStateView view = new UniversalFailStateView(getContext());
        view.setupView(error);
        guarantyErrorLayout.addView(view);
    }

    public final void showProgressDialog() {
        // The dialog carries the queryloading text, which is set once when the dialog is created.
        if (this.progressDialog == null) {
            this.progressDialog = new ProgressDialogFragment();
            String loading = ResourcesHelper.getString(context, R.string.universal_prepay_queryloading);
            this.progressDialog.setContent(loading, false);
        }
        // The isAdded check stops a second show of the same fragment while it is already attached.
        if (!this.progressDialog.isAdded()) {
            this.progressDialog.show(this.fragmentManager, "");
        }
    }

    public final void dismissProgress() {
        // dismissAllowingStateLoss lets the dismissal go through even after the host has saved its
        // state.
        if (this.progressDialog != null && this.progressDialog.isAdded()) {
            this.progressDialog.dismissAllowingStateLoss();
        }
    }

    public final void showBizView() {
        loadingLayout.clearAnimation();
        loadingLayout.setVisibility(View.GONE);
        bizView.setVisibility(View.VISIBLE);
    }

    public final void startLoadingAnimation(String content) {
        this.bizView.setVisibility(View.GONE);

        this.loadingText.setText(content);
        // The spinner starts only when the loading layout is not already visible, so repeated
        // loading calls update the text without restarting it.
        if (this.loadingLayout.getVisibility() != View.VISIBLE) {
            // A full turn about the icon's centre every 1500 ms, repeated without end at constant
            // speed.
            RotateAnimation animation = new RotateAnimation(0, 359, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(1500);
            animation.setRepeatCount(-1);
            animation.setFillAfter(true);
            animation.setInterpolator(new LinearInterpolator());

            this.loadingIcon.startAnimation(animation);
            this.loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    public final void showPayBtnEnabled() {
        btnLoadingIcon.setVisibility(View.GONE);
        payBtn.setVisibility(View.VISIBLE);
        payBtn.setEnabled(true);
        if (viewModel != null && viewModel.mPayModel != null) {
            // Only a loading status of 3 is reset to 1; a disabled status of 2 stays in the model.
            if (viewModel.mPayModel.status == 3) {
                viewModel.mPayModel.status = 1;
            }
        }
    }

    public final void showPayBtnDisabled() {
        btnLoadingIcon.setVisibility(View.GONE);
        payBtn.setVisibility(View.VISIBLE);
        payBtn.setEnabled(false);
    }

    public final void showPayBtnLoading() {
        payBtn.setVisibility(View.GONE);
        btnLoadingIcon.setVisibility(View.VISIBLE);
        // The cast needs the icon's drawable to be an AnimationDrawable, or it throws
        // ClassCastException.
        AnimationDrawable drawable = (AnimationDrawable) btnLoadingIcon.getDrawable();
        drawable.start();
        if (viewModel != null && viewModel.mPayModel != null) {
            // Recording status 3 means a later update calls showPayBtnLoading again, so the
            // spinner is kept.
            viewModel.mPayModel.status = 3;
        }
    }

    public final void showPaySuccess() {
        // The button is shown again with text that depends on mode; its enabled state is not
        // changed.
        btnLoadingIcon.setVisibility(View.GONE);
        payBtn.setVisibility(View.VISIBLE);
        if (mode == MODE_GUARANTY) {
            payBtn.setText(R.string.universal_guaranty_success);
        } else {
            payBtn.setText(R.string.universal_pay_success);
        }
    }
}
