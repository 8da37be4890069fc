/* Stand-in for the map SDK (outside code that can't be had; the renderer is a plain stand-in): written from its callers. */
package com.baidu.mapapi;

public class OpenLogUtil {
    private static boolean nativeLogAnalysis;

    public static void setNativeLogAnalysisEnable(boolean enable) {
        nativeLogAnalysis = enable;
    }
}
