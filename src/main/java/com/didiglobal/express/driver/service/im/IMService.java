/*
 * Provides an empty static init() hook; calling it has no effect.
 */
package com.didiglobal.express.driver.service.im;

public class IMService {

    public static void init() {
    }
}
