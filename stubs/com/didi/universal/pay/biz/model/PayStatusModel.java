/* Stand-in for the universal cashier SDK's pay-status answer (outside code). */
package com.didi.universal.pay.biz.model;

public class PayStatusModel {
    /** 1 waiting for pay, 2 paid. */
    public int status;
    public String msg;
}
