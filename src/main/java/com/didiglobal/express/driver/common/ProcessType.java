/*
 * Integer codes for the freight, express and second express process, numbered 0 to 2.
 */
package com.didiglobal.express.driver.common;

public interface ProcessType {

	/*
    货运
     */
    public static final int FREIGHT = 0;
    /*
    快运
     */
    public static final int EXPRESS = 1;

    /*
    快运 V2
     */
    public static final int EXPRESS_V2 = 2;
}
