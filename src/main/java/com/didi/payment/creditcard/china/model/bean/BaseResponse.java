package com.didi.payment.creditcard.china.model.bean;

import java.io.Serializable;

/** The error number and message that every wallet reply carries. */
public class BaseResponse implements Serializable {
    public int errno;
    public String errmsg;
}
