package com.didi.security.diface.appeal.eid;

import java.util.List;

/**
 * Request of the NFC guide page (dd_eid_guide_v2); dataJson is DataJson as JSON text.
 */
public class FaceNfcGuideParam {
    public int bizCode;
    public String oneId;
    public String token;
    public String dataJson;

    public static class DataJson {
        public List<String> cardArray;
        public int secBizCode;
    }
}
