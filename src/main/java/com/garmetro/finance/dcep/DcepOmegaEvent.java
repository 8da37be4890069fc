/*
 * Names of analytics events and the keys of their parameters for the payment flow. The service
 * calls have paired start and result events, and the cashier pages have exposure (sw) and click
 * (ck) events. The values are the strings that get reported, so renaming a value breaks matching
 * with data already collected, while renaming a constant does not.
 */
package com.garmetro.finance.dcep;

public class DcepOmegaEvent {
    /**
     * Parameter keys attached to events, not event names themselves; they name the channel, order,
     * request and response bodies, and error fields.
     */
    public final static String CHANNEL_ID = "channel_id";
    public final static String ORDER_STATUS = "order_status";
    public final static String REQUEST_BODY = "request_body";
    public final static String RESPONSE_BODY = "response_body";
    public final static String BIZ_CODE = "biz_code";
    public final static String BIZ_MSG = "biz_msg";
    public final static String ERR_CODE = "err_code";
    public final static String ERR_MSG = "err_msg";
    public final static String ORDER_NO = "order_no";
    public final static String TRADE_STATUS = "trade_status";

    /**
     * 静默服务(获取支付流程信息)埋点
     */
    public final static String FIN_GET_PAY_INFO_START = "fin_pay_dcep_getPayInfo_start";
    /**
     * Each service call has a start and a result event sharing a prefix, so a missing result can
     * be spotted for a given start.
     */
    public final static String FIN_GET_PAY_INFO_RESULT = "fin_pay_dcep_getPayInfo_result";

    public final static String FIN_QUERY_PAY_STATUS_START = "fin_pay_dcep_queryPayStatus_start";
    public final static String FIN_QUERY_PAY_STATUS_RESULT = "fin_pay_dcep_queryPayStatus_result";

    public final static String FIN_PRE_PAY_START = "fin_pay_dcep_prePay_start";
    public final static String FIN_PRE_PAY_RESULT = "fin_pay_dcep_prePay_result";

    public final static String FIN_PAY_START = "fin_pay_dcep_pay_start";
    public final static String FIN_PAY_RESULT = "fin_pay_dcep_pay_result";
    /**
     * Unlike its neighbours, this value has no "dcep" in it.
     */
    public final static String FIN_PAY_FINISH_CALLBACK = "fin_pay_finish_callback";

    /**
     * 支付流程页面埋点
     */
    //	支付流程-（支付方式/优惠券明细）页曝光PV
    public final static String FIN_PAY_DCEP_DETAIL_SW = "fin_pay_dcep_detail_sw";
    //	tech-支付流程-（支付方式/优惠券明细）页失败曝光
    public final static String FIN_PAY_DCEP_DETAIL_FAIL_SW = "tech_pay_dcep_detail_fail";
    //	支付流程-（支付方式/优惠券明细）页关闭按钮CK
    public final static String FIN_PAY_DCEP_DETAIL_CLOSE_CK = "fin_pay_dcep_detail_close_ck";
    //数币收银台-支付方式明细展开ck
    public final static String FIN_PAY_DCEP_DETAIL_EXPAND_CK = "finpay_dcepcashier_detail_expand_ck";
    //	支付流程-（支付方式/优惠券明细）付款ck
    public final static String FIN_PAY_DCEP_DETAIL_PAY_CK = "fin_pay_dcep_detail_pay_ck";
    //	支付流程-（支付方式/优惠券明细）付款ck
    public final static String FIN_PAY_DCEP_DETAIL_PAYMENT_CK = "fin_pay_dcep_detail_payment_ck";
    //支付流程-支付success曝光
    public final static String FIN_PAY_DCEP_PAYSUCESS_SW = "fin_pay_dcep_paysucess_sw";
    //支付流程-重试ck
    public final static String FIN_PAY_DCEP_RETRY_CK = "fin_pay_dcep_retry_ck";
    //tech-支付流程-支付failed曝光
    public final static String FIN_PAY_DCEP_RESULT_FAIL_SW = "tech_pay_dcep_result_fail";
    //支付流程-支付结果等待曝光
    public final static String FIN_PAY_DCEP_RESULTWAIT_SW = "fin_pay_dcep_resultwait_sw";
    //支付流程-支付超时失败曝光
    public final static String FIN_PAY_DCEP_PAYTIMEOUT_SW = "fin_pay_dcep_paytimeout_sw";
    //预下单
    public final static String FIN_PREPAY_DCEP_RESULT_FAIL_SW = "fin_prepay_dcep_result_fail_sw";
    //支付流程-失败ck
    public final static String FIN_PAY_DCEP_FAIL_CK = "fin_pay_dcep_fail_ck";
    //支付流程-支付安全码弹窗曝光埋点
    public final static String FIN_PAY_DCEP_SECURITYCODE_SW = "fin_pay_dcep_securitycode_sw";
    //支付流程-支付安全码弹窗关闭埋点
    public final static String FIN_PAY_DCEP_SECURITYCODE_CLOSE_CK = "fin_pay_dcep_securitycode_close_ck";
    //支付流程-安全码重新发送埋点
    public final static String FIN_PAY_DCEP_SECURITYCODE_RESEND_CK = "fin_pay_dcep_securitycode_resend_ck";
    //支付流程-获取安全码类型
    public final static String FIN_PAY_DCEP_SECURITYCODE_TYP = "fin_pay_dcep_securitycode_typ";

}
