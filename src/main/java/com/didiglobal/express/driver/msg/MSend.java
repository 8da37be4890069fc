/*
 * Declares an empty public class with no fields or methods.
 */
package com.didiglobal.express.driver.msg;

public class MSend {

}
