/*
 * Holds the text configurations for the network, account and car checks. Each is a
 * StatusCheckTexts built from string resource ids in the same order: title, message, error,
 * success, then one extra error text. The account configuration passes null in that last slot, so
 * code reading it must allow for a missing extra text. The three getters return the same static
 * instances on every call, so all callers share one object per check.
 */
package com.didiglobal.express.driver.ui.statuscheck;

import com.didiglobal.express.driver.R;

import org.jetbrains.annotations.NotNull;

/**
 * @remark: 文案配置
 */
public final class StatusCheckItemViewKt {

    /**
     * 网络校验文案配置
     */
    @NotNull
    public static final StatusCheckTexts networkCheckTexts = new StatusCheckTexts(
            R.string.network_check, R.string.network_check_message, R.string.network_check_error, R.string.network_check_succeed,
            R.string.network_check_error_long
    );

    /**
     * 账号校验文案配置
     */
    @NotNull
    public static final StatusCheckTexts accountCheckTexts = new StatusCheckTexts(
            R.string.account_check, R.string.account_check_message, R.string.account_check_error, R.string.account_check_succeed,
            null
    );

    /**
     * 车辆校验文案配置
     */
    @NotNull
    public static final StatusCheckTexts carCheckTexts = new StatusCheckTexts(
            R.string.car_check, R.string.car_check_message, R.string.car_check_error, R.string.car_check_succeed,
            R.string.car_check_error_other
    );

    @NotNull
    public static final StatusCheckTexts getAccountCheckTexts() {
        return accountCheckTexts;
    }

    @NotNull
    public static final StatusCheckTexts getCarCheckTexts() {
        return carCheckTexts;
    }

    @NotNull
    public static final StatusCheckTexts getNetworkCheckTexts() {
        return networkCheckTexts;
    }
}
