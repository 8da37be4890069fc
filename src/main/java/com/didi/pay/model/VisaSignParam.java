package com.didi.pay.model;

import java.io.Serializable;

/** What the card sign page needs: the bind type, the channel and whether to go on to the card manager. */
public class VisaSignParam implements Serializable {
    public int bindType;
    public int channelId;
    public boolean isShowManagerCardPage;
}
