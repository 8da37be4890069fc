/*
 * Integer codes for the big and small arrows that SlideButton.setArrowType accepts.
 */
package com.didiglobal.express.driver.ui.widget.slidebar.view;

public interface SlideArrowType {
    int BIG = 0;
    int SMALL = 1;
}
