package com.didichuxing.diface.biz.bioassay.self.M.compare;

/**
 * The signed form fields of a face compare request.
 */
public class CompareParam {
    public String sessionId;
}
