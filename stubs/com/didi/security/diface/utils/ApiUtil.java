// Stand-in for the face SDK's gateway path; its endpoints are path + "/<api>" on the SDK host.
package com.didi.security.diface.utils;

public final class ApiUtil {

    public static final String path = "sec/risk-gateway/common";

    private ApiUtil() {
    }
}
