/* Stand-in for the HAHA heap-dump library, under the short field/method names HahaSpy2 uses: the parsed dump, instances by id (no dump is parsed in this build). */
package com.squareup.haha.perflib;

import java.util.HashMap;
import java.util.Map;

public class Snapshot {

    private final Map<Long, Instance> instances = new HashMap<>();

    /** The instance with this id, or null. */
    public Instance bO(long id) {
        return instances.get(id);
    }

    /** The instance with this id, or null. */
    public Instance lk(long id) {
        return instances.get(id);
    }
}
