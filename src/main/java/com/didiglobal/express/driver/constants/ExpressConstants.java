/*
 * Holds one integer business id as a compile-time constant.
 */
package com.didiglobal.express.driver.constants;

public class ExpressConstants {
    public static final int BIZ_ID = 612;
}
