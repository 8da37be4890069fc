/*
 * Adds nothing to OrderInfos; it is a separately named type of the same shape.
 */
package com.didiglobal.express.driver.msg.recv;

import java.io.Serializable;

public class OrderInfosMsg extends OrderInfos implements Serializable {


}
