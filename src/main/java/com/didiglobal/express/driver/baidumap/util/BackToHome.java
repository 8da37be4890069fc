/*
 * Declares BackToHome, a public class with no fields or methods.
 */
package com.didiglobal.express.driver.baidumap.util;

public class BackToHome {}
