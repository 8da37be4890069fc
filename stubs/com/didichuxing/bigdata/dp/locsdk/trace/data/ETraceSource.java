// Stand-in for the location SDK: the source tag of traced fixes.
package com.didichuxing.bigdata.dp.locsdk.trace.data;

public enum ETraceSource {
    gps,
    nlp,
    didi_wifi,
    didi_cell,
    flp,
    bluetooth
}
