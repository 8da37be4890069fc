// Stand-in for the fused-location SDK: a link of the virtual road net.
package com.didi.flp.data_structure;

public class VirtualLink {
    public String linkId;
    public NetLocation sNode;
    public NetLocation eNode;
    public float direction;
    public long timeStamp;
}
