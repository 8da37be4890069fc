// Stand-in for the VDR engine SDK: the matched road link.
package com.didi.vdr.entity;

/**
 * The matched road link: its id, the projection of the fix on it (GCJ-02), its direction, and the
 * tunnel it lies in.
 */
public class VDRLinkInfo {
    public long mPlanLinkID;
    public double mPlanProjLon;
    public double mPLanProjLat;
    public float mPlanDirection;
    public double mTunnelDistance;
    public double mTraveledTunnelDistance;
}
