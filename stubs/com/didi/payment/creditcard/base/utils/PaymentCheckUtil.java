/* Stand-in for the payment SDK's card checks (outside code): length, Luhn check digit, expiry MM/YY. */
package com.didi.payment.creditcard.base.utils;

import java.util.Calendar;

public class PaymentCheckUtil {
    public static boolean isLengthInRange(String text, int min, int max) {
        return text != null && text.length() >= min && text.length() <= max;
    }

    /** The Luhn check over the digits (spaces ignored). */
    public static boolean checkCardNumber(String cardNumber) {
        String n = cardNumber == null ? "" : cardNumber.replace(" ", "");
        if (n.isEmpty() || !n.matches("\\d+")) {
            return false;
        }
        int sum = 0;
        boolean dbl = false;
        for (int i = n.length() - 1; i >= 0; i--) {
            int d = n.charAt(i) - '0';
            if (dbl) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
            dbl = !dbl;
        }
        return sum % 10 == 0;
    }

    /** "MM/YY" (or MMYY): a real month, not before the current month. */
    public static boolean isValidExpireDate(String date) {
        String d = date == null ? "" : date.replaceAll("[^0-9]", "");
        if (d.length() != 4) {
            return false;
        }
        int month = Integer.parseInt(d.substring(0, 2));
        int year = 2000 + Integer.parseInt(d.substring(2, 4));
        if (month < 1 || month > 12) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        int thisYear = now.get(Calendar.YEAR);
        int thisMonth = now.get(Calendar.MONTH) + 1;
        return year > thisYear || (year == thisYear && month >= thisMonth);
    }
}
