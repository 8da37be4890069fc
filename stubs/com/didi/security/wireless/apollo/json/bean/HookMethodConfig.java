// Stand-in for the security SDK's hook config item: one method (class, name, parameter types) for the app versions listed.
package com.didi.security.wireless.apollo.json.bean;

import java.util.List;

public final class HookMethodConfig {

    public final String id;
    public final boolean enable;
    public final List<Long> versionCodes;
    public final String className;
    public final String methodName;
    public final List<String> parameterTypes;

    public HookMethodConfig(String id, boolean enable, List<Long> versionCodes, String className,
                            String methodName, List<String> parameterTypes) {
        this.id = id;
        this.enable = enable;
        this.versionCodes = versionCodes;
        this.className = className;
        this.methodName = methodName;
        this.parameterTypes = parameterTypes;
    }
}
