// Stand-in for the face SDK's appeal request after a failed compare: native (plans 1, 3, 4) or H5
// (plan 2, with its page and state).
package com.didi.security.diface.appeal;

import java.io.Serializable;

public class AppealParam implements Serializable {
    public String sessionId;
    public int appealPlan;
    public String h5AppealUrl;
    public int h5State;
    public String token;
    public String name;
    public int bizCode;
    public int errCode;
    public String errMsg;
    public boolean eidAppealV2;

    public AppealParam(String sessionId, int appealPlan) {
        this.sessionId = sessionId;
        this.appealPlan = appealPlan;
    }

    public AppealParam(String sessionId, int appealPlan, String h5AppealUrl, int h5State) {
        this(sessionId, appealPlan);
        this.h5AppealUrl = h5AppealUrl;
        this.h5State = h5State;
    }
}
