/* Stand-in for the digital-currency SDK's utilities (outside code): the error codes that a retry may mend (DcepConstants.RETRY_*). */
package com.garmetro.finance.dcep.util;

import com.garmetro.finance.dcep.DcepConstants;

public class RetryUtil {

    public static boolean canRetry(int errorCode) {
        return errorCode == DcepConstants.RETRY_DEFAULT
                || errorCode == DcepConstants.RETRY_REQ_OUT_SERVICE_EXCEPTION
                || errorCode == DcepConstants.RETRY_OUT_SERVICE_RESPONSE_FAIL;
    }
}
