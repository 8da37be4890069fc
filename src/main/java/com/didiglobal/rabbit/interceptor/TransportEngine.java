/*
 * Enumerates transport stacks: Cronet, OkHttp, and UNKNOWN when none applies.
 */
package com.didiglobal.rabbit.interceptor;

public enum TransportEngine {
    CRONET,
    OKHTTP,
    UNKNOWN
}
