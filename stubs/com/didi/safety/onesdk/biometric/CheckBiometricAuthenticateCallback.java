// Stand-in for the capture SDK's biometric (system fingerprint/face) check callback; this flavor
// never runs that check, so nothing is called on it.
package com.didi.safety.onesdk.biometric;

public interface CheckBiometricAuthenticateCallback {
}
