/*
 * Bridges router calls from the DRN JS layer to native navigation. navigateTo, redirectTo and pop
 * post their work to the UI thread and answer the JS promise there. getCurrentPages and popToPage
 * instead block the calling thread on a CountDownLatch until the UI thread has read the fragment
 * stack through collectCurrentPages or popToTaggedPage. buildPageInfo turns each DRNFragment into
 * a DRNPageInfo carrying its router tag, and the companion holds one shared instance registered
 * through setInstance.
 */
package com.didiglobal.express.driver.v2.drn

import android.os.Bundle

import com.blankj.utilcode.util.ThreadUtils
import com.didi.drn.container.DRNFragment
import com.didi.drouter.api.DRouter
import com.didi.hummerx.utils.UIThreadUtil
import com.didiglobal.express.driver.service.log.LogService
import com.didiglobal.express.driver.v2.main.PageTransition
import com.didiglobal.express.driver.v2.main.getRouterTag
import com.didiglobal.express.driver.v2.main.listTaggedFragments
import com.didiglobal.express.driver.v2.router.EDDRNRouter
import com.didiglobal.express.driver.v2.router.EDMainRouter
import com.draberio.common.router.core.DRNRouterDelegate
import com.draberio.common.router.model.DRNPageInfo
import com.draberio.common.router.model.DRNPopInfo
import com.draberio.common.router.model.DRNPopToPageInfo
import com.draberio.common.router.model.DRNRouterRequest
import com.draberio.common.router.model.DRNRouterStatus
import com.draberio.common.router.util.buildDRNRouterResponse
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise

import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * Bridge DRN JS calls into Express Driver V2 route entry.
 */
class EDDRNRouterDelegate : DRNRouterDelegate {
    /**
     * current is volatile so that an instance stored by setInstance on one thread is seen by
     * getInstance on another; getInstance returns null until setInstance has been called.
     */
    companion object {
        @Volatile
        private var current: EDDRNRouterDelegate? = null

        @JvmStatic
        fun getInstance(): EDDRNRouterDelegate? {
            return current
        }

        @JvmStatic
        fun setInstance(delegate: EDDRNRouterDelegate) {
            current = delegate
        }
    }

    val logTag = "EDV2Route"

    @Throws(InterruptedException::class)
    override fun getCurrentPages(bundleName: String): List<DRNPageInfo> {
        // The latch is released in the finally block, so even a failing collection frees the
        // waiting caller at once instead of after the full timeout.
        val readySignal = CountDownLatch(1)
        val result = ArrayList<DRNPageInfo>()
        val resultListener = Runnable {
            try {
                val pages = collectCurrentPages(bundleName)
                // result is written on the UI thread and copied on the calling thread, so both
                // sides lock on it; a runnable finishing after the timeout can still add to
                // result, but the copy already returned does not change.
                synchronized(result) { result.addAll(pages) }
            } catch (e: Exception) {
                LogService.getInstance().errorWithTag(logTag, "EDDRNRouterDelegate getCurrentPages error=${e.stackTraceToString()}")
            } finally {
                readySignal.countDown()
            }
        }
        ThreadUtils.runOnUiThread(resultListener)
        // Wait at most 3 seconds for the UI thread to collect the pages
        readySignal.await(3, TimeUnit.SECONDS)
        // If the 3 second wait ran out before the UI thread finished, this returns whatever result
        // held at that moment, usually an empty list.
        return synchronized(result) { ArrayList(result) }
    }

    override fun getTopDRNPageInfo(): DRNPageInfo? {
        val top = EDDRNRouter.getTopDrnFragment()
        LogService.getInstance().infoWithTag(logTag, "EDDRNRouterDelegate start getTopDRNPageInfo: $top")
        // Returns null when EDDRNRouter reports no top DRN fragment.
        return top?.let { buildPageInfo(it) }
    }

