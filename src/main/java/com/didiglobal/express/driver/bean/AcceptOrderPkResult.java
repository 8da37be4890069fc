/*
 * Holds two strings that explain and describe an order pk result.
 */
package com.didiglobal.express.driver.bean;

import java.io.Serializable;

public class AcceptOrderPkResult implements Serializable{

    public String pkResultExplanation;
    public String pkResultDesc;

}
