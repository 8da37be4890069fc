/*
 * Holds one configuration entry as a key, a value and a description.
 */
package com.didiglobal.express.driver.bean;

import java.io.Serializable;

public class LawConfig implements Serializable{
    public String configKey;
    public String configValue;
    public String configDesc ;
}
