/* Stand-in for the IM SDK (outside code): who a message goes to (session, business, peer). */
package com.didi.beatles.im.access;

public class IMBusinessParam {
    public long sessionId;
    public int businessId;
    public long selfUid;
    public long peerUid;
}
