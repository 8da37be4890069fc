// Stand-in for the fused-location SDK: distance from a fix to the matched tunnel.
package com.didi.flp.data_structure;

public class Pos2TunnelDistResult {
    public final double dist;
    public final boolean outTunnel;

    public Pos2TunnelDistResult(double dist, boolean outTunnel) {
        this.dist = dist;
        this.outTunnel = outTunnel;
    }

    public double getDist() {
        return dist;
    }

    public boolean isOutTunnel() {
        return outTunnel;
    }
}
