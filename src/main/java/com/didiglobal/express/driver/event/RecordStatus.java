/*
 * Int codes for recording state. 0 to 2 cover permission granted, stop and start, while 3 to 5 are
 * failure reasons: no permission, low version and exception. Lint checks them only at source
 * level.
 */
package com.didiglobal.express.driver.event;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({RecordStatus.PERMISSION_GRATED, RecordStatus.STOP,
         RecordStatus.START, RecordStatus.FAILED_NO_PERMISSION,
         RecordStatus.FAILED_LOW_VERSION, RecordStatus.FAILED_EXCEPTION})
@Retention(RetentionPolicy.SOURCE)
public @interface RecordStatus {
    int PERMISSION_GRATED = 0;
    int STOP = 1;
    int START = 2;
    int FAILED_NO_PERMISSION = 3;
    int FAILED_LOW_VERSION = 4;
    int FAILED_EXCEPTION = 5;
}
