package com.didi.payment.creditcard.china.model.bean;

/**
 * Gson fills these fields by their exact names, so renaming one stops that key from being read.
 * vendor_type is text, while the VENDOR_ values are ints.
 */
public class SignConfig extends BaseResponse {

    /**
     *  使用 Ayden 的验证方式
     */
    public static final int VENDOR_AYDEN = 1;

    /**
     *  使用 MPGS 的验证方式
     */
    public static final int VENDOR_MPGS = 2;

    /**
     * 弹窗 title
     */
    public String notice_msg;

    /**
     * 是否需要 OCR
     */
    public int ocr_flag;

    /**
     * 是否需要识别证件
     */
    public int ocr_verify_flag;

    /**
     * 验证方式标识
     */
    public String vendor_type;

    /**
     * 绑卡顶部 title
     */
    public String top_tips_msg;

    /**
     * 安全绑卡的提示语，并含有超链接。
     */
    public String safe_tips;

    /**
     * 绑卡校验人。
     */
    public String validator_name;

    /**
     * 备用卡绑定鉴权渠道
     */
    public int backup_sign_channel;

    /**
     * 添加信用卡鉴权渠道
     */
    public int brand_new_bank_card_channel;
}