    override fun navigateTo(request: DRNRouterRequest, promise: Promise?) {
        dispatchNavigation(request, PageTransition.PUSH, "navigateTo", promise)
    }

    override fun redirectTo(request: DRNRouterRequest, promise: Promise?) {
        dispatchNavigation(request, PageTransition.REPLACE, "redirectTo", promise)
    }

    override fun pop(dRNPopInfo: DRNPopInfo, promise: Promise?) {
        UIThreadUtil.runOnUiThread {
            LogService.getInstance().infoWithTag(
                logTag,
                "EDDRNRouterDelegate start pop: data=${dRNPopInfo.data}, extInfo=${dRNPopInfo.extInfo}"
            )
            val data = dRNPopInfo.data
            // Missing pop data becomes an empty Bundle, so popBackStack always receives a non-null
            // Bundle.
            val bundle = if (data != null) {
                Arguments.toBundle(data)
            } else {
                LogService.getInstance().infoWithTag(
                    logTag,
                    "EDDRNRouterDelegate: request.data is null or not ReadableMap, fallback to empty Bundle"
                )
                Bundle()
            }
            val popCount = dRNPopInfo.getCount()
            EDDRNRouter.popBackStack(bundle, popCount)
            // The promise is resolved with SUCCESS once popBackStack returns, without checking how
            // many pages were actually removed.
            resolveResult(promise, "pop")
        }
    }

    override fun popToPage(dRNPopToPageInfo: DRNPopToPageInfo): Boolean {
        val readySignal = CountDownLatch(1)
        // state is 0 while pending, 1 once the UI thread has claimed the pop, and 2 once the
        // caller has given up; the two compareAndSet calls make exactly one side win.
        val state = AtomicInteger(0)
        val result = AtomicBoolean(false)
        val resultListener = Runnable {
            // Skipped when the caller has already stopped waiting.
            if (!state.compareAndSet(0, 1)) return@Runnable
            result.set(popToTaggedPage(dRNPopToPageInfo))
            LogService.getInstance().infoWithTag(
                logTag,
                "popToPage naRouterTag=${dRNPopToPageInfo.naRouterTag} isTopPop=${dRNPopToPageInfo.isTopPop} handled=${result.get()}"
            )
            readySignal.countDown()
        }
        ThreadUtils.runOnUiThread(resultListener)
        // Wait at most 3 seconds for the UI thread to resolve the pop
        if (!readySignal.await(3, TimeUnit.SECONDS) && !state.compareAndSet(0, 2)) {
            // The pop has already started on the UI thread; wait for its outcome.
            readySignal.await()
        }
        return result.get()
    }

    fun buildPageInfo(fragment: DRNFragment): DRNPageInfo {
        return DRNPageInfo(fragment).apply {
            val routerTag = fragment.getRouterTag()
            // A blank router tag leaves naRouterTag at whatever DRNPageInfo sets by default.
            if (routerTag.isNotBlank()) naRouterTag = routerTag
        }
    }

    fun collectCurrentPages(bundleName: String): List<DRNPageInfo> {
        val list = EDDRNRouter.getAllFragments()
        val result = ArrayList<DRNPageInfo>()
        // Each fragment is handled inside runCatching, so a fragment whose page info fails to
        // build is logged and skipped while the rest are still collected; only exact bundleName
        // matches are kept.
        list.forEach { fragment ->
            runCatching {
                val pageInfo = buildPageInfo(fragment)
                if (pageInfo.bundleName == bundleName) {
                    result.add(pageInfo)
                    LogService.getInstance().infoWithTag(
                        logTag,
                        "EDDRNRouterDelegate getCurrentPages 命中页面: naRouterTag=${pageInfo.naRouterTag}, bundle=${pageInfo.bundleName}"
                    )
                }
            }.onFailure { error ->
                LogService.getInstance().warnWithTag(
                    logTag,
                    "EDDRNRouterDelegate getCurrentPages skip invalid fragment=${fragment::class.java.name}, error=${error.stackTraceToString()}"
                )
            }
        }
        LogService.getInstance().infoWithTag(logTag, "EDDRNRouterDelegate getCurrentPages bundleName=$bundleName, 总命中页面数量=${result.size}")
        return result
    }

