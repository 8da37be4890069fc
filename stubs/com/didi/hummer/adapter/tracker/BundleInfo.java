// Stand-in for the Hummer SDK (com.didi.hummer): the module and version that a page url was loaded from.
package com.didi.hummer.adapter.tracker;

public class BundleInfo {
    public String url;
    public String moduleName;
    public String moduleVersion;

    public BundleInfo(String url, String moduleName, String moduleVersion) {
        this.url = url;
        this.moduleName = moduleName;
        this.moduleVersion = moduleVersion;
    }
}
