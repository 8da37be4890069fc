// Stand-in for the fused-location SDK: the event-bus message for the elevated-road flag.
package com.didi.flp.events;

public class HawiisdkEventSetSlopeStatus {
    public final int flag;

    public HawiisdkEventSetSlopeStatus(int flag) {
        this.flag = flag;
    }
}
