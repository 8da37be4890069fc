/*
 * Forwards DRN container requests to an EDMainActivity found through ActivityUtils. Each public
 * call logs its outcome under one tag. When no activity is found, calls fall back to null, false,
 * an empty list or a no-op. popBackStack turns its Bundle into a JSONObject before popping, and
 * the fragment queries reduce the activity's fragment manager list to attached DRN fragments.
 */
package com.didiglobal.express.driver.v2.router

import android.os.Bundle
import com.blankj.utilcode.util.ActivityUtils
import com.didi.drn.container.DRNFragment
import com.didiglobal.express.driver.event.MainTab
import com.didiglobal.express.driver.event.OrderTabKey
import com.didiglobal.express.driver.service.log.LogService
import com.didiglobal.express.driver.utils.GsonConverter
import com.didiglobal.express.driver.v2.main.EDMainActivity
import org.json.JSONObject

/**
 * DRN 侧路由调度器。
 * 内部通过 [com.blankj.utilcode.util.ActivityUtils] 查找当前生效的 V2 入口[EDMainActivity]，并将返回、结果传递、页面枚举等能力转发到对应 Activity。
 */
internal object EDDRNRouter {
    private const val TAG = "EDV2Route"

    /**
     * 将非空的 [navData] 作为页面结果回传，并回退 [count] 层页面。
     */
    fun popBackStack(navData: Bundle? = null, count: Int = 1) {
        val activity = findLatestEDActivity()
        if (activity == null) {
            LogService.getInstance().infoWithTag(TAG, "EDDRNRouter popBackStack latestEDActivity=null")
            return
        }
        // A null or empty bundle sets no result, and neither does a failed conversion, which
        // returns null; the pop below still runs in every case.
        if (navData != null && !navData.isEmpty) {
            bundleToJsonObject(navData)?.let { jsonData ->
                activity.setPageResult(jsonData)
                LogService.getInstance().infoWithTag(TAG, "EDDRNRouter popBackStack setPageResult keys=${navData.keySet()}")
            }
        }
        val handled = activity.popStackByCount(count, true)
        LogService.getInstance().infoWithTag(TAG, "EDDRNRouter popBackStack count=$count handled=$handled")
    }

    /**
     * 返回最新 [EDMainActivity] 中已添加、未移除且未分离的全部 [DRNFragment]。
     */
    fun getAllFragments(): List<DRNFragment> {
        val activity = findLatestEDActivity()
        if (activity == null) {
            LogService.getInstance().infoWithTag(TAG, "EDDRNRouter getAllFragment latestEDActivity=null")
            return emptyList()
        }
        // Hidden fragments are included here, unlike in getTopDrnFragment.
        val allDrnFragments = activity.getDrnFragments(excludeHidden = false)
        LogService.getInstance().infoWithTag(
            TAG,
            "EDDRNRouter getAllFragment count=${allDrnFragments.size} latestEDActivity=${EDMainActivity::class.java.simpleName}"
        )
        return allDrnFragments
    }

    /**
     * 获取前台 [EDMainActivity] 中最上层的可见 [DRNFragment]。
     */
    fun getTopDrnFragment(): DRNFragment? {
        // Only the current top activity is checked, so this returns null whenever another activity
        // is on top, even if an EDMainActivity is still alive.
        val foregroundActivity = getForegroundEDActivity()
        if (foregroundActivity == null) {
            LogService.getInstance()
                .infoWithTag(TAG, "EDDRNRouter getTopDrnFragment foregroundActivity=null")
            return null
        }
        // The last entry in the fragment manager's list is taken as the topmost visible DRN
        // fragment.
        val drnFragment = foregroundActivity.getDrnFragments(excludeHidden = true).lastOrNull()
        LogService.getInstance().infoWithTag(
            TAG,
            "EDDRNRouter getTopDrnFragment foregroundActivity=${EDMainActivity::class.java.simpleName} fragment=$drnFragment"
        )
        return drnFragment
    }

