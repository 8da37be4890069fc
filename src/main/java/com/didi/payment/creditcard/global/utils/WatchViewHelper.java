/*
 * Attaches listeners to a payment card form: card number, expiry date and CVV fields, a
 * credit/debit selector with its divider line, and a commit button. Each text change in any of the
 * three fields re-runs form validation through the shared CheckViewHelper and sets the commit
 * button's enabled state. Focus changes validate or check a field and send a tracking event. Card
 * number input also passes through a CardNoWatcher, which calls back with the number so the
 * ICardBinRule and blacklist check can show or hide the type selector and mark errors. The
 * listeners are fields that read the bound views only when they fire.
 */
package com.didi.payment.creditcard.global.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.didi.payment.creditcard.R;
import com.didi.payment.creditcard.base.binrule.ICardBinRule;
import com.didi.payment.creditcard.global.omega.GlobalOmegaUtils;
import com.didi.payment.creditcard.global.widget.CardEditText;
import com.didi.payment.creditcard.global.widget.CardNoWatcher;
import com.didi.payment.creditcard.global.widget.CardTypeSelectView;
import com.didi.sdk.util.ToastHelper;

/**
 * Wires validation, BIN detection and tracking onto the card form. bindViews must run before
 * setupListeners or reset, since both use the bound views unchecked.
 */
public class WatchViewHelper {

    /**
     * These stay null until bindViews, and every listener below dereferences them when it fires.
     */
    public CardEditText cardNoEdit;
    public CardEditText dateEdit;
    public CardEditText cvvEdit;
    public CardTypeSelectView cardTypeSelect;
    public View cardTypeLine;
    public TextView commitButton;

    public ICardBinRule cardBinRule;

    public CheckViewHelper checkHelper;

    public WatchViewHelper(ICardBinRule cardBinRule, CheckViewHelper checkHelper) {
        // The animator is created here because reset and cardBinCheckListener use it before any
        // other setup.
        this.cardTypeAnimator = new CardTypeViewAnimator();
        this.cardBinRule = cardBinRule;
        this.checkHelper = checkHelper;
    }

    /**
     * initialize view
     */
    public void bindViews(CardEditText cardNoEdit, CardEditText dateEdit, CardEditText cvvEdit,
                          CardTypeSelectView cardTypeSelect, View cardTypeLine, TextView commitButton) {
        this.cardNoEdit = cardNoEdit;
        this.dateEdit = dateEdit;
        this.cvvEdit = cvvEdit;
        this.cardTypeSelect = cardTypeSelect;
        this.cardTypeLine = cardTypeLine;
        this.commitButton = commitButton;
    }

    /**
     * Clears all three fields and their error states, hides the type selector and disables commit;
     * unlike the BIN listener's own reset, it does not clear the selector's chosen type.
     */
    public void reset() {
        this.cardNoEdit.setText("");
        this.cardNoEdit.resetState();
        this.dateEdit.setText("");
        this.dateEdit.resetState();
        this.cvvEdit.setText("");
        this.cvvEdit.resetState();
        cardTypeAnimator.collapse(this.cardTypeSelect, this.cardTypeLine);
        this.commitButton.setEnabled(false);
    }

    /**
     * setup bind listeners
     */
    public void setupListeners() {
        // addTextChangedListener adds watchers rather than replacing them, so calling this more
        // than once makes each text change validate and track repeatedly.
        bindCardNoListeners();
        bindDateListeners();
        bindCvvListeners();
        bindCardTypeListener();
    }

    public final void bindCardTypeListener() {
        cardTypeSelect.setOnCardTypeSelectChangeListener(cardTypeChangeListener);
    }

    public final void bindCardNoListeners() {
        // A new CardNoWatcher is built on every call and registered before the shared textWatcher
        // on the card number field.
        CardNoWatcher cardNoWatcher = new CardNoWatcher(cardNoEdit);
        cardNoWatcher.setCardBinCheckListener(cardBinCheckListener);
        cardNoEdit.addTextChangedListener(cardNoWatcher);

        cardNoEdit.addTextChangedListener(textWatcher);

        cardNoEdit.setOnFocusChangeListener(focusChangeListener);
    }

