package com.didichuxing.diface.appeal.internal;

import com.didichuxing.diface.utils.http.BaseResult;

/**
 * The gateway's answer to an appeal's material upload.
 */
public class SubmitResult extends BaseResult {
}
