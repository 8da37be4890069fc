/*
 * Recruit route reply with join and recruit types, city, company, stage, a redirect flag, a flow
 * flag and two boolean flags.
 */
package com.didiglobal.express.driver.http.response;

import java.io.Serializable;

public class RecruitRouteResponse implements Serializable {

    /**
     * Known string values that the flowFlag field can be compared against.
     */
    public static final String FLOW_FLAG_REGISTRATION = "registration";
    public static final String FLOW_FLAG_REGISTRATION_INPUT = "registrationInput";
    public static final String FLOW_FLAG_HC_POST = "hcPost";

    public String joinType;
    public int recruitType;
    public int cityId;
    public int companyId;
    public int stage;
    public int redirectFlag;
    public String flowFlag;
    public boolean scene;
    public boolean flow;
}
