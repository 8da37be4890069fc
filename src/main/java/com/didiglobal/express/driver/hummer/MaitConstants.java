/*
 * Holds the Mait app id shared by the Hummer loading code.
 */
package com.didiglobal.express.driver.hummer;

public class MaitConstants {
    public static final String APP_ID = "YOUR_MAIT_APP_ID";
}
