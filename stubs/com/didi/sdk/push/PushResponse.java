// Stand-in for the maker's push SDK (com.didi.sdk.push): base of what the server pushes.
package com.didi.sdk.push;

public class PushResponse {
    public int seqId;
}
