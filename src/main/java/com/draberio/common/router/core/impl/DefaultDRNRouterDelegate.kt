/*
 * Implements the router's Android side on top of the activity stack tracker from
 * DRNRouterProvider. navigateTo and redirectTo launch a DRNActivity from the current top activity,
 * and pop and popToPage finish DRN activities. The tracker's list order, oldest to newest, decides
 * which activity counts as "top". Pages are identified by a DRNPageInfo built fresh from each
 * container, so matching by bundleName or naRouterTag relies on each container's page info and
 * hashCode. Each promise-based call resolves with code SUCCESS in every branch, and only
 * errMessage tells the outcomes apart.
 */
package com.draberio.common.router.core.impl

import android.app.Activity
import android.content.Intent
import com.didi.drn.container.DRNActivity
import com.didi.drn.core.DRNInstanceConfig
import com.draberio.common.router.DRNRouterProvider
import com.draberio.common.router.core.DRNRouterDelegate
import com.draberio.common.router.model.DRNPageInfo
import com.draberio.common.router.model.DRNPopInfo
import com.draberio.common.router.model.DRNPopToPageInfo
import com.draberio.common.router.model.DRNRouterRequest
import com.draberio.common.router.model.DRNRouterResponse
import com.draberio.common.router.model.DRNRouterStatus
import com.draberio.common.router.util.DLog
import com.draberio.common.router.util.buildDRNRouterResponse
import com.facebook.react.bridge.Promise

class DefaultDRNRouterDelegate : DRNRouterDelegate {

    /**
     * nav to
     */
    override fun navigateTo(request: DRNRouterRequest, promise: Promise?) {
        DLog.d("DefaultDRNRouterDelegate", "navigateTo")

        // drnInstanceConfig
        startDrnActivity(request)

        // The promise resolves as success even when startDrnActivity returned early because
        // drnPage was null or no top activity was tracked.
        promise?.resolve(buildDRNRouterResponse {
            buildNavigateToSuccess(
                this
            )
        })
    }

    /**
     * Returns without launching anything when drnPage is null or the tracker has no live top
     * activity, and callers get no signal of either case.
     */
    fun startDrnActivity(request: DRNRouterRequest) {
        val moduleName = request.drnPage ?: return
        val drnInstanceConfig = DRNInstanceConfig.Builder()
            .withUrl(request.originalUri)
            .withModuleName(moduleName)
            .build()

        // The newest tracked activity is the Context that starts the new DRNActivity, and the
        // built config travels as an intent extra under DRN_INSTANCE_CONFIG.
        val oTopActivity = DRNRouterProvider.getActivityStackTracker().getTopActivity()
        if (oTopActivity != null) {
            val aIntent = Intent()
            aIntent.putExtra("DRN_INSTANCE_CONFIG", drnInstanceConfig)

            aIntent.setClass(oTopActivity, DRNActivity::class.java)
            oTopActivity.startActivity(aIntent)
        }
    }

    /**
     * get current pages
     */
    override fun getCurrentPages(bundleName: String): List<DRNPageInfo> {
        DLog.d("DefaultDRNRouterDelegate", "getCurrentPages: bundleName = $bundleName")

        // getActivities returns live activities oldest first and also prunes collected references.
        val activitiesSnapshot = DRNRouterProvider.getActivityStackTracker().getActivities()

        // 过滤出 (DRNActivity, BundleName) == originBundleName 的 Activity
        activitiesSnapshot
            .mapNotNull { activity -> activity as? DRNActivity }
            .filter { activity -> DRNPageInfo(activity).bundleName == bundleName }
            .map { originActivity -> DRNPageInfo(originActivity) }
            .also {
            DLog.d("DefaultDRNRouterDelegate", "getCurrentPages: 找到 ${it.size} 个页面")
            // This return exits getCurrentPages with the mapped list, which is empty when no
            // DRNActivity reports a matching bundleName.
            return it
        }
    }


    /**
     * get top DRNPageInfo
     */
    override fun getTopDRNPageInfo(): DRNPageInfo? {

        DLog.d("DefaultDRNRouterDelegate", "getTopDRNPageInfo")

        val oTopActivity = DRNRouterProvider.getActivityStackTracker().getTopActivity()

        // The isDrnActivity check keeps the cast below from throwing, and null comes back when the
        // tracker is empty, the newest reference was collected, or the top is not a DRNActivity.
        return if (oTopActivity != null && isDrnActivity(oTopActivity)) {
            DRNPageInfo(oTopActivity as DRNActivity)
        } else {
            null
        }
    }

