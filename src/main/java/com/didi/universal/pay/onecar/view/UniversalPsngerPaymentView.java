/*
 * Builds and drives a passenger payment card that shows a fee, above- and below-fee messages,
 * platform and outside pay channels, jump links, a goods section and a pay button. The constructor
 * inflates the layout and binds every child view; `update` then pushes one `UniversalViewModel`
 * through the per-section update methods from top to bottom. The `showLoading`, `showError`,
 * `showContent` and `showSuccess` methods switch between the loading, error and content layouts,
 * or animate only the pay button. User taps are forwarded to `mainListener`. The fields
 * `viewModel`, `action`, `topAreaView` and `expanded` carry state between calls, so `showSuccess`
 * depends on the action given to the last `showLoading`.
 */
package com.didi.universal.pay.onecar.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.universal.pay.biz.model.ErrorMessage;
import com.didi.universal.pay.biz.model.UniversalPayItemModel;
import com.didi.universal.pay.biz.model.UniversalViewModel;
import com.didi.universal.pay.biz.ui.IUniversalPayView;
import com.didi.universal.pay.biz.ui.UniversalTitleView;
import com.didi.universal.pay.onecar.R;
import com.didi.universal.pay.onecar.view.listener.IUniversalPayMainView;
import com.didi.universal.pay.onecar.view.listener.OnPayMethodClickListener;
import com.didi.universal.pay.onecar.view.listener.UniversalGoodsListener;
import com.didi.universal.pay.onecar.view.listener.UniversalPayViewMainListener;
import com.didi.universal.pay.onecar.view.onecar.UniversalPayGoodsView;
import com.didi.universal.pay.sdk.util.LogUtil;

import java.util.List;

public class UniversalPsngerPaymentView extends UniversalPaymentBaseLinearLayout implements IUniversalPayMainView {

    public UniversalTitleView titleView;

    public LinearLayout loadingLayout;

    public LinearLayout errorLayout;

    public LinearLayout contentLayout;

    public LinearLayout topLayout;

    public TextView messageView;

    public TextView feeView;

    public TextView descView;

    public LinearLayout jumpListLayout;

    public LinearLayout platformLayout;

    public UniversalPayMethodView platformPayMethodView;

    public UniversalPayMethodView outsidePayMethodView;

    public TextView moreView;

    public TextView payButton;

    public ImageView payButtonLoading;

    /**
     * Set through `setViewListener`. Some handlers check it for null while others, such as the
     * more button, jump rows and top-area rows, call it directly, so the listener should be set
     * before `update` runs.
     */
    public UniversalPayViewMainListener mainListener;

    public UniversalPayGoodsView goodsView;

    /**
     * Model from the last `update` call. `showPayButtonLoading` and `resetPayButton` write
     * `mPayModel.status` back into it.
     */
    public UniversalViewModel viewModel;

    public static final String LOG_TAG = "PsngerPaymentView";

    /**
     * Action passed to the most recent `showLoading`, or null before the first call. `showSuccess`
     * reads it to choose between marking the button and showing the loading layout.
     */
    public IUniversalPayView.Action action;

    /**
     * Top-area row whose `deductionType` is 1, taken from the most recent `updateTopArea` that
     * built such a row. Otherwise it keeps its earlier value. `showLoading` puts it in its loading
     * state and `showContent` restores its value.
     */
    public UniversalTopAreaView topAreaView;

    /**
     * Becomes true once the user taps the more view and is not reset anywhere in this class. Later
     * refreshes therefore keep all outside channels unhidden.
     */
    public boolean expanded;

    public UniversalPsngerPaymentView(Context context) {
        // Delegates with null attributes, so both constructors end up in `initView`.
        this(context, null);
    }

