/*
 * String helpers for card input: grouping digits with spaces, cutting a number down to its first
 * six and last four characters, inserting the expiry slash, and stripping punctuation.
 */
package com.didi.payment.creditcard.global.utils;

public class GlobalCreditCardFormatter {

    public static String formatWithSpaces(String inputString) {
        // For example, "1234567890123456" becomes "1234 5678 9012 3456".
        inputString = inputString.replaceAll("\\d{4}(?=\\d)" , "$0 ");
        inputString = inputString.replaceFirst("\\d{4}(?=\\d)" , "$0 ");
        inputString = inputString.replaceFirst("\\d{6}" , "$0 ");
        return inputString;
    }

    public static String maskCardNumber(String number) {
        //伪装卡号：只保留前 6 位和后 4 位
        if (number != null && number.length() >= 10) {
            int len = number.length();
            int start = 6;
            int end = len - 4;
            return number.substring(0, start).concat(number.substring(end));
        }
        return "";
    }
    /**
     * 卡有效期的格式化处理
     */
    public static String formatExpireDate(String inputString) {
        // For example, "1234" becomes "12/34".
        inputString = inputString.replaceFirst("\\d{2}" , "$0/");
        return inputString;
    }

    public static String stripSpecialChars(String inputString) {
        String patternStr = "[^\\w\\s]";
        String replacement = "";
        return inputString.replaceAll(patternStr, replacement);
    }

}
