// Stand-in for the fused-location SDK: the event-bus message for the tunnel flag.
package com.didi.flp.events;

public class HawiisdkEventSetTunnelFlag {
    public final int flag;

    public HawiisdkEventSetTunnelFlag(int flag) {
        this.flag = flag;
    }
}
