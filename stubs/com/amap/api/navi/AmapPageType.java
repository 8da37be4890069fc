// Stand-in for the navigation SDK's built-in page kinds: AmapPageType.
package com.amap.api.navi;

public enum AmapPageType {
    ROUTE, NAVI
}

