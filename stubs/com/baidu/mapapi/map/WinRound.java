/* Stand-in for the map SDK (outside code that can't be had; the renderer is a plain stand-in): written from its callers. */
package com.baidu.mapapi.map;

/** The map window in screen pixels. */
public class WinRound {
    public int left;
    public int right;
    public int top;
    public int bottom;
}
