/*
 * Drives a payment panel whose layout, inflated by the constructor, holds a title, close button,
 * bill and goods views, fee rows, a rolling fee number, link rows, two lists of pay methods and a
 * pay button. The caller switches the info area between loading, fail, success and content with
 * showLoading, showError, showSuccess and showContent. It fills the content from a
 * UniversalViewModel through update, which runs its section updaters in a fixed order. Clicks are
 * forwarded to the UniversalPayOneCarListener from setViewListener, which several updaters also
 * call directly. lastAction, recorded by showLoading, decides how showSuccess reports the result.
 */
package com.didi.universal.pay.onecar.view.onecar;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.universal.pay.biz.model.ErrorMessage;
import com.didi.universal.pay.biz.model.UniversalPayItemModel;
import com.didi.universal.pay.biz.model.UniversalViewModel;
import com.didi.universal.pay.biz.ui.IUniversalPayView;
import com.didi.universal.pay.onecar.R;
import com.didi.universal.pay.onecar.util.CheckNullUtil;
import com.didi.universal.pay.onecar.view.UniversalFailStateView;
import com.didi.universal.pay.onecar.view.UniversalJumpItemView;
import com.didi.universal.pay.onecar.view.UniversalLoadingStateView;
import com.didi.universal.pay.onecar.view.UniversalPaymentBaseLinearLayout;
import com.didi.universal.pay.onecar.view.UniversalTopAreaView;
import com.didi.universal.pay.onecar.view.listener.IUniversalBillView;
import com.didi.universal.pay.onecar.view.listener.IUniversalPayOneCarView;
import com.didi.universal.pay.onecar.view.listener.OnPayMethodClickListener;
import com.didi.universal.pay.onecar.view.listener.UniversalBillListener;
import com.didi.universal.pay.onecar.view.listener.UniversalGoodsListener;
import com.didi.universal.pay.onecar.view.listener.UniversalPayOneCarListener;
import com.didi.universal.pay.sdk.util.LogUtil;
import com.didi.universal.pay.sdk.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Every view field is filled once by initViews and not reassigned afterwards, except
 * selectedCouponView; setViewEnabled drives the base class's setIntercept.
 */
public class UniversalPayOneCarView extends UniversalPaymentBaseLinearLayout implements IUniversalPayOneCarView {

    private static final String TAG = "PayOneCarView";

    /**
     * Action from the latest showLoading call; showSuccess reads it to choose between the
     * pay-button label and the full-panel success state, and getLastAction returns it. Null until
     * showLoading runs.
     */
    private IUniversalPayView.Action lastAction;
    /**
     * Model from the latest update; showPayLoading and showPayButton write its mPayModel.status,
     * so the button state is mirrored in the model.
     */
    private UniversalViewModel viewModel;

    private TextView titleView;
    private RelativeLayout closeButton;

    private UniversalPayBillView billView;
    private UniversalPayGoodsView goodsView;

    private LinearLayout infoRootLayout;
    private LinearLayout contentLayout;
    private LinearLayout couponLayout;
    private RollNumberTextView feeView;
    private LinearLayout jumpItemLayout;

    private UniversalPayInternalView internalPayView;
    private UniversalPayThirdView thirdPayView;
    private UniversalPayExpandView expandView;

    private View payButtonContainer;
    private TextView mPayBtn;
    private ImageView payBtnLoadingView;

    private UniversalPayOneCarListener oneCarListener;
    /**
     * Fee row with deductionType 1 from the latest updateCoupons; showLoading for
     * CHANGE_GOODS_LIST and showContent act on it. Null until such a row has been built.
     */
    private UniversalTopAreaView selectedCouponView;
    /**
     * Set once the expand row is clicked and not cleared anywhere here, so every later update
     * unhides all third-party methods.
     */
    private boolean payMethodsExpanded = false;

    public UniversalPayOneCarView(Context context) {
        // Passes null attrs so both constructors reach initViews.
        this(context, null);
    }

