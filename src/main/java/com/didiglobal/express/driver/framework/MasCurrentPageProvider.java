/*
 * Contract for any object that can report the current page as a string.
 */
package com.didiglobal.express.driver.framework;

public interface MasCurrentPageProvider {
    String getCurrentPage();
}
