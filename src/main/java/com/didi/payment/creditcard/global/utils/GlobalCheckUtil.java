/*
 * Static checks and formatting for card input: CVV length, card-number length plus
 * PaymentCheckUtil's number check, and expiry through PaymentCheckUtil. It also groups a number
 * into blocks of four and recognises the card scheme from its digits. The CVV and card-number
 * checks show a toast with the matching error text on failure, so they need a live Context.
 */
package com.didi.payment.creditcard.global.utils;

import android.content.Context;

import com.didi.payment.creditcard.R;
import com.didi.payment.creditcard.base.utils.PaymentCheckUtil;
import com.didi.payment.creditcard.base.utils.PaymentTextUtil;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.util.ToastHelper;

public class GlobalCheckUtil {

    /**
     * Visa is a 4 followed by 12, 15 or 18 digits, so 13, 16 or 19 digits in all. Mastercard is 51
     * to 55 followed by 14 digits, 16 in all.
     */
    public static final String VISA_PATTERN = "^4\\d{15}$|^4\\d{12}$|^4\\d{18}$";
    public static final String MASTERCARD_PATTERN = "^5[1-5]\\d{14}$";

    public static boolean isCvvValid(Context context, String cvv) {
        // Spaces are removed before the 2–4 length check. The card-number checks below do not
        // strip spaces themselves.
        cvv = PaymentTextUtil.removeSpaces(cvv);
        boolean lengthValid = PaymentCheckUtil.isLengthInRange(cvv,2,4);
        if(!lengthValid){
            ToastHelper.showShortInfo(context, context.getString(R.string.one_payment_creditcard_global_error_safe_code));
            return false;
        }
        return true;
    }


    public static boolean isCardNumberValid(Context context, String cardNumber) {
        // Length must fall within 13–19 before the number itself is checked; both failures show
        // the same toast.
        boolean lengthValid = PaymentCheckUtil.isLengthInRange(cardNumber,13,19);
        if (!lengthValid) {
            ToastHelper.showShortInfo(context, context.getString(R.string.one_payment_creditcard_global_error_cardnumber));
            return false;
        }
        boolean numberValid = PaymentCheckUtil.checkCardNumber(cardNumber);
        if (!numberValid) {
            ToastHelper.showShortInfo(context, context.getString(R.string.one_payment_creditcard_global_error_cardnumber));
            return false;
        }
        return true;
    }

    public static boolean isCardNumberValidForInput(Context context, String cardNumber) {
        boolean lengthValid = PaymentCheckUtil.isLengthInRange(cardNumber,13,19);
        if (!lengthValid) {
            ToastHelper.showShortInfo(context, context.getString(R.string.one_payment_creditcard_global_error_cardnumber));
            return false;
        }
        boolean numberValid = PaymentCheckUtil.checkCardNumber(cardNumber);
        if (!numberValid) {
            ToastHelper.showShortInfo(context, context.getString(R.string.one_payment_creditcard_global_error_cardnumber));
            return false;
        }
        return true;
    }

    public static boolean isDateValid(String date) {
        return PaymentCheckUtil.isValidExpireDate(date);
    }

    public static String formatCardNumber(String cardNumber) {
        cardNumber = PaymentTextUtil.removeSpaces(cardNumber);
        try {
            StringBuilder newStr = new StringBuilder();
            for (int i = 0; i < cardNumber.length(); i++) {
                String temp = cardNumber.charAt(i) + "";
                // A space goes before every character whose index is a positive multiple of four,
                // so "1234567890" becomes "1234 5678 90". On an exception the space-free number is
                // returned.
                if (i != 0 && i % 4 == 0) {
                    newStr.append(" ");
                    newStr.append(temp);
                } else {
                    newStr.append(temp);
                }
            }
            return newStr.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cardNumber;
    }

    /**
     * 返回  0：未知卡类型（card number 为空）；1： visa card；2：master card
     */
    public static int getCardType(String cardNumber) {
        // The empty check runs on the raw text, before spaces are removed. A number that matches
        // neither pattern also gives 0.
        if (TextUtil.isEmpty(cardNumber)) {
            return 0;
        }
        cardNumber = PaymentTextUtil.removeSpaces(cardNumber);
        if (cardNumber.matches(VISA_PATTERN)) {
            return 1;
        }
        if (cardNumber.matches(MASTERCARD_PATTERN)) {
            return 2;
        }
        return 0;
    }
}
