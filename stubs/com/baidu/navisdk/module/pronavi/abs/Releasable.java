// Stand-in for the navigation SDK's releasable resource.
package com.baidu.navisdk.module.pronavi.abs;

public interface Releasable {
    void release();
}
