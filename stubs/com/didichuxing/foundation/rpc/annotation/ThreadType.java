/* Stand-in for the foundation SDK: the thread a callback runs on. */
package com.didichuxing.foundation.rpc.annotation;

public enum ThreadType {
    MAIN,
    WORKER
}
