/*
 * Groups the integer and string constants the payment code compares against: result codes, action
 * codes, channel ids, terminal and region codes, and two parameter key names. There is no logic
 * here. Each nested interface is one family of values, and callers pick a constant from the family
 * that fits the field they are filling or checking. Codes in different families overlap freely
 * (for example, 1 is RESULT_FAIL, ACTION_CANCEL_BIND_CARD, TERMINAL_CHINA and DOMAIN_CHINA), so a
 * value only has meaning next to the family it came from.
 */
package com.didi.pay.model;

/**
 * Every field declared in an interface is implicitly public static final, so these values are
 * compile-time constants that get inlined into the classes that use them. Changing a number here
 * only takes effect in callers once they are recompiled.
 */
public interface PayConstant {

    /**
     * 支付结果枚举
     */
    interface PayResult {

        /**
         * 支付成功
         */
        int RESULT_SUCCESS = 0;
        /**
         * 支付失败
         */
        int RESULT_FAIL = 1;
        /**
         * 支付取消
         */
        int RESULT_CANCEL = 2;
        /**
         * 支付准备
         */
        int RESULT_PREPARE = 3;
        /**
         * 支付处理中
         */
        int RESULT_PROCESSING = 4;
        /**
         * 状态查询
         */
        int RESULT_QUERY = 5;
        /**
         * 重复操作
         */
        int RESULT_REPEAT = 6;
        /**
         * CLOSED and UNSUPPORT carry the result codes on from 0–6 to 8. UNKOWN is the only
         * negative result code, so it stays outside the 0–8 run.
         */
        int RESULT_CLOSED = 7;
        int RESULT_UNSUPPORT = 8;
        /**
         * 未知错误
         */
        int RESULT_UNKOWN = -1;
    }

    /**
     * 操作类型
     */
    @SuppressWarnings("all")
    interface PayAction {
        /**
         * 绑卡
         */
        int ACTION_BIND_CARD = 0;
        /**
         * 取消绑卡
         */
        int ACTION_CANCEL_BIND_CARD = 1;
        /**
         * 签约
         */
        int ACTION_SIGN = 2;
        /**
         * 取消代扣
         */
        int ACTION_CANCEL_SIGN = 3;
        /**
         * 查询签约关系
         */
        int ACTION_QUERY_SIGN = 4;
        /**
         * 支付
         */
        int ACTION_PAY = 5;
        /**
         * 实名认证
         */
        int ACTION_REAL = 6;
        /**
         * 获取校验风控信息
         */
        int ACTION_VERIFY_RISK = 7;
        /**
         * 解冻应付
         */
        int ACTION_UNFREEZE_LIMIT = 8;
        /**
         * 校验密码
         */
        int ACTION_VERIFY_PASSWD = 9;
        /**
         * 海贝支付
         */
        int ACTION_HEBE_PAY = 10;

        /**
         * 极速开户
         */
        int ACTION_QUICK_PAY_OPEN = 11;
        /**
         * 升级金融账户
         */
        int ACTION_ACCOUNT_UPGRADE = 12;

        /**
         * 权益
         */
        int ACTION_BIOMETRICS_OPEN = 13;

        /**
         * 在签约 3ds鉴权逻辑
         */
        int ACTION_3DS_UPGRADE_2POINT0 = 14;

        /**
         * 免密代扣协议
         */
        int ACTION_NOPASS_SIGN = 15;

        /**
         * 结果页
         */
        int ACTION_OPEN_RESULT_PAGE = 16;

        /**
         * 唤起微信小程序支付
         * 唤起支付宝小程序支付
         */
        int ACTION_OPEN_WX_MINI = 17;
        /**
         * The comment above covers both mini-program launches: 17 is the WeChat one and 18 is the
         * Alipay one. Action codes run 0–25 with no gaps, so a new action would take 26.
         */
        int ACTION_OPEN_ALI_MINI = 18;