    public UniversalPayOneCarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    // ===== init view =====
    private void initViews() {
        // Attaches the layout with this view as parent, so the findViewById calls below search it;
        // each cast must match the view type used in that layout.
        LayoutInflater.from(getContext()).inflate(R.layout.universal_payment_view, this);

        titleView = (TextView) findViewById(R.id.universal_pay_onecar_title);
        closeButton = (RelativeLayout) findViewById(R.id.universal_pay_onecar_close);

        billView = (UniversalPayBillView) findViewById(R.id.universal_pay_onecar_bill);
        goodsView = (UniversalPayGoodsView) findViewById(R.id.universal_payment_onecar_goods);

        infoRootLayout = (LinearLayout) findViewById(R.id.universal_pay_info_root);
        contentLayout = (LinearLayout) findViewById(R.id.universal_payment_onecar_content);
        couponLayout = (LinearLayout) findViewById(R.id.universal_payment_onecar_coupon);
        feeView = (RollNumberTextView) findViewById(R.id.universal_payment_onecar_fee);
        jumpItemLayout = (LinearLayout) findViewById(R.id.universal_payment_onecar_action);

        internalPayView = (UniversalPayInternalView) findViewById(R.id.universal_pay_onecar_internal);
        thirdPayView = (UniversalPayThirdView) findViewById(R.id.universal_pay_onecar_third);
        expandView = (UniversalPayExpandView) findViewById(R.id.universal_pay_onecar_more);

        payButtonContainer = findViewById(R.id.universal_pay_onecar_button);
        mPayBtn = (TextView) findViewById(R.id.universal_payment_paybtn);
        payBtnLoadingView = (ImageView) findViewById(R.id.universal_payment_paybtn_loading);

        // Creating the font from the asset can throw, for example when the asset is missing; the
        // fee then keeps its default typeface and only a log line is written.
        try {
            Typeface mTypefaceTitle = Typeface.createFromAsset(getContext()
                    .getAssets(),"Barlow_Medium.ttf");
            feeView.setTypeface(mTypefaceTitle);
        } catch (Exception e) {
            LogUtil.fi(TAG, "set price typeface failed. " + Log.getStackTraceString(e));
        }


        // The close button only forwards to onDismiss; with no listener set, a click does nothing.
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (oneCarListener != null) {
                    oneCarListener.onDismiss();
                }
            }
        });
    }

    // ===== override method =====
    @Override
    public void showLoading(IUniversalPayView.Action action, String message) {
        // Input is blocked first through setIntercept(true); showError, showContent and update
        // turn it back on.
        setViewEnabled(false);
        lastAction = action;
        // CLICK_PAY_BTN only swaps the pay button for its spinner and CHANGE_GOODS_LIST only spins
        // the selected coupon row; neither touches the info area.
        if (action == IUniversalPayView.Action.CLICK_PAY_BTN) {
            payButtonContainer.setVisibility(VISIBLE);
            showPayLoading();
        } else if (action == IUniversalPayView.Action.CHANGE_GOODS_LIST) {
            if (selectedCouponView != null) {
                selectedCouponView.showLoading();
            }
        } else {
            payButtonContainer.setVisibility(GONE);
            // A loading view that is the only child is reused, so repeated loading calls change
            // its text in place rather than rebuilding it.
            if (infoRootLayout.getChildCount() == 1 && infoRootLayout.getChildAt(0) instanceof UniversalLoadingStateView) {
                UniversalLoadingStateView loadingView = (UniversalLoadingStateView) infoRootLayout.getChildAt(0);
                loadingView.setState(UniversalLoadingStateView.State.LOADING_STATE);
                loadingView.setText(message);
            } else {
                // Any other content, such as contentLayout or a fail view, is dropped and replaced
                // by a new loading view.
                infoRootLayout.removeAllViews();
                UniversalLoadingStateView loadingView = new UniversalLoadingStateView(getContext());
                loadingView.setState(UniversalLoadingStateView.State.LOADING_STATE);
                loadingView.setText(message);
                infoRootLayout.addView(loadingView);
            }
        }
    }

    @Override
    public void showError(ErrorMessage error) {
        // Input is enabled again so the fail view can be used, and the pay button is hidden while
        // the error is shown.
        setViewEnabled(true);
        payButtonContainer.setVisibility(GONE);
        infoRootLayout.removeAllViews();

        UniversalFailStateView failView = new UniversalFailStateView(getContext());
        failView.setupView(error);
        infoRootLayout.addView(failView);
    }

    @Override
    public void showSuccess() {
        // Relies on showLoading having recorded the action: after CLICK_PAY_BTN only the button
        // label changes; any other action, or none yet, shows the success state in the info area.
        if (lastAction == IUniversalPayView.Action.CLICK_PAY_BTN) {
            payButtonContainer.setVisibility(VISIBLE);
            showPaySuccess();
        } else {
            payButtonContainer.setVisibility(GONE);
            // Turns an existing sole loading view into the success state with the success string
            // plus "!"; otherwise the info area is rebuilt with a new one.
            if (infoRootLayout.getChildCount() == 1 && infoRootLayout.getChildAt(0) instanceof UniversalLoadingStateView) {
                UniversalLoadingStateView loadingView = (UniversalLoadingStateView) infoRootLayout.getChildAt(0);
                loadingView.setState(UniversalLoadingStateView.State.SUCCESS_STATE);
                loadingView.setText(getResources().getString(R.string.universal_pay_success) + "!");
            } else {
                infoRootLayout.removeAllViews();
                UniversalLoadingStateView loadingView = new UniversalLoadingStateView(getContext());
                loadingView.setState(UniversalLoadingStateView.State.SUCCESS_STATE);
                loadingView.setText(getResources().getString(R.string.universal_pay_success) + "!");
                infoRootLayout.addView(loadingView);
            }
        }
    }

    @Override
    public void showContent() {
        setViewEnabled(true);
        payButtonContainer.setVisibility(VISIBLE);

        // Clearing drops any loading or fail view. If contentLayout is still attached here, the
        // removal also lets addView take it back, since a view can have only one parent.
        infoRootLayout.removeAllViews();
        contentLayout.setVisibility(VISIBLE);
        infoRootLayout.addView(contentLayout);

        // Ends the CHANGE_GOODS_LIST spinner on the coupon row, if one exists.
        if (selectedCouponView != null) {
            selectedCouponView.showValue();
        }

        // Ends any pay spinner and turns a model status of 3 back to 1.
        showPayButton();
    }

    @Override
    public void update(UniversalViewModel viewModel) {
        setViewEnabled(true);
        this.viewModel = viewModel;

        // Order matters. updateFee reads the visibility that updateCoupons and updateJumpItems
        // have just set. updateThirdPayMethods may hide the method divider that
        // updateInternalPayMethods showed, so the divider stays only when both lists have items.
        // viewModel is stored first so the pay-button helpers write to the new model.
        showTitle(viewModel.title);
        updateCoupons(viewModel);
        updateJumpItems(viewModel);
        updateFee(viewModel);
        updateInternalPayMethods(viewModel);
        updateThirdPayMethods(viewModel);
        updatePayButton(viewModel);
        updateGoods(viewModel);
    }

    @Override
    public void setViewEnabled(boolean enable) {
        // Inverts the flag: enabled means setIntercept(false).
        setIntercept(!enable);
    }

    private void showTitle(String title) {
        // A null or empty title leaves the previous text in place.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    private void updateGoods(UniversalViewModel viewModel) {
        // Goods show only for list type 1 or 2; the event fires only when the view goes from GONE
        // to visible, not on every update while it stays shown.
        if (viewModel.mGoodsList != null && (viewModel.mGoodsList.type == 1 || viewModel.mGoodsList.type == 2)) {
            if (goodsView.getVisibility() == GONE) {
                oneCarListener.doOmegaEvent("cashier_pkgsug_sw");
            }
            goodsView.bindGoods(viewModel.mGoodsList);
            goodsView.setVisibility(VISIBLE);
        } else {
            goodsView.setVisibility(GONE);
        }
    }

    private void updateCoupons(UniversalViewModel viewModel) {
        // Rows are rebuilt on every update. Example: with three entries the first is dropped, two
        // rows and a divider are added and the layout is shown; with one entry no row is added and
        // the layout ends up GONE.
        couponLayout.removeAllViews();
        List<UniversalViewModel.TotalFeeItem> feeItemList = viewModel.mTotalFeeList == null ? null
                : new ArrayList<UniversalViewModel.TotalFeeItem>(viewModel.mTotalFeeList);
        if (feeItemList != null && feeItemList.size() != 0) {
            // Removes the first entry from a copy of the model's list, so the model is left as it
            // is. A list with only one entry ends up empty, and the section is then hidden below.
            feeItemList.remove(0);
            for (final UniversalViewModel.TotalFeeItem totalFeeItem : feeItemList) {
                final UniversalTopAreaView topArea = new UniversalTopAreaView(getContext());
                // Only entries with a deductionURL get a clickable row (the true flag) and a click
                // handler; the rest are drawn with false and no handler.
                if (!TextUtils.isEmpty(totalFeeItem.deductionURL)) {
                    topArea.updateContent(totalFeeItem.name, totalFeeItem.nameDesc, totalFeeItem.value, totalFeeItem.valueDesc, totalFeeItem.status, true, totalFeeItem.tag, totalFeeItem.hasNew);
                    topArea.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A click redraws the row with hasNew 0, then passes its type, id and
                            // action data to the listener.
                            topArea.updateContent(totalFeeItem.name, totalFeeItem.nameDesc, totalFeeItem.value, totalFeeItem.valueDesc, totalFeeItem.status, true, totalFeeItem.tag, 0);
                            oneCarListener.reportError(totalFeeItem.deductionType, totalFeeItem.deductionStatus, totalFeeItem.deductionURL);
                        }
                    });
                } else {
                    topArea.updateContent(totalFeeItem.name, totalFeeItem.nameDesc, totalFeeItem.value, totalFeeItem.valueDesc, totalFeeItem.status, false, totalFeeItem.tag, totalFeeItem.hasNew);
                }
                // Each row spans the full width with a fixed height taken from the dp_35
                // dimension.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)getContext().getResources().getDimension(R.dimen.dp_35));
                couponLayout.addView(topArea, lp);
                // A row with deductionType 1 becomes the view that shows loading for CHANGE_GOODS_LIST.
                // If several rows have that type, the last one wins.
                if (totalFeeItem.deductionType == 1) {
                    selectedCouponView = topArea;
                    oneCarListener.doOmegaEvent("payCard_switchCoupon_sw");
                }
            }
            // The divider is added even when the removal left no rows; in that case the layout is
            // hidden at the end.
            UniverSalPayDividerLine dividerLine = new UniverSalPayDividerLine(getContext());
            couponLayout.addView(dividerLine);
        }
        // Checked after the removal, so a list with one entry hides the section.
        couponLayout.setVisibility(feeItemList == null || feeItemList.size() == 0 ? GONE : VISIBLE);
    }

    private void updateFee(UniversalViewModel viewModel) {
        CharSequence cs = viewModel.mShowPayFee;
        try {
            // The rolling number is started here; if setNumber or start throws, the same text is
            // shown without animation.
            feeView.setNumber(cs).start();
        } catch (Exception e) {
            feeView.setText(cs);
        }
        // Fresh full-width params are set, so the cast on the next line always succeeds and the
        // centered gravity spans the whole row.
        feeView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout.LayoutParams layoutParams = (LayoutParams)feeView.getLayoutParams();
        feeView.setGravity(Gravity.CENTER_HORIZONTAL);
        // With no coupon rows and no link rows, the fee stands alone and gets 34dp above and
        // below; otherwise it gets 15dp above and none below. Both sides are always 20dp,
        // converted by dip2pxInt.
        if (couponLayout.getVisibility() == GONE && jumpItemLayout.getVisibility() == GONE) {
            layoutParams.setMargins(UIUtils.dip2pxInt(getContext(), 20), UIUtils.dip2pxInt(getContext(), 34), UIUtils.dip2pxInt(getContext(), 20), UIUtils.dip2pxInt(getContext(), 34));
            feeView.setLayoutParams(layoutParams);
        } else {
            layoutParams.setMargins(UIUtils.dip2pxInt(getContext(), 20), UIUtils.dip2pxInt(getContext(), 15), UIUtils.dip2pxInt(getContext(), 20), UIUtils.dip2pxInt(getContext(), 0));
            feeView.setLayoutParams(layoutParams);
        }
    }

    private void updateInternalPayMethods(UniversalViewModel viewModel) {

       List<UniversalPayItemModel> internalPayItems = UniversalViewModel.getInternalPayItems(viewModel.paychannelsModel);
        // The shared divider is shown first and hidden below if the internal list is empty;
        // updateThirdPayMethods can hide it again.
        findViewById(R.id.universal_pay_method_line).setVisibility(VISIBLE);

        if (CheckNullUtil.checkListEmpty(internalPayItems)) {

            internalPayView.setVisibility(GONE);
            findViewById(R.id.universal_pay_method_line).setVisibility(GONE);
        } else {

            internalPayView.setVisibility(VISIBLE);
            internalPayView.setItems(internalPayItems);
            internalPayView.setOnPayMethodClickListener(new OnPayMethodClickListener() {
                @Override
                public void onPayMethodClick(int position, UniversalPayItemModel item) {
                    // State 1 with canCancel calls onToggle(id, false). State 2 calls
                    // onToggle(id, true). State 3 opens the item's url. Any other state is
                    // ignored.
                    int itemState = item.getState();
                    switch (itemState) {
                        case 1:
                            if (item.canCancel && oneCarListener != null) {
                                // The tapped row shows loading before the listener is told, in
                                // both toggle directions.
                                internalPayView.setLoadingItem(position);
                                oneCarListener.onToggle(item.id, false);
                            }
                            break;
                        case 2:
                            if (oneCarListener != null) {
                                internalPayView.setLoadingItem(position);
                                oneCarListener.onToggle(item.id, true);
                            }
                            break;
                        case 3:
                            if (oneCarListener != null) {
                                oneCarListener.onFailed(item.id, item.url);
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    private void updateThirdPayMethods(UniversalViewModel viewModel) {

        // Final so the expand click handler can still use the list after this method returns.
        final List<UniversalPayItemModel> thirdPayItems = UniversalViewModel.getThirdPayItems(viewModel.paychannelsModel);
        if (CheckNullUtil.checkListEmpty(thirdPayItems)) {

            thirdPayView.setVisibility(GONE);

            expandView.setVisibility(GONE);
            findViewById(R.id.universal_pay_method_line).setVisibility(GONE);

        } else {

            // After an earlier expand, every later update unhides all items before the check
            // below, so the expand row does not come back.
            if (payMethodsExpanded) {
                for (UniversalPayItemModel item : thirdPayItems) {
                    item.isHidden = false;
                }
            }
            // If at least one item is visible, the list is shown directly; only when all are
            // hidden does the expand row stand in. Example: three items, all hidden, show only the
            // expand row; a click unhides all three and shows the list.
            if (hasVisiblePayMethod(thirdPayItems)) {

                expandView.setVisibility(GONE);

                thirdPayView.setVisibility(VISIBLE);
                thirdPayView.setItems(thirdPayItems);

            } else {

                // Reported on each update that ends with the expand row shown.
                oneCarListener.doOmegaEvent("payCard_morepamt_sw");

                expandView.setVisibility(VISIBLE);

                thirdPayView.setVisibility(GONE);
                expandView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        oneCarListener.doOmegaEvent("payCard_morepamt_ck");

                        // Recorded so later updates keep the list expanded.
                        payMethodsExpanded = true;
                        for (UniversalPayItemModel item : thirdPayItems) {
                            item.isHidden = false;
                        }
                        expandView.setVisibility(GONE);

                        thirdPayView.setVisibility(VISIBLE);
                        thirdPayView.setItems(thirdPayItems);
                    }
                });
            }

            // Same state handling as the internal list, with the row spinner shown on
            // thirdPayView.
            thirdPayView.setOnPayMethodClickListener(new OnPayMethodClickListener() {
                @Override
                public void onPayMethodClick(int position, UniversalPayItemModel item) {
                    int itemState = item.getState();
                    switch (itemState) {
                        case 1:
                            if (item.canCancel) {
                                thirdPayView.setLoadingItem(position);
                                oneCarListener.onToggle(item.id, false);
                            }
                            break;
                        case 2:
                            if (oneCarListener != null) {
                                thirdPayView.setLoadingItem(position);
                                oneCarListener.onToggle(item.id, true);
                            }
                            break;
                        case 3:
                            if (oneCarListener != null) {
                                oneCarListener.onFailed(item.id, item.url);
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    // true if at least one pay method is not hidden
    private boolean hasVisiblePayMethod(List<UniversalPayItemModel> itemList) {
        // Returns false for an empty list; the one caller only passes a list that is not empty.
        for (UniversalPayItemModel item : itemList) {
            if (!item.isHidden) {
                return true;
            }
        }
        return false;
    }

    private void updateJumpItems(UniversalViewModel viewModel) {
        // A null or empty list hides the row layout; otherwise its rows are rebuilt from the list.
        final List<UniversalViewModel.JumpItem> jumpItems = viewModel.mJumplistModel;
        if (jumpItems != null && jumpItems.size() != 0) {
            jumpItemLayout.setVisibility(VISIBLE);
            jumpItemLayout.removeAllViews();
            for (final UniversalViewModel.JumpItem jumpItem : jumpItems) {
                UniversalJumpItemView jumpItemView = new UniversalJumpItemView(getContext());
                jumpItemView.setName(jumpItem.name);
                // Only rows with a url get the left icon flag and a click handler. The handler
                // reports payCard_detail_sw for type 1 and then opens the url.
                if (!TextUtils.isEmpty(jumpItem.url)) {
                    jumpItemView.setLeftIcon(jumpItem.leftRes, true);
                    jumpItemView.setClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (jumpItem.type == 1) {
                                oneCarListener.doOmegaEvent("payCard_detail_sw");
                            }
                            oneCarListener.openLink(jumpItem.url);
                        }
                    });
                }
                // Accessibility text is the row's text followed by the contentDescription_jump
                // string.
                jumpItemView.setContentDescription(jumpItemView.getText()
                        + jumpItemView.getContext().getString(R.string.contentDescription_jump));
                jumpItemLayout.addView(jumpItemView);
                // Type 1 rows report payCard_doubt_sw each time they are built, that is, on every
                // update that lists them.
                if (jumpItem.type == 1) {
                    oneCarListener.doOmegaEvent("payCard_doubt_sw");
                }
            }
        } else {
            jumpItemLayout.setVisibility(GONE);
        }
    }

    private void updatePayButton(UniversalViewModel viewModel) {
        UniversalViewModel.PayModel payModel = viewModel.mPayModel;
        // Without a pay model, the button is left in whatever state was last set.
        if (payModel == null) {
            return;
        }
        // Status 3 shows the spinner and 2 a disabled button; any other value enables the button
        // and binds onRefresh to its click.
        if (payModel.status == 3) {
            showPayLoading();
        } else if (payModel.status == 2) {
            disablePayButton();
        } else {
            showPayButton();
            mPayBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (UniversalPayOneCarView.this.oneCarListener != null) {
                        UniversalPayOneCarView.this.oneCarListener.onRefresh();
                    }
                }
            });
        }
        // The text is applied only while the button is visible, so under status 3 the label keeps
        // its old text.
        if (mPayBtn.getVisibility() == VISIBLE) {
            mPayBtn.setText(payModel.text);
        }
    }

    private void showPayLoading() {
        mPayBtn.setVisibility(GONE);

        payBtnLoadingView.setVisibility(VISIBLE);
        // The loading image's drawable must be an AnimationDrawable, or this cast throws.
        AnimationDrawable animationDrawable = (AnimationDrawable) payBtnLoadingView.getDrawable();
        animationDrawable.start();

        // Writes status 3 into the model so it matches the spinner; showPayButton turns it back.
        if (viewModel != null && viewModel.mPayModel != null) {
            viewModel.mPayModel.status = 3;
        }
    }

    private void showPayButton() {
        payBtnLoadingView.setVisibility(GONE);
        mPayBtn.setVisibility(VISIBLE);
        mPayBtn.setEnabled(true);
        // Only status 3 is turned back to 1; other values are left as they are.
        if (viewModel != null && viewModel.mPayModel != null && viewModel.mPayModel.status == 3) {
            viewModel.mPayModel.status = 1;
        }
    }

    private void showPaySuccess() {
        payBtnLoadingView.setVisibility(GONE);
        mPayBtn.setVisibility(VISIBLE);
        // Shows the success string without the "!" that the panel success state adds, and leaves
        // the model's status unchanged.
        mPayBtn.setText(R.string.universal_pay_success);
    }

    private void disablePayButton() {
        payBtnLoadingView.setVisibility(GONE);
        mPayBtn.setVisibility(VISIBLE);
        mPayBtn.setEnabled(false);
    }

    // ===== public method =====
    @Override
    public void setViewListener(UniversalPayOneCarListener listener) {
        // Must be set before an update whose model has goods, fee rows, link rows or third-party
        // methods, since those paths call the listener without a null check.
        this.oneCarListener = listener;
    }

    @Override
    public void setBillListener(UniversalBillListener listener) {
        // Each forwarder skips the call only when its view was not found in the layout.
        if (billView != null) {
            billView.setBillListener(listener);
        }
    }

    @Override
    public void setGoodsListener(UniversalGoodsListener listener) {
        if (goodsView != null) {
            goodsView.setGoodsListener(listener);
        }
    }

    @Override
    public IUniversalPayView.Action getLastAction() {
        return lastAction;
    }

    @Override
    public IUniversalBillView getBillView() {
        return this.billView;
    }

    @Override
    public View getView() {
        return this;
    }
}
