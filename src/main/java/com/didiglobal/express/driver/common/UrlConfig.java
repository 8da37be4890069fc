/*
 * Builds H5 page addresses by joining an environment host from Env with a path whose folder
 * depends on CommonUtils.isOwnOperated(). getDriverClientUrl adds the own or open client prefix
 * and getWalletUrl picks the wallet page, so MY_WALLET combines both choices.
 */
package com.didiglobal.express.driver.common;

import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.env.Env;
import com.didiglobal.express.driver.framework.DriverApplication;
import com.didiglobal.express.driver.manager.LawUrlConfigure;
import com.didiglobal.express.driver.utils.CommonUtils;

/**
 * url配置
 */

public class UrlConfig {

    public static String getWalletUrl() {
        if (CommonUtils.isOwnOperated()) {
            return "/wallet-hy.html#/home";
        }
        return "/wallet.html#/home";
    }

    /**
     * The url should begin with a slash. For example, "/assessment.html?bizType=freight" becomes
     * "/596-fe/driver-client-own/assessment.html?bizType=freight" when own-operated.
     */
    public static String getDriverClientUrl(String url) {
        if (CommonUtils.isOwnOperated()) {
            return "/596-fe/driver-client-own" + url;
        }
        return "/596-fe/driver-client-open" + url;
    }

    /**
     * These fields are evaluated once, at the first use of H5, so DriverApplication.getInstance()
     * must already exist then. A later change of host or operation mode is not reflected in them.
     */
    public interface H5 {
        //登录法律协议
        String LOGIN_LEGAL_AGREEMENT = DriverApplication.getInstance().getString(R.string.privacy_law_url_passport);
        String FULL_LEGAL_AGREEMENT = DriverApplication.getInstance().getString(R.string.privacy_law_url);
        String WANT_JOIN = Env.getH5Host() + "/596-fe/freight-driver-h5/recruit-open.html#/aggregation-freight-join";
        //我的钱包
        String MY_WALLET = Env.getH5Host() + UrlConfig.getDriverClientUrl(UrlConfig.getWalletUrl());
        //保险单
        String H5_INSURANCE = Env.getActHost() + "/market/ddPage_0CRT7Cej.html";
        //二维码
        String H5_QRCODE = Env.getNodeHost() + "/m/qrcode.node?";
        //审核申诉
        String H5_APPEAL = Env.getH5Host() + UrlConfig.getDriverClientUrl("/assessment.html?bizType=freight");
        //客服平台
        String H5_CUSTOMER_SERVICE = LawUrlConfigure.getLawConfigText("informationOfTheService");
    }
}