    /**
     * pop page
     */
    override fun popToPage(dRNPopToPageInfo: DRNPopToPageInfo): Boolean {

        val originTag: String = dRNPopToPageInfo.naRouterTag
        val isTopPop: Boolean = dRNPopToPageInfo.isTopPop

        DLog.d("DefaultDRNRouterDelegate", "popToPage: naRouterTag = $originTag, isTopPop = $isTopPop")

        // Only DRNActivity instances are kept, so indices count DRN pages only and non-DRN
        // activities between them are never finished here.
        val activitiesSnapshot = DRNRouterProvider.getActivityStackTracker().getActivities()
            .filterIsInstance<DRNActivity>()

        // 找到 naRouterTag 对应的 DRN 页面下标
        val targetIndex = activitiesSnapshot.indexOfFirst {
            // naRouterTag is the container's hashCode as a string, so the first DRN page in
            // oldest-first order whose hash gives that string is the target.
            DRNPageInfo(it).naRouterTag == originTag
        }

        if (targetIndex == -1) {
            DLog.d("DefaultDRNRouterDelegate", "popToPage: 找不到对应的页面 naRouterTag = $originTag")
            return false
        }

        // isTopPop 为 false 时保留目标页面
        val adjustedIndex = if (isTopPop) targetIndex else targetIndex + 1

        // close pages from the top down to adjustedIndex
        for (i in activitiesSnapshot.lastIndex downTo adjustedIndex) {
            // Example with DRN pages at indices 0..4 and the target at 2: isTopPop true finishes
            // 4, 3 and 2, while false finishes 4 and 3 and leaves 2 on top. If the target is the
            // last page and isTopPop is false, the range is empty, nothing is finished, and true
            // is still returned.
            activitiesSnapshot[i].finish()
            // The page info is built only to log the tag of the activity just finished.
            val aInfo: DRNPageInfo = DRNPageInfo(activitiesSnapshot[i])
            DLog.d(
                "DefaultDRNRouterDelegate",
                "popToPage: finish 页面 index=$i tag=${aInfo.naRouterTag}"
            )
        }

        return true
    }

    /**
     * The request is not read, and only the newest tracked activity is finished, and only when it
     * is a DRNActivity.
     */
    override fun pop(request: DRNPopInfo, promise: Promise?) {
        DLog.d("DefaultDRNRouterDelegate", "pop")

        val oTopActivity = DRNRouterProvider.getActivityStackTracker().getTopActivity()
        DLog.d("DefaultDRNRouterDelegate", "pop, topActivity=${oTopActivity?.javaClass}")

        if (oTopActivity != null && isDrnActivity(oTopActivity)) {
            DLog.d("DefaultDRNRouterDelegate", "pop, topActivity 是DRN页面")
            oTopActivity.finish()
            promise?.resolve(buildDRNRouterResponse {
                buildPopSuccess(
                    this
                )
            })
        } else {
            DLog.d("DefaultDRNRouterDelegate", "pop, topActivity 不是DRN页面")
            promise?.resolve(buildDRNRouterResponse {
                buildPopNotDrnResponse(
                    this
                )
            })
        }
    }

    /**
     * nav redirectTo
     */
    override fun redirectTo(request: DRNRouterRequest, promise: Promise?) {

        DLog.d("DefaultDRNRouterDelegate", "redirectTo")

        // drnInstanceConfig
        startDrnActivity(request)

        // The top is read right after startActivity returns, and because the launch completes
        // later this normally still yields the calling page, which is then finished. When drnPage
        // was null nothing launched, yet the current top is still finished.
        val oTopActivity = DRNRouterProvider.getActivityStackTracker().getTopActivity()
        oTopActivity?.finish()

        promise?.resolve(buildDRNRouterResponse {
            buildRedirectToSuccess(
                this
            )
        })
    }

    /**
     * Both checks accept DRNActivity and any subclass of it.
     */
    fun isDrnActivity(activity: Activity): Boolean {
        return activity is DRNActivity ||
                DRNActivity::class.java.isAssignableFrom(activity.javaClass)
    }

    /**
     * Each builder runs as the receiver lambda of buildDRNRouterResponse and sets code SUCCESS
     * plus a message.
     */
    companion object {

        private fun buildNavigateToSuccess(response: DRNRouterResponse) {
            response.code = DRNRouterStatus.SUCCESS.code
            response.errMessage = "Default navigateTo DRNActivity success"
        }

        private fun buildPopSuccess(response: DRNRouterResponse) {
            response.code = DRNRouterStatus.SUCCESS.code
            response.errMessage = "Default pop DRNActivity success"
        }

        /**
         * Used when the top activity is not a DRNActivity, and because the code is still SUCCESS,
         * callers must read errMessage to tell this case apart.
         */
        private fun buildPopNotDrnResponse(response: DRNRouterResponse) {
            response.code = DRNRouterStatus.SUCCESS.code
            response.errMessage = "顶部容器不是drn容器,不能pop"
        }

        private fun buildRedirectToSuccess(response: DRNRouterResponse) {
            response.code = DRNRouterStatus.SUCCESS.code
            response.errMessage = "Default redirectTo DRNActivity success"
        }
    }
}
