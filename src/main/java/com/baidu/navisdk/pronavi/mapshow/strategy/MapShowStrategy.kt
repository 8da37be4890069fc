package com.baidu.navisdk.pronavi.mapshow.strategy

import android.app.Activity
import android.graphics.Rect

/**
 * Where the map is shown during guidance, for a screen of the given size: each strategy gives the
 * visible map rectangle for a map type (2 landscape, else portrait).
 */
abstract class MapShowStrategy(val width: Int, val height: Int) {

    abstract fun getStrategyName(): String

    abstract fun getMapShowRect(mapType: Int, activity: Activity): Rect
}
