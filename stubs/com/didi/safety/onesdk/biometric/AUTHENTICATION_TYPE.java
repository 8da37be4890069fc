// Stand-in for the capture SDK's authentication kind of a global-biometric flow; this flavor
// runs no system biometric check, so only BIOMETRIC (the default) is known.
package com.didi.safety.onesdk.biometric;

public enum AUTHENTICATION_TYPE {
    BIOMETRIC
}