        /**
         * 链接式 手机银行APP支付 云闪付APP 支付
         */
        int ACTION_OPEN_UNION_PAY = 19;

        /**
         * 仅叫车业务
         */
        int ACTION_ONLY_CALL_TAXI = 20;

        /**
         * 代客下单
         */
        int ACTION_BEHALF = 21;
        /**
         * 仅分享场景
         */
        int ACTION_SHARE = 22;
        /**
         * 切换优惠卡
         */
        int ACTION_CHANGE_DISCOUNT = 23;

        /**
         * 连连三方鉴权支付
         */
        int ACTION_LIANLIAN_3DS = 24;
        //卡维护
        int ACTION_BIND_CARD_MANAGE = 25;
    }

    /**
     * Channel ids are neither contiguous nor ordered (126, 127, 320, 128 …) and no two fields here
     * share a value. Treat them as distinct ids, never as a range, and check a new id against
     * every existing one.
     */
    @SuppressWarnings("all")
    interface PayChannel {

        /**
         * 余额
         */
        int PAY_CHANNEL_BALANCE = 126;

        /**
         * 微信
         */
        int PAY_CHANNEL_WXPAY = 127;

        /**
         * 微信服务号
         */
        int PAY_CHANNEL_WX_MINI = 320;

        /**
         * 支付宝
         */
        int PAY_CHANNEL_ALIPAY = 128;
        /**
         * 345 and 346 sit right after 343 and 344 further down, and 321 sits next to 320. Numeric
         * closeness here does not place channels in one group.
         */
        int PAY_CHANNEL_LIANLIAN_ALIPAY = 345;
        int PAY_CHANNEL_LIANLIAN_ALIPAY_HK= 346;
        int PAY_CHANNEL_ALIPAY_JIANLIAN = 321;

        /**
         * 连连微信
         */
        int PAY_CHANNEL_LIANLIAN_WECHAT = 343;

        int PAY_CHANNEL_THCZ = 115;
        // 记账
        int PAY_CHANNEL_PREPAY = 118;
        // 差旅卡
        int PAY_CHANNEL_TRAVEL_CARD = 123;
        // 企业账户
        int PAY_CHANNEL_ENTERPRISE = 121;
        /**
         * 体验券
         */
        int PAY_CHANNEL_EXPERIENCE = 108;
        // 按证件
        int PAY_CHANNEL_TRAVEL_NATIVE = 20000;
        // 企业接机行程
        int PAY_CHANNEL_GENERAL_NATIVE = 9004;

        // 信用支付
        int PAY_CHANNEL_DIDI_CREDIT = 161;
        // 代付
        int PAY_CHANNEL_BEHALF = 344;
        /**
         * 找零
         */
        int PAY_CHANNEL_CHANGE = 180;
        /**
         * 新找零
         */
        int PAY_CHANNEL_NEW_CHANGE = 185;

        /**
         * 钱包关联的信用卡
         */

        int PAY_CHANNEL_VISA = 150;
        /**
         * 钱包关联的绑定paypal
         */
        int PAY_CHANNEL_PAYPAL = 152;

        /**
         *新PaypaL
         *
         */
        int PAY_CHANNEL_NEW_PAYPAL = 183;

        /**
         * 全球桔币渠道
         */
        int PAY_CHANNEL_DIDIPAY = 166;
        /**
         * 日本桔币
         */
        int PAY_CHANNEL_DIDIPAY_NOPASS_PAY = 169;
        /**
         * 发往中国的支付宝
         */
        int  PAY_CHANNEL_ALI_OUTSIZE = 170;
        /**
         * 发往中国香港的支付宝
         */
        int  PAY_CHANNEL_ALI_HK = 172;
        /**
         * 发往中国的微信
         */
        int  PAY_CHANNEL_WX_OUTSIZE = 171;
        /**
         * 发往中国香港的微信
         */
        int  PAY_CHANNEL_WX_HK = 173;
        /**
         * unionPay
         */
        int PAY_CHANNEL_UNION_PAY = 411;
        /**
         * 412 directly follows UNION_PAY's 411, while YUNSHANFU_PAY uses the unrelated 209.
         */
        int PAY_CHANNEL_LIAN_LIAN = 412;
        int PAY_CHANNEL_YUNSHANFU_PAY = 209;