    public final void bindCvvListeners() {
        cvvEdit.addTextChangedListener(textWatcher);
        cvvEdit.setOnFocusChangeListener(focusChangeListener);
    }

    public final void bindDateListeners() {
        dateEdit.addTextChangedListener(textWatcher);
        dateEdit.setOnFocusChangeListener(focusChangeListener);
    }

    // 监听输入改变
    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // validate card info when text changes
            boolean btnIsEnable = checkHelper.isFormValid(cardNoEdit, dateEdit, cvvEdit, cardTypeSelect);
            commitButton.setEnabled(btnIsEnable);

            checkHelper.checkDate(dateEdit);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };


    // 输入卡号、周期、CVV焦点改变处理
    public View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean isFocus) {

            // Losing focus runs validateView and gaining it runs checkInput, each on the view
            // whose focus changed.
            if (!isFocus) {
                // validate card info when focus loss
                checkHelper.validateView(view);
            } else {
                checkHelper.checkInput(view);
            }

            // 埋点：输入框焦点改变事件
            int idx = view.getId();
            if (idx == R.id.et_card) {
                GlobalOmegaUtils.trackCardNumberClick(view.getContext());
            } else if (idx == R.id.et_date) {
                GlobalOmegaUtils.trackExpirationClick(view.getContext());
            } else if (idx == R.id.et_cvv) {
                GlobalOmegaUtils.trackCvvClick(view.getContext());
            }
        }
    };

    // 借贷卡选择
    public CardTypeSelectView.OnCardTypeSelectChangeListener cardTypeChangeListener = new CardTypeSelectView.OnCardTypeSelectChangeListener() {
        @Override
        public void onCardTypeSelectChange(int idx) {
            // Picking a type marks an invalid card number as an error, but does not clear an
            // existing error on a valid one.
            if (!GlobalCheckUtil.isCardNumberValidForInput(cardNoEdit.getContext(), cardNoEdit.getTextString())) {
                cardNoEdit.showErrorState();
            }
            boolean btnIsEnable = checkHelper.isFormValid(cardNoEdit, dateEdit, cvvEdit, cardTypeSelect);
            commitButton.setEnabled(btnIsEnable);

            // 埋点
            if (idx == 0) {
                GlobalOmegaUtils.trackCreditClick(cardNoEdit.getContext());
            } else if (idx == 1) {
                GlobalOmegaUtils.trackDebitClick(cardNoEdit.getContext());
            }

        }
    };

    public CardTypeViewAnimator cardTypeAnimator;

    // 判断输入卡号
    public CardNoWatcher.CardBinCheckListener cardBinCheckListener = new CardNoWatcher.CardBinCheckListener() {
        @Override
        public void onBinReady(String cardNo) {
            // Type 1 clears the card error and shows the selector; any other type calls this
            // listener's reset, not the outer one, so the date and CVV text is kept.
            if (cardBinRule.getCardType(cardNo) == 1) {
                // 信用卡，展示借贷卡选择框
                cardNoEdit.resetState();
                cardTypeAnimator.expand(cardTypeSelect, cardTypeLine);
            } else {
                reset();
            }

            // The blacklist check runs after the type branch, so its error state overrides the
            // resetState done above.
            if (checkHelper.isBlackCard(cardNo)) {
                // 黑名单置为错误状态
                cardNoEdit.showErrorState();
                // The toast needs a length of exactly six, so longer numbers keep the error state
                // but show no toast.
                if (cardNo.length() == 6) { // prompt when card no is 6 digits
                    ToastHelper.showShortInfo(cardNoEdit.getContext(),
                            cardNoEdit.getContext().getString(R.string.one_payment_creditcard_global_error_not_support));
                }
            }
        }

        @Override
        public void reset() {
            cardNoEdit.resetState();
            cardTypeSelect.resetSelection();
            cardTypeAnimator.collapse(cardTypeSelect, cardTypeLine);
        }
    };
}
