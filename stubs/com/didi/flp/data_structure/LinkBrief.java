// Stand-in for the fused-location SDK: a road link from the tile query.
package com.didi.flp.data_structure;

public class LinkBrief {
    public long linkId;
    public double startLon;
    public double startLat;
    public double endLon;
    public double endLat;
    public int roadClass;
}
