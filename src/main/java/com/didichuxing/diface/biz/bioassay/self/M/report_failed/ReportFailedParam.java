package com.didichuxing.diface.biz.bioassay.self.M.report_failed;

/**
 * A failed liveness check, reported to the server (ReportFailedModel.reportFailed).
 */
public class ReportFailedParam {
    public String token;
    public String sessionId;
    public String aliveErrorCode;
    public String aliveErrorMsg;
}
