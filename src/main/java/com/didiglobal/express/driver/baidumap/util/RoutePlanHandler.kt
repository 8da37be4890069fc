/*
 * Receives Baidu navigation SDK route-plan messages on the main looper and logs each stage. On
 * success it reads the top activity. If that activity is EDMainActivity, it tries to push the
 * baidu_pro_navi_v2 fragment route. It launches BaiduProNaviActivity only when that push is not
 * handled or the top activity is something else. Failure logs the arg1 code, and other message
 * types are ignored.
 */
package com.didiglobal.express.driver.baidumap.util

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.baidu.navisdk.adapter.IBNRoutePlanManager
import com.blankj.utilcode.util.ActivityUtils
import com.didiglobal.express.driver.baidumap.activity.BaiduProNaviActivity
import com.didiglobal.express.driver.service.log.LogService
import com.didiglobal.express.driver.v2.main.EDMainActivity
import com.didiglobal.express.driver.v2.router.EDV2Switch

/**
 * Bound to the main looper so handleMessage, and the activity navigation inside it, run on the UI
 * thread whatever thread sends the messages.
 */
class RoutePlanHandler : Handler(Looper.getMainLooper()) {
    override fun handleMessage(msg: Message) {
        when (msg.what) {
            IBNRoutePlanManager.MSG_NAVI_ROUTE_PLAN_START -> {
                LogService.getInstance().info("正在规划路线")
            }
            IBNRoutePlanManager.MSG_NAVI_ROUTE_PLAN_TO_NAVI -> {
                LogService.getInstance().info("开始导航")
            }
            IBNRoutePlanManager.MSG_NAVI_ROUTE_PLAN_SUCCESS -> {
                LogService.getInstance().info("路径规划成功")
                // The top activity may be null; the log then shows an empty name and the null is
                // still passed to launch.
                val activity = ActivityUtils.getTopActivity()
                LogService.getInstance().infoWithTag(
                    QuickToNaviManager.V2_NAVI_LOG_TAG,
                    "routePlan callback=SUCCESS topActivity=" +
                        (activity?.javaClass?.simpleName ?: "") +
                        " useEDMainV2=" + EDV2Switch.isDrnEnabled()
                )
                if (activity is EDMainActivity) {
                    val handled = activity.navigateWithBackStack("ed://router/fragment/baidu_pro_navi_v2", null, true)
                    LogService.getInstance().infoWithTag(
                        QuickToNaviManager.V2_NAVI_LOG_TAG,
                        "routePlan success navigateInEDMain handled=" + handled +
                            " route=ed://router/fragment/baidu_pro_navi_v2"
                    )
                    if (handled) {
                        // Returning here keeps the activity fallback below from opening on top of
                        // the fragment.
                        return
                    }
                }
                LogService.getInstance().infoWithTag(
                    QuickToNaviManager.V2_NAVI_LOG_TAG,
                    "routePlan success fallbackToActivity activity=" +
                        (activity?.javaClass?.simpleName ?: "")
                )
                // Reached when the top activity is not EDMainActivity or its navigation reported
                // not handled.
                BaiduProNaviActivity.launch(activity, null)
            }
            IBNRoutePlanManager.MSG_NAVI_ROUTE_PLAN_FAILED -> {
                LogService.getInstance().info("路径规划失败")
                LogService.getInstance().infoWithTag(
                    QuickToNaviManager.V2_NAVI_LOG_TAG,
                    "routePlan callback=FAILED code=" + msg.arg1
                )
            }
            else -> return
        }
    }
}
