// Stand-in for the onesdk camera SDK's algorithm callback: told when the detection algorithm starts.
package com.didi.safety.onesdk.callback;

public interface AlgoCallback {
    void onStart();
}
