/* Stand-in for the universal cashier SDK's poll kinds (outside code). */
package com.didi.universal.pay.biz.model;

public enum PollState {
    PAY,
    GUARANTY
}
