/*
 * Integer states 0 through 5; the annotation marks int parameters holding them.
 */
package com.didiglobal.express.driver.audiorecord.recordbase;

public @interface RecordStatus {

    int PERMISSION_GRATED = 0;
    int STOP = 1;
    int START = 2;
    int FAILED_NO_PERMISSION = 3;
    int FAILED_LOW_VERSION = 4;
    int FAILED_EXCEPTION = 5;

}
