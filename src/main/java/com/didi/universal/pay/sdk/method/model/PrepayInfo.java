package com.didi.universal.pay.sdk.method.model;

import java.io.Serializable;

/**
 * The prepay answer a channel's PayMethod pays with: one parameter block per channel, the others
 * left null.
 */
public class PrepayInfo implements Serializable {
    public WeixinPayModel weixinParams;
    public QQPayModel qqParams;
    public WxscoreParams wxscore_params;
    public DidipayModel ddpayModel;
    public DCEPModel dcepModel;
}
