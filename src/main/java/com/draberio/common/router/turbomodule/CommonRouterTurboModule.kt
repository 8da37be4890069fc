/*
 * Exposes the router to JavaScript as a React Native turbo module: each method passes the request
 * map and promise from the generated spec straight to DRNRouterProvider, which does the routing
 * work.
 */
package com.draberio.common.router.turbomodule

import com.didi.drn.codegen.DRNCommonRouterPackage.NativeDRNCommonRouterSpec
import com.draberio.common.router.DRNRouterProvider
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap

class CommonRouterTurboModule(context: ReactApplicationContext) :
    NativeDRNCommonRouterSpec(context) {

    override fun navigateTo(request: ReadableMap?, promise: Promise?) {
        DRNRouterProvider.navigateTo(request, promise)
    }

    override fun redirectTo(request: ReadableMap?, promise: Promise?) {
        DRNRouterProvider.redirectTo(request, promise)
    }

    override fun pop(request: ReadableMap?, promise: Promise?) {
        DRNRouterProvider.pop(request, promise)
    }

    override fun popToPage(request: ReadableMap?, promise: Promise?) {
        DRNRouterProvider.popToPage(request, promise)
    }

    /**
     * Unlike the promise-based calls, this one returns its page data directly to the caller and
     * declares that it may throw InterruptedException.
     */
    @Throws(InterruptedException::class)
    override fun getCurrentPages(request: ReadableMap?): WritableMap {
        return DRNRouterProvider.getCurrentPages(request)
    }

    override fun disableSwipeBack(request: ReadableMap?, promise: Promise?) {
        DRNRouterProvider.disableSwipeBack(request, promise)
    }

    /**
     * Declared without override, so this forwarding method adds to the generated spec instead of
     * implementing one of its methods.
     */
    fun setTopContainerKeyboardAvoiding(request: ReadableMap?, promise: Promise?) {
        DRNRouterProvider.setTopContainerKeyboardAvoiding(request, promise)
    }
}
