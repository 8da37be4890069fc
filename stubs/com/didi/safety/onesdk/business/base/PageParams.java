// Stand-in for the capture SDK's page parameters: what OneSdkBusiness hands the guide and detect
// screens (in the start intent) for one card.
package com.didi.safety.onesdk.business.base;

import com.didi.safety.onesdk.BIZ_TYPE;
import com.didi.safety.onesdk.business.model.GuideResponseResult;

import java.io.Serializable;
import java.util.List;

public class PageParams implements Serializable {
    public String token;
    public int bizCode;
    public String oneId;
    public List<String> cardArray;
    public int cardIndex;
    public GuideResponseResult.Card card;
    public boolean lowQualityPicSwitch;
    public boolean shieldingRecordScreen;
    public BIZ_TYPE businessType;
    public boolean requestPermission;
    public String userGuide;
    /** where the detect page was entered from */
    public int from;
}
