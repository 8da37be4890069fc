// Stand-in for the face SDK's behaviour trace of a check: what the liveness check saw of the face
// (m1 positions, m2 actions, m3 frame statistics) and the retries (m4), uploaded encrypted.
package com.didi.security.diface.behavior;

public class BehaviorTraceData {
    public String m1;
    public String m2;
    public String m3;
    public String m4;
}
