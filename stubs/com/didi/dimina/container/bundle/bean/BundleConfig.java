/* Stand-in for the mini-program container SDK (outside code): an installed bundle (the app's or the
 * JS SDK's) by id and version. NO_VERSION_BUNDLE_CONFIG marks "nothing installed". */
package com.didi.dimina.container.bundle.bean;

public class BundleConfig {
    public static final BundleConfig NO_VERSION_BUNDLE_CONFIG = new BundleConfig(null, null, null);

    public final String id;
    public final String versionCode;
    public final String versionName;

    public BundleConfig(String id, String versionCode, String versionName) {
        this.id = id;
        this.versionCode = versionCode;
        this.versionName = versionName;
    }

    @Override
    public String toString() {
        return "BundleConfig{id=" + id + ", versionCode=" + versionCode + ", versionName=" + versionName + "}";
    }
}
