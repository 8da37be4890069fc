/*
 * Validates the card-number, expiry and CVV fields of the card form and marks failures on the
 * field itself; the blacklist, card-number and CVV checks also show a toast. validateView checks
 * one field and stops at its first failure. isFormValid checks the whole form silently. checkInput
 * and checkDate clear a field's error mark. The bin rule picks the card-number validator and
 * decides whether a card type must be chosen.
 */
package com.didi.payment.creditcard.global.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.didi.payment.creditcard.R;
import com.didi.payment.creditcard.base.binrule.BlackCardRule;
import com.didi.payment.creditcard.base.binrule.ICardBinRule;
import com.didi.payment.creditcard.base.utils.PaymentTextUtil;
import com.didi.payment.creditcard.global.widget.CardEditText;
import com.didi.payment.creditcard.global.widget.CardTypeSelectView;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.util.ToastHelper;

/**
 * 卡输入框 check 逻辑的封装
 */
public class CheckViewHelper {

    public ICardBinRule binRule;
    public BlackCardRule blackCardRule;
    public Context context;

    public CheckViewHelper(Context context, ICardBinRule binRule, BlackCardRule blackCardRule) {
        this.context = context;
        this.binRule = binRule;
        this.blackCardRule = blackCardRule;
    }

    /**
     * Spaces are removed first, so formatted and raw numbers get the same answer.
     */
    public boolean isBlackCard(String cardNo) {
        String noSpaceCardNumber = PaymentTextUtil.removeSpaces(cardNo);
        return blackCardRule.isBlackCard(noSpaceCardNumber);
    }

    public boolean validateView(View view) {
        CardEditText cardEditText = view instanceof CardEditText ? (CardEditText) view : null;
        // Views that are not CardEditText, and fields whose id matches none of the three, always
        // pass.
        if (cardEditText == null) {
            return true;
        }
        int id = cardEditText.getId();
        String input = cardEditText.getTextString();
        if (id == R.id.et_card) {
            // The blacklist runs before any number check, so a blacklisted number gets the
            // not-supported toast instead of a number-format one.
            if (isBlackCard(input)) {
                cardEditText.showError();
                ToastHelper.showShortInfo(context, context.getString(R.string.one_payment_creditcard_global_error_not_support));
                return false;
            }
            int cardBinType = binRule.getBinType(input);
            // Bin type 3 uses isCardNumberValid and any other type uses isCardNumberValidForInput.
            // Either one toasts on failure before the field is marked.
            if (cardBinType == 3) {
                if (!GlobalCheckUtil.isCardNumberValid(context, input)) {
                    cardEditText.showError();
                    return false;
                }
            } else {
                if (!GlobalCheckUtil.isCardNumberValidForInput(context, input)) {
                    cardEditText.showError();
                    return false;
                }
            }
        } else if (id == R.id.et_date) {
            if (!GlobalCheckUtil.isDateValid(input)) {
                cardEditText.showError();
                return false;
            }
        } else if (id == R.id.et_cvv) {
            if (!GlobalCheckUtil.isCvvValid(context, input)) {
                cardEditText.showError();
                return false;
            }
        }
        return true;
    }

    public boolean validateCardType(CardTypeSelectView typeSelectView, CardEditText cardEditText) {
        String cardNumber = cardEditText.getTextString();
        // A type selection is required only for bin type 1; other types pass without reading the
        // selector.
        if (binRule.getBinType(cardNumber) == 1) {
            if (!typeSelectView.hasSelected()) {
                typeSelectView.showError();
                return false;
            }
        }

        return true;
    }

    /**
     * Marks no field and shows no toast. Every check runs even after one fails, and a null field
     * skips its own check. Card: at least 13 characters without spaces and not blacklisted. Date:
     * exactly four characters once separators are stripped. CVV: at least two characters as typed.
     */
    public boolean isFormValid(CardEditText cardEditText, CardEditText dateEditText, CardEditText cvvEditText, CardTypeSelectView verifyCardLayout) {
        boolean result = true;
        if (cardEditText != null) {
            String cardStr = cardEditText.getTextWithoutSpace();
            if (TextUtils.isEmpty(cardStr) || cardStr.length() < 13
                    || isBlackCard(cardStr)) {
                result = false;
            }
        }
        if (dateEditText != null) {
            String dateStr = dateEditText.getTextString();
            if (TextUtils.isEmpty(dateStr) || GlobalCreditCardFormatter.stripSpecialChars(dateStr).length() != 4) {
                result = false;
            }
        }
        if (cvvEditText != null) {
            String cvvStr = cvvEditText.getTextString();
            if (TextUtil.isEmpty(cvvStr) || cvvStr.length() < 2) {
                result = false;
            }
        }

        // Bin type 1 also requires a card type to be selected
        if (cardEditText != null) {
            // Bin type here comes from the trimmed text, inner spaces included. verifyCardLayout
            // is read only in this branch but must then be non-null.
            int binType = binRule.getBinType(cardEditText.getTextString().trim());
            if (binType == 1) {
                if (!verifyCardLayout.hasSelected()) {
                    result = false;
                }
            }
        }
        return result;
    }

    public void checkDate(CardEditText dateEditText) {
        boolean dateValid = GlobalCheckUtil.isDateValid(dateEditText.getTextString());
        if (dateValid) { //日期合法时，才隐藏错误 icon
            // checkInput then clears the mark, since it runs no check on the date field.
            checkInput(dateEditText);
        }
    }

    public void checkInput(View view) {
        CardEditText cardEditText = view instanceof CardEditText ? (CardEditText) view : null;
        if (cardEditText == null) {
            return;
        }
        int id = cardEditText.getId();
        if (id == R.id.et_card) {
            // A blacklisted card number keeps its error mark and repeats the not-supported toast;
            // every other case falls through to clear the mark.
            if (isBlackCard(cardEditText.getTextWithoutSpace())) {
                cardEditText.showError();
                ToastHelper.showShortInfo(context, context.getString(R.string.one_payment_creditcard_global_error_not_support));
                return;
            }
        }
        cardEditText.hideError();
    }
}
