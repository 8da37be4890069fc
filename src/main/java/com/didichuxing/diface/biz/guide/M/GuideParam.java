package com.didichuxing.diface.biz.guide.M;

import java.io.Serializable;

/**
 * The body of the face guide request: where the user is and the business data.
 */
public class GuideParam implements Serializable {
    public String lat;
    public String lng;
    public String a3;
}