    /**
     * 回退到主页面并切换到指定Tab，返回是否已处理。
     *
     * 可通过[orderTabKey]指定订单Tab，默认为 -1。
     */
    @JvmStatic
    @JvmOverloads
    fun popToMainPage(@MainTab index: Int, @OrderTabKey orderTabKey: Int = -1): Boolean {
        // Returns false without delegating when no activity is found; otherwise it returns the
        // activity's own result.
        val activity = findLatestEDActivity()
        if (activity == null) {
            LogService.getInstance().infoWithTag(
                TAG,
                "EDDRNRouter popToMainPage latestEDActivity=null index=$index"
            )
            return false
        }
        val handled = activity.popToMainPage(index, orderTabKey)
        LogService.getInstance().infoWithTag(TAG, "EDDRNRouter popToMainPage index=$index handled=$handled")
        return handled
    }

    /**
     * Exposes the same newest-live-activity lookup to Java callers as a static method.
     */
    @JvmStatic
    fun getLatestEDActivity(): EDMainActivity? = findLatestEDActivity()

    private fun getForegroundEDActivity(): EDMainActivity? = ActivityUtils.getTopActivity() as? EDMainActivity

    /**
     * 将 Bundle 中的值递归转换为可序列化的 Map/List/String 结构。
     */
    private fun toSerializable(value: Any?): Any? = when (value) {
        // Null, strings, numbers and booleans pass through unchanged, and nested Bundles become
        // maps. Object arrays and iterables are converted element by element, primitive arrays
        // become lists, and CharArray becomes one-character strings. Anything else becomes
        // toString(). For example, {"id":5,"tags":["a"]} keeps both values in that shape.
        null,
        is String,
        is Number,
        is Boolean -> value

        is Bundle -> bundleToMap(value)
        is Array<*> -> value.map { toSerializable(it) }
        is IntArray -> value.toList()
        is LongArray -> value.toList()
        is FloatArray -> value.toList()
        is DoubleArray -> value.toList()
        is BooleanArray -> value.toList()
        is ShortArray -> value.toList()
        is ByteArray -> value.toList()
        is CharArray -> value.map { it.toString() }
        is Iterable<*> -> value.map { toSerializable(it) }
        else -> value.toString()
    }

    private fun bundleToMap(bundle: Bundle): HashMap<String, Any?> {
        val result = HashMap<String, Any?>()
        for (key in bundle.keySet()) {
            result[key] = toSerializable(bundle.get(key))
        }
        return result
    }

    private fun bundleToJsonObject(bundle: Bundle): JSONObject? {
        // The map is serialized with GsonConverter and then parsed back into a JSONObject; any
        // exception along the way is logged as a warning and yields null.
        return runCatching { JSONObject(GsonConverter.toJsonString(bundleToMap(bundle))) }
            .onFailure {
                LogService.getInstance().warnWithTag(TAG, "EDDRNRouter bundleToJsonObject error=${it.stackTraceToString()}")
            }
            .getOrNull()
    }

    private fun findLatestEDActivity(): EDMainActivity? {
        // Scans from the newest activity to the oldest and takes the first EDMainActivity for
        // which isEDAlive() returns true, so a newer instance that fails that check is skipped.
        return ActivityUtils.getActivityList()
            .asReversed()
            .firstOrNull { it is EDMainActivity && it.isEDAlive() }
            as? EDMainActivity
    }

    private fun EDMainActivity.getDrnFragments(excludeHidden: Boolean): List<DRNFragment> {
        // toList copies the fragment list before filtering, so the filter works on a snapshot.
        val fragments = supportFragmentManager.fragments
        return fragments
            .toList()
            .filterIsInstance<DRNFragment>()
            .filter { fragment ->
                when {
                    // Fragments that are not added, are being removed or are detached are always
                    // excluded, whatever excludeHidden is.
                    !fragment.isAdded || fragment.isRemoving || fragment.isDetached -> false
                    excludeHidden && fragment.isHidden -> false
                    else -> true
                }
            }
    }

    /**
     * Logs reason and returns default when no live activity is found; otherwise returns whatever
     * action produces for that activity.
     */
    private inline fun <reified T : Any> withActivity(reason: String, default: T, action: (EDMainActivity) -> T): T {
        val activity = findLatestEDActivity()
        if (activity == null) {
            LogService.getInstance().infoWithTag(TAG, reason)
            return default
        }
        return action(activity)
    }
}
