/*
 * Holds the route prefix for local DRN pages; query text follows the '?'.
 */
package com.didiglobal.express.driver.drn;

public class DRNLoader {
    public static final String LOCAL_DRN_PATH = "drn://router/page?";
}
