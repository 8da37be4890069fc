/*
 * Serializable record of a user id, mobile number, product id and biz id.
 */
package com.didiglobal.express.driver.bean;

import java.io.Serializable;

public class UpdataMobile implements Serializable {
    public long userId;
    public String mobile;
    public int productId;
    public int bizId;
}
