// Stand-in for the face SDK's security-header interceptor: it would time the security SDK's
// collection for the face guide request. The security SDK is not in this build, so nothing is
// collected and the time stays 0.
package com.didichuxing.dfbasesdk.http;

public final class SecurityAccessWsgInterceptor {

    /** ms the security collection took for the last face guide request */
    public static volatile long difaceGuideWsgDuration;

    private SecurityAccessWsgInterceptor() {
    }
}
