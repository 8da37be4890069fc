/* Stand-in for the HAHA heap-dump library, under the short field/method names HahaSpy2 uses: an object of the heap dump (cYJ its heap, cYH its class record). */
package com.squareup.haha.perflib;

public class Instance {
    public long mId;
    public Heap cYJ;
    public ClassRecord cYH;

    /** The class record of an instance: cZr is the id of the object it points to. */
    public static class ClassRecord {
        public long cZr;
    }

    /** A heap of the dump; cXQ is the snapshot it belongs to. */
    public static class Heap {
        public Snapshot cXQ;
    }
}
