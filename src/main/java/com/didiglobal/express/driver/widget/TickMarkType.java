/*
 * Integer constants for four tick mark styles, numbered zero to three.
 */
package com.didiglobal.express.driver.widget;

public interface TickMarkType {
  int NONE = 0;
  int OVAL = 1;
  int SQUARE = 2;
  int DIVIDER = 3;
}
