/* Stand-in for the bundle SDK (outside code): an installed module's version. */
package com.didi.mait.sdk.bean;

public class ModuleInfo {
    public final String moduleName;
    public final String version;

    public ModuleInfo(String moduleName, String version) {
        this.moduleName = moduleName;
        this.version = version;
    }
}
