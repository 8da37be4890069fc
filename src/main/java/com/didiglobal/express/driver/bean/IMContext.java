/*
 * Holds a product line, a role and the nested ImParams, all kept from code shrinking.
 */
package com.didiglobal.express.driver.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class IMContext implements Serializable {

    public int productLine;
    public int role;
    public ImParams imParams;

}
