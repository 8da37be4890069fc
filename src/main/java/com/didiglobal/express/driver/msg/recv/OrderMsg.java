/*
 * An OrderDetail under a message type name, adding no fields or behavior.
 */
package com.didiglobal.express.driver.msg.recv;

import com.didiglobal.express.driver.bean.OrderDetail;

import java.io.Serializable;

public class OrderMsg extends OrderDetail implements Serializable {

}
