/* Stand-in for the digital-currency SDK's utilities (outside code): amounts in fen written as yuan with two decimals. */
package com.garmetro.finance.dcep.util;

import java.math.BigDecimal;

public class DcepAmountUtils {

    public static String formatAmount(int fen) {
        return BigDecimal.valueOf(fen).movePointLeft(2).setScale(2).toPlainString();
    }
}
