package com.didi.universal.pay.sdk.util;

import java.math.BigDecimal;

/**
 * Price text: two decimals at most, trailing zeros dropped (12.50 -> "12.5", 12.00 -> "12").
 */
public class UnipayTextUtil {

    public static String valueOf(float value) {
        BigDecimal decimal = new BigDecimal(Float.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
        return decimal.scale() < 0 ? decimal.setScale(0).toPlainString() : decimal.toPlainString();
    }
}
