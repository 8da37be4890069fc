/* Stand-in for the HAHA heap-dump library, under the short field/method names HahaSpy2 uses: a GC root; cYX is the id of the object it holds. */
package com.squareup.haha.perflib;

public class RootObj extends Instance {
    public long cYX;
}
