/*
 * Computes the screen rectangle where the navigation map is drawn while a charge station list is
 * showing, keeping it clear of guidance panels, the status bar and the list. The single override
 * branches on mapType: type 2 reserves a left strip and a small top margin, while any other type
 * reserves a top band sized by the current guidance mode and a bottom band for the list. All
 * inputs are read from singleton controllers at call time, so each call reflects the current UI
 * state.
 */
package com.baidu.navisdk.pronavi.mapshow.strategy

import android.app.Activity
import android.graphics.Rect
import com.baidu.navisdk.embed.R
import com.baidu.navisdk.pronavi.newenergy.ui.charge.RGChargeStationListComponent
import com.baidu.navisdk.module.newguide.RGNewOldFuncController
import com.baidu.navisdk.ui.routeguide.BNavigator
import com.baidu.navisdk.ui.routeguide.control.RGViewController
import com.baidu.navisdk.ui.routeguide.mapmode.subview.DisplayCutoutManager
import com.baidu.navisdk.ui.routeguide.model.RGHighwayModel
import com.baidu.navisdk.ui.routeguide.utils.RouteGuideUtils
import com.baidu.navisdk.util.common.ScreenUtil
import com.baidu.navisdk.util.jar.JarUtils

/**
 * 充电站列表地图展示策略
 *
 * mapType 为 2：左侧避让诱导面板，顶部避让状态栏
 * 其他：顶部避让诱导区域和状态栏，底部避让充电站列表
 */
class NeChargeListMapShowStrategy(width: Int, height: Int) : MapShowStrategy(width, height) {
    override fun getStrategyName() = "RGNeChargeListMapShowStrategy"

    override fun getMapShowRect(mapType: Int, activity: Activity): Rect {
        val left: Int
        val right: Int
        var top: Int
        val bottom: Int

        if (mapType == 2) {
            // 左侧：诱导面板宽度，刘海屏时再加状态栏高度
            var guideWidth = RGViewController.getInstance().topOffset
            // In this branch right takes the constructor height and bottom takes the width, the
            // two dimensions swapped.
            right = height
            val statusBarHeight = ScreenUtil.getInstance().getStatusBarHeight(BNavigator.getInstance().activity)
            if (DisplayCutoutManager.getInstance().hasDisplayCutout()) {
                guideWidth += statusBarHeight
            }
            // 顶部：状态栏显示时避让状态栏
            top = if (BNavigator.getInstance().uiAction.isStatusBarShown) statusBarHeight else 0
            // The fixed 30 px is added whether or not the status bar shows, e.g. bar 72 shown
            // gives 102, hidden gives 30.
            top += 30
            bottom = width
            left = guideWidth
        } else {
            // 底部：避让充电站列表
            bottom = height - RGChargeStationListComponent.offset
            right = width
            // 顶部：诱导区域高度加上间距
            var marginDp = 60
            val guideHeight: Int
            if (RGViewController.getInstance().isNewGuideShown) {
                guideHeight = RGNewOldFuncController.getInstance().bottomOffset
            } else if (RGViewController.getInstance().isFullScreenMode) {
                guideHeight = RGNewOldFuncController.getInstance().bottomOffset
            } else {
                if (RouteGuideUtils.isHighway()) {
                    if (RGHighwayModel.getInstance().isHighwayShown) {
                        if (RGViewController.getInstance().isMiniModeEnabled) {
                            // Mini mode uses a fixed dimension resource instead of the
                            // controller's bottom offset.
                            guideHeight = JarUtils.getResources().getDimensionPixelOffset(R.dimen.nsdk_rg_top_guide_mini_height)
                        } else {
                            guideHeight = RGNewOldFuncController.getInstance().bottomOffset
                        }
                    } else {
                        guideHeight = RGNewOldFuncController.getInstance().bottomOffset
                    }
                } else {
                    // Only the non-highway case in the normal guide mode shrinks the margin to 40
                    // dp and drops the guide band entirely.
                    marginDp = 40
                    guideHeight = 0
                }
            }
            // E.g. guideHeight 300 and dip2px(60) returning 180 give top 480, then 552 if a 72 px
            // status bar is shown.
            top = guideHeight + ScreenUtil.getInstance().dip2px(marginDp)
            // 状态栏显示时再避让状态栏
            if (BNavigator.getInstance().uiAction.isStatusBarShown) {
                val statusBarH = ScreenUtil.getInstance().getStatusBarHeight(activity)
                top += statusBarH
            }
            left = 0
        }

        return Rect(left, top, right, bottom)
    }

    companion object
}