    public UniversalPsngerPaymentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Binds every child field. All other methods assume these fields are non-null, so nothing
        // may be called on the view before this runs.
        initView();
    }

    private void setTitle(String title) {
        titleView.setTitle(title);

    }

    @Override
    public void setViewListener(UniversalPayViewMainListener listener) {
        mainListener = listener;
    }

    @Override
    public void setGoodsListener(UniversalGoodsListener listener) {
        // Guarded so that a missing goods view silently drops the listener instead of throwing.
        if (goodsView != null) {
            goodsView.setGoodsListener(listener);
        }
    }

    @Override
    public IUniversalPayView.Action getLastAction() {
        return action;
    }

    /**
     * 更新总金额
     *
     * @param viewModel
     */
    public final void updateFee(UniversalViewModel viewModel) {
        // Shows the prepared fee text as it is, so any styling inside the CharSequence is kept.
        CharSequence showPrice = viewModel.mShowPayFee;
        feeView.setText(showPrice);
    }

    /**
     * 更新顶部leftMessage
     *
     * @param viewModel
     */
    public final void updateMessage(UniversalViewModel viewModel) {
        final UniversalViewModel.AboveFeeItem aboveFeeItem = viewModel.mAboveFeeMessage;
        // A null item hides the message view and skips the click setup and the exposure event.
        if (aboveFeeItem == null) {
            messageView.setVisibility(View.GONE);
            return;
        }
        // Status 2 applies orange text, the marking background and a right arrow. These settings
        // are not undone here when a later item has another status.
        if (aboveFeeItem.status == 2) {
            messageView.setTextColor(getResources().getColor(R.color.color_FC9153));
            messageView.setCompoundDrawablePadding(5);
            messageView.setBackgroundResource(R.drawable.universal_payment_marking_bg);
            Drawable nav_up = getResources().getDrawable(R.mipmap.universal_payment_above_right2);
            // `setCompoundDrawables` uses the bounds already on the drawable, so without this
            // `setBounds` call the arrow would have no size and would not show.
            nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
            messageView.setCompoundDrawables(null, null, nav_up, null);
        }

        messageView.setVisibility(View.VISIBLE);
        messageView.setText(aboveFeeItem.name);
        if (mainListener != null) {
            // Reported each time a message is shown, including on repeated `update` calls.
            mainListener.doOmegaEvent("payCard_coupon_sw");
        }

        // A non-empty url makes the view open it. Otherwise the listener is cleared, and
        // `setClickable(false)` follows because Android's `setOnClickListener` marks the view
        // clickable even when it is given null.
        if (!TextUtils.isEmpty(aboveFeeItem.url)) {
            messageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mainListener != null) {
                        mainListener.onOpenUrl(aboveFeeItem.url);
                    }
                }
            });

        } else {
            messageView.setOnClickListener(null);
            messageView.setClickable(false);
        }
    }

    /**
     * 更新顶部desc
     *
     * @param viewModel
     */
    public final void updateDesc(UniversalViewModel viewModel) {
        // Uses `mBelowFeeMessage` with the same item type as the top message, but a click goes to
        // `onJump` rather than `onOpenUrl`.
        final UniversalViewModel.AboveFeeItem aboveFeeItem = viewModel.mBelowFeeMessage;
        if (aboveFeeItem == null) {
            descView.setVisibility(View.GONE);
            return;
        }
        descView.setVisibility(View.VISIBLE);
        descView.setText(aboveFeeItem.name);
        if (!TextUtils.isEmpty(aboveFeeItem.url)) {
            descView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mainListener != null) {
                        mainListener.onJump(aboveFeeItem.url);
                    }
                }
            });

        } else {
            descView.setOnClickListener(null);
            descView.setClickable(false);
        }
    }

    /**
     * 更新支付渠道
     *
     * @param viewModel
     */
    public final void updateOutsidePayMethods(UniversalViewModel viewModel) {
        // An empty or null channel list hides both the method list and the more button, then
        // returns early.
        final List<UniversalPayItemModel> outsidePayItems = UniversalViewModel.getOutsidepayList(viewModel.paychannelsModel);
        if (outsidePayItems == null || outsidePayItems.size() == 0) {
            outsidePayMethodView.setVisibility(View.GONE);
            moreView.setVisibility(View.GONE);
            return;
        }
        // After the user has expanded the list once, hidden flags are cleared before rendering so
        // a refresh does not collapse it again.
        if(expanded){
            for(UniversalPayItemModel model:outsidePayItems){
                model.isHidden = false;
            }
        }
        outsidePayMethodView.setVisibility(View.VISIBLE);
        // State 1 toggles a selected channel off only when `canCancel` is set. State 2 toggles it
        // on. State 3 reports the failure along with the item url. Other states are ignored. The
        // tapped row is put into loading before the toggle is sent.
        outsidePayMethodView.setListener(new OnPayMethodClickListener() {
            @Override
            public void onPayMethodClick(int position, UniversalPayItemModel payItemModel) {
                switch (payItemModel.getState()) {
                    case 1:
                        // 可取消
                        if (payItemModel.canCancel) {
                            outsidePayMethodView.setLoadingItem(position);
                            mainListener.onToggle(payItemModel.id, false);
                        }
                        break;
                    case 2:
                        // 未选中
                        if (mainListener != null) {
                            outsidePayMethodView.setLoadingItem(position);
                            mainListener.onToggle(payItemModel.id, true);
                        }
                        break;
                    case 3:
                        if (mainListener != null) {
                            mainListener.onFailed(payItemModel.id, payItemModel.url);
                        }
                        break;

                }
            }

        });
        // The listener is attached before the items are set. `hasHiddenItem` below reads the
        // `isHidden` flags of these items.
        outsidePayMethodView.setItems(outsidePayItems);
        // The more button and its exposure event appear only while at least one item is still
        // flagged hidden.
        if(outsidePayMethodView.hasHiddenItem()){
            mainListener.doOmegaEvent("payCard_morepamt_sw");
            moreView.setVisibility(View.VISIBLE);
            // Tapping more hides the button, unhides every captured item, re-renders the list and
            // sets `expanded` so later updates stay expanded.
            moreView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    mainListener.doOmegaEvent("payCard_morepamt_ck");
                    moreView.setVisibility(View.GONE);
                    for(UniversalPayItemModel model:outsidePayItems){
                        model.isHidden = false;
                    }
                    outsidePayMethodView.setItems(outsidePayItems);
                    expanded = true;
                }
            });

        }else {
            moreView.setVisibility(View.GONE);
        }

    }


    /**
     * 更新顶部支付渠道
     *
     * @param viewModel
     */
    public final void updatePlatformPayMethods(UniversalViewModel viewModel) {
        // Unlike the outside list, an empty platform list hides the whole `platformLayout`, and
        // this list has no more button or expansion.
        List<UniversalPayItemModel> platformPayItems = UniversalViewModel.getPlatformpayList(viewModel.paychannelsModel);
        if (platformPayItems == null || platformPayItems.size() == 0) {
            platformLayout.setVisibility(View.GONE);
            return;
        }

        platformLayout.setVisibility(View.VISIBLE);
        platformPayMethodView.setItems(platformPayItems);
        platformPayMethodView.setListener(new OnPayMethodClickListener() {
            @Override
            public void onPayMethodClick(int position, UniversalPayItemModel payItemModel) {
                // Same state handling as the outside channels, except that cancelling here also
                // needs a non-null `mainListener`.
                switch (payItemModel.getState()) {
                    case 2:
                        // 未选中
                        if (mainListener != null) {
                            platformPayMethodView.setLoadingItem(position);
                            mainListener.onToggle(payItemModel.id, true);
                        }
                        break;

                    case 1:
                        // 可取消
                        if (payItemModel.canCancel) {
                            if (mainListener != null) {
                                platformPayMethodView.setLoadingItem(position);
                                mainListener.onToggle(payItemModel.id, false);
                            }
                        }
                        break;

                    case 3:
                        if (mainListener != null) {
                            mainListener.onFailed(payItemModel.id, payItemModel.url);
                        }
                        break;
                }
            }
        });
    }

    /**
     * 更新下方跳转链接列表
     *
     * @param viewModel
     */
    public final void updateJumpList(UniversalViewModel viewModel) {
        // An empty or null list hides the section. Otherwise rows are rebuilt from scratch,
        // because `removeAllViews` keeps repeated updates from duplicating them.
        List<UniversalViewModel.JumpItem> jumpList = viewModel.mJumplistModel;
        if (jumpList == null || jumpList.size() == 0) {
            jumpListLayout.setVisibility(View.GONE);
            return;
        }

        jumpListLayout.setVisibility(View.VISIBLE);
        jumpListLayout.removeAllViews();
        for (final UniversalViewModel.JumpItem item : jumpList) {
            final UniversalJumpItemView jumpItemView = new UniversalJumpItemView(getContext());
            jumpItemView.setName(item.name);
            jumpItemView.setTextColor(Color.parseColor("#666666"));
            // Only rows with a url get the right arrow, 12-size text and a click handler. Rows
            // without a url stay plain text.
            if (!TextUtils.isEmpty(item.url)) {
                jumpItemView.setIcons(item.leftRes, R.mipmap.universal_pay_icon_right_black2, true);
                jumpItemView.setTextSize(12);
                jumpItemView.setClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Type 1 rows report an extra event on click before the url is passed to
                        // `onGoodsSelected`.
                        if(item.type == 1){
                            mainListener.doOmegaEvent("payCard_detail_sw");
                        }
                        mainListener.onGoodsSelected(item.url);
                    }
                });
            }
            // The accessibility description is the row text followed by the jump suffix string.
            jumpItemView.setContentDescription(jumpItemView.getText() + jumpItemView.getContext().getString(R.string.contentDescription_jump));
            jumpListLayout.addView(jumpItemView);
            // One exposure event is reported for each type 1 row built, on every update.
            if(item.type == 1){
                mainListener.doOmegaEvent("payCard_doubt_sw");
            }
        }
    }

    /**
     * The button stays visible but cannot be tapped, and the spinner is hidden.
     */
    private void showPayButtonDisabled() {
        payButtonLoading.setVisibility(GONE);
        payButton.setVisibility(VISIBLE);
        payButton.setEnabled(false);
    }

    private void showPayButtonLoading() {
        payButton.setVisibility(GONE);
        payButtonLoading.setVisibility(VISIBLE);
        ((AnimationDrawable) payButtonLoading.getDrawable()).start();
        // Writes status 3 into the stored model. A later `updatePayButton` with the same model
        // therefore keeps the spinner instead of resetting it.
        if (null != viewModel) {
            if (null != viewModel.mPayModel) {
                viewModel.mPayModel.status = 3;
            }
        }
    }

    /**
     * Re-enables the button. If the stored status is still 3 it becomes 1. For example,
     * `showLoading(CLICK_PAY_BTN)` sets 3, then `showContent` resets it to 1.
     */
    private void resetPayButton() {
        payButtonLoading.setVisibility(GONE);
        payButton.setVisibility(VISIBLE);
        payButton.setEnabled(true);

        if (null != viewModel) {
            if (null != viewModel.mPayModel && viewModel.mPayModel.status == 3) {
                // 仍处于加载中时恢复为普通状态
                viewModel.mPayModel.status = 1;
            }
        }
    }

    /**
     * Only the text changes to the success string. The button's enabled state and click listener
     * are left as they were.
     */
    private void showPaySuccess() {
        payButtonLoading.setVisibility(GONE);
        payButton.setVisibility(VISIBLE);
        payButton.setText(R.string.universal_pay_success);
    }

    /**
     * 更新支付按钮
     *
     * @param viewModel
     */
    public final void updatePayButton(UniversalViewModel viewModel) {
        UniversalViewModel.PayModel payModel = viewModel.mPayModel;
        // A null pay model leaves the button exactly as the previous update left it.
        if (payModel == null) {
            return;
        }

        // Status 3 shows the spinner and status 2 shows a disabled button. Any other value, such
        // as 1, resets the button and makes a tap call `onRefresh`.
        if (payModel.status == 3) {
            showPayButtonLoading();
        } else if (payModel.status == 2) {
            showPayButtonDisabled();
        } else {
            resetPayButton();
            payButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mainListener != null) {
                        mainListener.onRefresh();
                    }
                }
            });
        }
        // During status 3 the button is GONE, so its text is kept until it is visible again.
        if (payButton.getVisibility() == View.VISIBLE) {
            payButton.setText(payModel.text);
        }
    }

    public final void updateGoods(UniversalViewModel viewModel) {
        // A null list hides the goods view, while an empty non-null list is still bound and shown.
        // The exposure event fires only on the change from GONE to shown, not on every refresh.
        if (viewModel.mGoodsList == null) {
            goodsView.setVisibility(View.GONE);
        } else {
            if (goodsView.getVisibility() == View.GONE) {
                mainListener.doOmegaEvent("cashier_pkgsug_sw");
            }
            goodsView.bindGoods(viewModel.mGoodsList);
            goodsView.setVisibility(View.VISIBLE);
        }
    }

    public final void updateTopArea(UniversalViewModel viewModel) {
        // Rows are cleared first, so an empty or null list leaves the top area blank.
        topLayout.removeAllViews();
        List<UniversalViewModel.TotalFeeItem> totalFeeItemList = viewModel.mTotalFeeList;
        if (totalFeeItemList == null || totalFeeItemList.size() == 0) {
            return;
        }
        for (final UniversalViewModel.TotalFeeItem totalFee : totalFeeItemList) {
            UniversalTopAreaView topAreaView = new UniversalTopAreaView(getContext());
            // A non-empty `deductionURL` passes true to `updateContent` and makes the row report
            // its deduction type, status and url through `onPayResult` when tapped.
            if (!TextUtils.isEmpty(totalFee.deductionURL)) {
                topAreaView.updateContent(totalFee.name, totalFee.nameDesc, totalFee.value, totalFee.valueDesc, totalFee.status, true, totalFee.tag, totalFee.hasNew);
                topAreaView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mainListener.onPayResult(totalFee.deductionType, totalFee.deductionStatus, totalFee.deductionURL);
                    }
                });
            } else {
                topAreaView.updateContent(totalFee.name, totalFee.nameDesc, totalFee.value, totalFee.valueDesc, totalFee.status, false, totalFee.tag, totalFee.hasNew);
            }

            topLayout.addView(topAreaView);
            // If several rows have `deductionType` 1, the last one built is the one kept in the
            // field.
            if(totalFee.deductionType == 1){
                this.topAreaView = topAreaView;
                mainListener.doOmegaEvent("payCard_switchCoupon_sw");
            }
        }

    }

    @Override
    public void setViewEnabled(boolean enabled) {
        // Passes the inverse flag to the base layout's intercept switch. `update`, `showContent`
        // and `showError` enable the view, while `showLoading` disables it.
        setIntercept(!enabled);
    }

    @Override
    public void showContent() {
        setViewEnabled(true);
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        // Ends any loading state that `showLoading(CHANGE_GOODS_LIST)` put on the remembered
        // top-area row.
        if (topAreaView != null) {
            topAreaView.showValue();
        }
        // Re-enables the button and turns a leftover status 3 back into 1 after a button-only
        // load.
        resetPayButton();
    }

    @Override
    public void showError(ErrorMessage errorMsg) {
        setViewEnabled(true);
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        // The error layout is rebuilt with a new fail view on each call, so only the latest
        // message is shown.
        errorLayout.removeAllViews();
        UniversalFailStateView failView = new UniversalFailStateView(getContext());
        failView.setupView(errorMsg);
        errorLayout.addView(failView);
    }

    @Override
    public void showLoading(IUniversalPayView.Action action, String loadingText) {
        setViewEnabled(false);
        // Stored before branching, so both `getLastAction` and `showSuccess` see this action.
        this.action = action;
        // A pay tap animates only the button and keeps the content visible. A goods change also
        // puts the top-area row into loading. Any other action replaces the content with the full
        // loading layout.
        if (action == IUniversalPayView.Action.CLICK_PAY_BTN) {
            showPayButtonLoading();
        } else if (action == IUniversalPayView.Action.CHANGE_GOODS_LIST) {
            if (null != topAreaView) {
                topAreaView.showLoading();
            }
            showPayButtonLoading();
        } else {
            loadingLayout.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
            // An existing loading view is reused when it is the only child. Otherwise the layout
            // is cleared and a new one is added.
            if (loadingLayout.getChildCount() == 1 && loadingLayout.getChildAt(0) instanceof UniversalLoadingStateView) {
                UniversalLoadingStateView loadingStateView = (UniversalLoadingStateView) loadingLayout.getChildAt(0);
                loadingStateView.setState(UniversalLoadingStateView.State.LOADING_STATE);
                loadingStateView.setText(loadingText);
            } else {
                loadingLayout.removeAllViews();
                UniversalLoadingStateView loadingStateView = new UniversalLoadingStateView(getContext());
                loadingStateView.setState(UniversalLoadingStateView.State.LOADING_STATE);
                loadingStateView.setText(loadingText);
                loadingLayout.addView(loadingStateView);
            }
        }
    }

    @Override
    public void showSuccess() {
        // After a pay tap, success appears on the button. Any other action shows success in the
        // loading layout instead.
        if (action == IUniversalPayView.Action.CLICK_PAY_BTN) {
            showPaySuccess();
        } else {
            // Reuses the loading view left by `showLoading` when it is visible and is the only
            // child. Otherwise the content is hidden and a new success view is built.
            if (loadingLayout.getVisibility() == View.VISIBLE && loadingLayout.getChildCount() == 1) {
                UniversalLoadingStateView loadingStateView = (UniversalLoadingStateView) loadingLayout.getChildAt(0);
                loadingStateView.setState(UniversalLoadingStateView.State.SUCCESS_STATE);
                // The text is the success string with "!" appended.
                loadingStateView.setText(getResources().getString(R.string.universal_pay_success) + "!");
            } else {
                loadingLayout.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
                loadingLayout.removeAllViews();
                UniversalLoadingStateView loadingStateView = new UniversalLoadingStateView(getContext());
                loadingStateView.setState(UniversalLoadingStateView.State.SUCCESS_STATE);
                loadingStateView.setText(getResources().getString(R.string.universal_pay_success) + "!");
                loadingLayout.addView(loadingStateView);
            }
        }

    }

    @Override
    public void update(UniversalViewModel viewModel) {
        // The model is stored before the sections are updated, because `updatePayButton` may call
        // `showPayButtonLoading`, which writes into `this.viewModel`. The sections then run in
        // layout order, top to bottom.
        setViewEnabled(true);
        this.viewModel = viewModel;
        setTitle(viewModel.title);
        updateTopArea(viewModel);
        updateMessage(viewModel);
        updateFee(viewModel);
        updateDesc(viewModel);
        updatePlatformPayMethods(viewModel);
        updateOutsidePayMethods(viewModel);
        updateJumpList(viewModel);
        updatePayButton(viewModel);
        updateGoods(viewModel);
    }

    public final void initView() {
        // Inflates with this view as root, so the children are attached here and the
        // `findViewById` lookups below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.universal_payment_psnger, this);
        titleView = (UniversalTitleView) findViewById(R.id.universal_payment_title);
        loadingLayout = (LinearLayout) findViewById(R.id.universal_payment_loading_layout);
        goodsView = (UniversalPayGoodsView) findViewById(R.id.universal_payment_goods);
        // The goods style is set once here and is not changed by any update.
        goodsView.setGoodsViewStyle(UniversalPayGoodsView.STYLE_BIKE);
        errorLayout = (LinearLayout) findViewById(R.id.universal_payment_error_layout);
        contentLayout = (LinearLayout) findViewById(R.id.universal_payment_content_layout);
        topLayout = (LinearLayout) findViewById(R.id.universal_payment_top_layout);
        messageView = (TextView) findViewById(R.id.universal_payment_message);
        feeView = (TextView) findViewById(R.id.universal_payment_fee);
        // The fee font is loaded from assets. If loading fails, the error is logged and the
        // default typeface is kept.
        try {
            Typeface typeface ;
            typeface = Typeface.createFromAsset(getContext().getAssets(), "Barlow_Medium.ttf");
            feeView.setTypeface(typeface);
        } catch (Exception e) {
            LogUtil.fi(LOG_TAG, "set price typeface failed. " + Log.getStackTraceString(e));
        }
        descView = (TextView) findViewById(R.id.universal_payment_desc);
        jumpListLayout = (LinearLayout) findViewById(R.id.universal_payment_jumplist_layout);
        platformLayout = (LinearLayout) findViewById(R.id.universal_payment_paylist_platform_layout);
        platformPayMethodView = (UniversalPayMethodView) findViewById(R.id.universal_payment_paylist_platform);
        outsidePayMethodView = (UniversalPayMethodView) findViewById(R.id.universal_payment_paylist_outside);
        moreView = (TextView) findViewById(R.id.universal_payment_paylist_more);
        payButton = (TextView) findViewById(R.id.universal_payment_paybtn);
        payButtonLoading = (ImageView) findViewById(R.id.universal_payment_paybtn_loading);
        // The close icon dismisses through the listener and does nothing if no listener is set.
        titleView.setCloseIconListener(new UniversalTitleView.CardTitleCloseBtnListener() {
            @Override
            public void onCloseClick() {
                if (null != mainListener) {
                    mainListener.onDismiss();
                }
            }
        });
    }

    @Override
    public View getView() {
        // Returns this layout as the view that hosts the card.
        return this;
    }

}
