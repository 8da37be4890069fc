/*
 * Holds a label string and its int type.
 */
package com.didiglobal.express.driver.bean;

import java.io.Serializable;

public class DriverViewTag implements Serializable{

    public String label;
    public int type;

}
