/*
 * Server reply to a version check, read by VersionManager to decide on upgrading.
 */
package com.didiglobal.express.driver.version;

import java.io.Serializable;

public class CheckVersionResponse implements Serializable {
    public String upgradeAddress;
    public int    forceUpgrade;
    public String upgradeComment;

}