    fun dispatchNavigation(
        req: DRNRouterRequest,
        transition: PageTransition,
        actionLabel: String,
        promise: Promise?
    ) {
        UIThreadUtil.runOnUiThread {
            val originalUri = req.originalUri
            LogService.getInstance().infoWithTag(logTag, "EDDRNRouterDelegate start $actionLabel: $originalUri")
            // An empty originalUri answers MISS_PARAM and navigates nowhere.
            if (originalUri.isEmpty()) {
                promise?.resolve(buildDRNRouterResponse {
                    code = DRNRouterStatus.MISS_PARAM.code
                    errMessage = "originUri must be provided in params"
                })
                return@runOnUiThread
            }
            val activity = EDDRNRouter.getLatestEDActivity()
            // Native main routes are opened inside the main activity, everything else goes through DRouter
            if (activity != null && EDMainRouter.supportsV2Route(originalUri) &&
                activity.navigateWithTransition(originalUri, req.buildPageBundle(originalUri), transition)
            ) {
                resolveResult(promise, actionLabel)
                return@runOnUiThread
            }
            DRouter.build(originalUri).putExtras(req.buildBundle()).start()
            // SUCCESS is reported right after DRouter start is called, without waiting for any
            // result from the target.
            resolveResult(promise, actionLabel)
        }
    }

    fun resolveResult(promise: Promise?, actionLabel: String) {
        // A null promise is ignored, so callers that do not pass one get no response.
        promise?.resolve(buildDRNRouterResponse {
            code = DRNRouterStatus.SUCCESS.code
            errMessage = "EDDRNRouter $actionLabel success"
        })
    }

    fun popToTaggedPage(request: DRNPopToPageInfo): Boolean {
        val activity = EDDRNRouter.getLatestEDActivity() ?: return false
        val stack = activity.listTaggedFragments()
        if (stack.isEmpty()) {
            LogService.getInstance().infoWithTag(logTag, "popToPage skipped: empty managedStack naRouterTag=${request.naRouterTag}")
            return false
        }
        // indexOfLast picks the highest-index fragment with the requested tag when the same tag
        // appears more than once.
        val matchedIndex = stack.indexOfLast { fragment -> fragment.getRouterTag() == request.naRouterTag }
        if (matchedIndex < 0) {
            LogService.getInstance().infoWithTag(logTag, "popToPage skipped: no match naRouterTag=${request.naRouterTag} stackSize=${stack.size}")
            return false
        }
        // With isTopPop the target is the entry below the match, clamped at 0. For example, with
        // tags [A, B, C] and a request for B, matchedIndex is 1 and the target is 0, so the pop
        // lands on A and B is removed as well.
        val targetIndex = if (request.isTopPop) (matchedIndex - 1).coerceAtLeast(0) else matchedIndex
        val targetTag = stack[targetIndex].getRouterTag()
        // Finishing is allowed only when isTopPop could not step below the match (the match is at
        // index 0) and that fragment is not the main page. For a match at 0, targetIndex equals
        // matchedIndex, so allowFinishAt depends only on isMainPageFragment.
        val allowFinishAt = request.isTopPop && targetIndex == matchedIndex && !activity.isMainPageFragment(stack[matchedIndex])
        LogService.getInstance().infoWithTag(
            logTag,
            "popToPage resolved requestTag=${request.naRouterTag} isTopPop=${request.isTopPop} matchedIndex=$matchedIndex destIndex=$targetIndex targetTag=$targetTag allowFinish=$allowFinishAt"
        )
        return activity.popToPageInstance(targetTag, allowFinishAt)
    }
}
