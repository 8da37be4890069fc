/*
 * Holds a position code, which is set when the object is created.
 */
package com.didiglobal.express.driver.bean;

import java.io.Serializable;

public class MultiDisplayV2Bean implements Serializable {
    public String positionCode;

    public MultiDisplayV2Bean(String positionCode) {
        this.positionCode = positionCode;
    }
}
