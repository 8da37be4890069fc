/*
 * Upgrade details passed as an Intent extra from VersionManager to NewVersionActivity.
 */
package com.didiglobal.express.driver.version;

import java.io.Serializable;

public class VersionInfo implements Serializable {
    public String url;

    /**
     * 升级类型，1 为强制升级
     */
    public int code;

    /**
     * 升级提示内容
     */
    public String msg;

}
