/*
 * Builds the map display rectangle for AR guidance from the constructor's width and height: map
 * type 2 gets a strip at the right edge, any other type a strip at the bottom, each sized by a
 * route-guide offset fetched once.
 */
package com.baidu.navisdk.pronavi.mapshow.strategy

import android.app.Activity
import android.graphics.Rect
import com.baidu.navisdk.ui.routeguide.utils.RouteGuideUtils

/**
 * AR诱导地图展示策略
 */
class ArNaviMapShowStrategy(width: Int, height: Int) : MapShowStrategy(width, height) {
    override fun getStrategyName() = "RGARNaviMapShowStrategy"

    // 缓存计算结果，避免重复计算
    private var cachedLeftOffset = Int.MIN_VALUE
    private var cachedRightOffset = Int.MIN_VALUE

    override fun getMapShowRect(mapType: Int, activity: Activity): Rect {
        val left: Int
        val top: Int
        val right: Int
        val bottom: Int

        if (mapType == 2) {
            // 显示区域为最右侧宽度为 cachedLeftOffset 的区域
            if (cachedLeftOffset == Int.MIN_VALUE) {
                cachedLeftOffset = RouteGuideUtils.getRouteGuideOffset(false)
            }
            // Here height becomes the right edge and width the bottom, so with height 2000 and
            // offset 600 the rect spans x 1400 to 2000.
            right = height
            bottom = width
            left = right - cachedLeftOffset
            top = 0
        } else {
            // 显示区域为最底部高度为 cachedRightOffset 的区域
            if (cachedRightOffset == Int.MIN_VALUE) {
                cachedRightOffset = RouteGuideUtils.getRouteGuideOffset(true)
            }
            bottom = height
            right = width
            left = 0
            top = bottom - cachedRightOffset
        }

        return Rect(left, top, right, bottom)
    }

    companion object
}
