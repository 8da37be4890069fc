package com.didi.security.diface.appeal.eid;

import java.io.Serializable;

/**
 * Parameters of one face+NFC appeal run (FaceNfcFacade.start): the NFC and face flows' biz codes,
 * the appeal session, and the page style the colours are taken from.
 */
public class FaceNfcAppealParam implements Serializable {
    public String oneId;
    public String token;
    public String eidAppealSessionId;
    public int nfcBizCode;
    public int faceBizCode;
    public int secBizCode;
    public int style;
    public int parentStyle;
}
