/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.didiglobal.express.driver.ui.widget.ordercard;

public class OrderCardInNaviView {
}
