package com.didi.payment.creditcard.china.model.bean;

/** Reply of the wallet's card call of the same name (CreditCardService). */
public class QueryBindCardResp extends BaseResponse {
}
