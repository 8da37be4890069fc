package com.didichuxing.diface.biz.bioassay.self.M.compare;

import com.didichuxing.diface.utils.http.BaseResult;

/**
 * The gateway's answer to a face compare request.
 */
public class CompareResult extends BaseResult {
}
