/* Stand-in for the map SDK (outside code that can't be had; the renderer is a plain stand-in): written from its callers. */
package com.baidu.mapapi.common;

public class BaiduMapSDKException extends RuntimeException {
    public BaiduMapSDKException(String message) {
        super(message);
    }
}
