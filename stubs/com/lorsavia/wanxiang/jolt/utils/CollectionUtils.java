// Stand-in for the road-warning SDK's collection helper.
package com.lorsavia.wanxiang.jolt.utils;

import java.util.Collection;

public class CollectionUtils {
    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }
}
