/* Stand-in for the bundle SDK (outside code): a loaded page script of a bundle. */
package com.didi.mait.sdk.bean;

public class BundleResult {
    public String appId;
    public BundleConfig.Module module;
    public String jsFilePath;
    public String jsContent;
    public String jsVersion;

    @Override
    public String toString() {
        return "BundleResult{appId=" + appId + ", module=" + module + ", jsFilePath=" + jsFilePath + ", jsVersion=" + jsVersion + "}";
    }
}
