/*
 * Works out pixel sizes and offsets for the bottom cards of the HD navigation layout from the
 * screen width and height in ScreenMetrics and dimension resources. Most sizes are lazy with no
 * locking, so they should be read from one thread, and each keeps the screen width it saw on first
 * read.
 */
package com.baidu.navisdk.pronavi.hd.hdnavi.model

import com.baidu.navisdk.embed.R
import com.baidu.navisdk.pronavi.util.ScreenMetrics
import com.baidu.navisdk.util.jar.JarUtils

class HdNaviLayoutDimens(private val isLandscape: Boolean) {

    private val andThree: Int by lazy(LazyThreadSafetyMode.NONE) { -1 }

    /** 大卡宽度（%33）  */
    val widthThirtyThreePercent: Int by lazy(LazyThreadSafetyMode.NONE) {
        (ScreenMetrics.instance.width * 0.33).toInt()
    }

    /** 其他小卡宽度（%34）  */
    val widthThirtyFourPercent: Int by lazy(LazyThreadSafetyMode.NONE) {
        (ScreenMetrics.instance.width * 0.34).toInt()
    }

    private val andFour: Int by lazy(LazyThreadSafetyMode.NONE) { -1 }

    /** 底部 ETA Bar 的高度，isLandscape 时为 0  */
    val etaHeight: Int by lazy(LazyThreadSafetyMode.NONE) {
        if (isLandscape) {
            0
        } else {
            JarUtils.getResources()
                .getDimensionPixelSize(R.dimen.nsdk_rg_bottom_bar_new_eta_height)
        }
    }

    val zeroOffset: Int by lazy(LazyThreadSafetyMode.NONE) { 0 }

    init {
        ScreenMetrics.instance.height
    }

    /** bottomCard 高度 = 大卡 + eta  */
    val totalHeight: Int by lazy(LazyThreadSafetyMode.NONE) {
        // For a 1080 px wide screen this is (1080 * 0.33).toInt() = 356 plus the ETA bar height,
        // which is 0 in landscape.
        widthThirtyThreePercent + etaHeight
    }

    /** 与小卡宽度（%34）相同  */
    val baseHeight: Int by lazy(LazyThreadSafetyMode.NONE) {
        widthThirtyFourPercent
    }

    init {
        ScreenMetrics.instance.height
    }

    /** 水平方向时按位置 2、3 计算偏移，其余位置为 0；否则按屏幕高度计算  */
    fun getCenterOffset(position: Int, isHorizontal: Boolean): Long {
        // Returns a negative offset. Positions other than 2 and 3 get 0 only in the horizontal
        // case.
        if (isHorizontal) {
            return when (position) {
                // Half of the large card width, so 178 at a 1080 px width, minus the 52dp offset,
                // then negated.
                2 -> -(widthThirtyThreePercent / 2
                        - JarUtils.getResources().getDimensionPixelOffset(R.dimen.navi_dimens_52dp)).toLong()
                3 -> -(ScreenMetrics.instance.width / 2
                        - JarUtils.getResources().getDimensionPixelOffset(R.dimen.navi_dimens_190dp)).toLong()
                else -> 0L
            }
        }
        // Every position in the non-horizontal case gets the same result from the screen height,
        // whatever the position is.
        return -(ScreenMetrics.instance.height / 2
                - JarUtils.getResources().getDimensionPixelOffset(R.dimen.navi_dimens_90dp)).toLong()
    }

    fun getCardWidth(isLarge: Boolean): Int {
        return if (isLarge) widthThirtyThreePercent else widthThirtyFourPercent
    }

    companion object {
        /**
         * Unlike the lazy sizes, these helpers read the resource again on each call.
         */
        fun smallGap(): Int {
            return JarUtils.getResources().getDimensionPixelSize(R.dimen.navi_dimens_4dp)
        }

        fun shadowPortraitHeight(): Int {
            return JarUtils.getResources()
                .getDimensionPixelSize(R.dimen.nsdk_rg_hd_shadow_portrait_height)
        }

        fun cardGap(): Int {
            return JarUtils.getResources().getDimensionPixelSize(R.dimen.navi_dimens_9dp)
        }
    }
}
