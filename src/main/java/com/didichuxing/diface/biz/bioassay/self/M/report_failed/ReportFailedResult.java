package com.didichuxing.diface.biz.bioassay.self.M.report_failed;

import com.didichuxing.diface.utils.http.BaseResult;

/**
 * Answer of a failure report; only its gateway code is read.
 */
public class ReportFailedResult extends BaseResult {
}
