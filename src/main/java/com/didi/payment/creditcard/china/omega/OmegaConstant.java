/*
 * Holds string constants for event tracking in the credit card binding flow. EventId lists the
 * event names, and EventKey lists the parameter names that can be attached to them. Neither nested
 * class has state or methods, only public static final strings. Changing a value therefore changes
 * what is reported wherever that constant is referenced, while renaming a constant leaves the
 * reported string as it is.
 */
package com.didi.payment.creditcard.china.omega;

public class OmegaConstant {

    /**
     * The values are the literal event strings that are reported, so editing one of them splits
     * that event's data from earlier reports under the old string.
     */
    public static class EventId {
        public static final String PAS_CREDITCARD_CARDNUMBER_CK = "pas_creditcard_cardnumber_ck";
        public static final String PAS_CREDITCARD_VALIDITY_CK = "pas_creditcard_validity_ck";
        public static final String PAS_CREDITCARD_VCODE_CK = "pas_creditcard_vcode_ck";
        public static final String PAS_CREDITCARD_RETURN_CK = "pas_creditcard_return_ck";
        public static final String PAS_CREDITCARD_NEXT_CK = "pas_creditcard_next_ck";
        public static final String PAS_CREDITCARD_VLDHLP_CK = "pas_creditcard_vldhlp_cl";
        public static final String PAS_CREDITCARD_CVVHLP_Ck = "pas_creditcard_cvvhlp_cl";
        public static final String PAS_CREDITCARD_CIDHLP_CK = "pas_creditcard_cidhlp_cl";

        /**
         * Events for the OCR card-scan step, followed by a general error event for the card form.
         */
        public static final String PAS_CREDITCARD_OCR_BCK_CK = "pas_creditcard_ocr_bck_cl";
        public static final String PAS_CREDITCARD_OCR_MNL_CK = "pas_creditcard_ocr_mnl_cl";
        public static final String PAS_CREDITCARD_OCR_TIME_CK = "pas_creditcard_ocr_time_cl";
        public static final String PAS_CREDITCARD_OCR_CK = "pas_creditcard_ocr_cl";
        public static final String PAS_CREDITCARD_ERR = "pas_creditcard_err";

        public static final String FIN_WALLET_PAYMENT_SET_PASFREE_FORECARD_CFM_CK = "fin_wallet_payment_set_pasfree_forecard_cfm_ck";
        public static final String MPGS_UPDATE_SESSION_ERROR = "mpgs_update_session_error";
        public static final String TONE_P_X_WPAY_SUC_CK = "tone_p_x_wpay_suc_ck";


        /**
         * Events for the bind request itself and for its failure and success outcomes.
         */
        public static final String BIND_CARD_REQUEST = "bind_card_request";

        public static final String TONG_P_X_INTERNATIONAL_CREDIT_CARD_BIND_ERROR = "tong_p_x_international_credit_card_bind_error";
        public static final String FINPAY_CARD_BINDING_FAILED_CK = "finpay_card_binding_failed_ck";
        public static final String FINPAY_CARD_INKING_SUCCESSFUL_CK = "finpay_card_inking_successful_ck";
        public static final String FINPAY_CREDIT_CARD_BINDING_CK  = "finpay_credit_card_binding_ck";

    }

    /**
     * Parameter names sent with events, several of which record why card input was rejected: the
     * card number, its length, the CVV, the expiry date, or an unsupported card type.
     */
    public static class EventKey {
        public static final String CITY_ID = "city_id";
        public static final String PUB_LANGUAGE = "pub_language";
        public static final String PASSENGER_ID = "passenger_id";
        public static final String CHANNEL_ID = "channel_id";
        public static final String ERROR_MSG = "error_msg";
        public static final String INVALID_CARD_NO = "invalid_card_no";
        public static final String INVALID_CARD_NO_LENGTH = "invalid_card_no_length";
        public static final String INVALID_CVV = "invalid_cvv";
        public static final String INVALID_VALIDATION_DATE = "invalid_validation_date";
        public static final String INVALID_UNION_PAY = "cup_cn_not_supported";
        public static final String DESTROY_METHOD = "destroy_method";
        public static final String DURATION = "duration";
    }
}