        /**
         * 支付宝无磁免密渠道
         */
        int  PAY_CHANNEL_ALI_NO_PWD = 134;

        /**
         * 微信无磁免密
         */
        int  PAY_CHANNEL_WX_NO_PWD = 133;

        /**
         * QQ钱包渠道
         */
        int PAY_CHANNEL_QQ_WALLET = 132;

        /**
         * 银行卡快捷支付
         */
        int  PAY_CHANNEL_BANK = 135;

        /**
         * 银行卡快捷免密
         */
        int  PAY_CHANNEL_BANK_NO_PWD = 136;

        /**
         * qq钱包免密支付
         */
        int  PAY_CHANNEL_QQ_NO_PWD = 144;
        //卡券形式
        int PAY_CHANNEL_CREDIT_FLOWER = 333;
        /**
         * 微信现金担保支付
         */
        int PAY_CHANNEL_WX_GUARANTY = 2004;
        /**
         * 微信转支付宝支付渠道
         */
        int PAY_CHANNEL_WX_ZFF = 194;
        // 微信转支付宝现金担保开通中渠道
        int PAY_CHANNEL_WX_ZFF_GUARANTY = 2007;
        /**
         * 支付宝现金担保支付
         */
        int PAY_CHANNEL_ALI_GUARANTY = 2005;
        /**
         * 支付宝现金预担保
         */
        int PAY_CHANNEL_ALI_PRE_GUARANTY = 2013;
        /**
         * 支付宝预授权支付
         */
        int PAY_CHANNEL_ALI_PREAUTH = 2006;
        /**
         * 微信appX支付
         */
        int PAY_CHANNEL_WX_INTER_PAY = 601;
        /**
         * MPGS信用卡绑卡支付渠道
         */
        int PAY_CHANNEL_MPGS = 192;

        /**
         * 数字人民币支付
         */
        int PAY_CHANNEL_DCEP = 302;
        /**
         * 卡支付
         */
        int PAY_CHANNEL_JX_CARD = 305;
        /**
         * 刷卡(pos)支付
         */
        int PAY_CHANNEL_POS = 309;
        /**
         * 亲属代付
         */
        int PAY_CHANNEL_FAMILY_PAY = 9100;
        // 支付宝
        int PAY_CHANNEL_YUEXING_ALI = 336;
        // 微信
        int PAY_CHANNEL_YUEXING_WX = 337;
        // 支付宝签约
        int PAY_CHANNEL_YUEXING_ALI_SIGN = 434;
    }

    /*
     * 枚举加上相关类型描述
     */

    interface PayTerminal {

        /**
         * 国内
         */
        int TERMINAL_CHINA = 1;
        /**
         * 美国
         */
        int TERMINAL_GLOBAL = 7;
    }

    /**
     * For the same two regions, PayDomain uses 1 and 2 where PayTerminal uses 1 and 7. A terminal
     * code passed where a domain is expected only lines up for the first region, so convert
     * between them explicitly.
     */
    interface PayDomain {

        /**
         * 国内
         */
        int DOMAIN_CHINA = 1;
        /**
         * 美国
         */
        int DOMAIN_GLOBAL = 2;
    }

    /**
     * Unlike the other families, these are String keys rather than codes.
     */
    interface VerifyParam {
        /**
         * The key text "unifiedProductId" differs from the field name, so any lookup has to use
         * this constant's value, not the name.
         */
        String PRODUCT_LINE = "unifiedProductId";
        String APP = "app";
    }
}
