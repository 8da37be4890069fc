// Stand-in for the capture SDK's init (guide) request of a card flow: the form the init request
// sends, with the card list as a JSON text (dataJson).
package com.didi.safety.onesdk.business.model;

import java.util.List;

public class GuideParam {
    public int bizCode;
    public String oneId;
    public String token;
    /** DataJson as JSON text */
    public String dataJson;

    public static class DataJson {
        public List<String> cardArray;
        public String language;
    }
}
