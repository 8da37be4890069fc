/*
 * Declares an empty class with no fields or methods.
 */
package com.didiglobal.express.driver.skin;

public class MockData {
}
