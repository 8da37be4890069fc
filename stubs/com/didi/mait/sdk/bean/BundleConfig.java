/* Stand-in for the bundle SDK (outside code): a bundle version with its modules (JSON config.json). */
package com.didi.mait.sdk.bean;

import java.util.ArrayList;
import java.util.List;

public class BundleConfig {
    public String version;
    /** 1: the update must be taken. */
    public int isMandatory;
    public String description;
    public List<Module> modules = new ArrayList<>();

    public static class Module {
        public String moduleName;
        public String version;
        public String url;
        public String md5;

        @Override
        public String toString() {
            return moduleName + "@" + version;
        }
    }

    public boolean isNeedMandatoryUpgrade() {
        return isMandatory == 1;
    }

    @Override
    public String toString() {
        return "BundleConfig{version=" + version + ", isMandatory=" + isMandatory + ", modules=" + modules + "}";
    }
}
