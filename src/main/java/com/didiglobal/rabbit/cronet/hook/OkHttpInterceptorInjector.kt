/*
 * Rebuilds an OkHttpClient.Builder's application interceptor list and builds the client from it.
 * Previously injected types are stripped first. FirstInterceptor then goes to the front, the four
 * retry interceptors go before the first host-rewrite or divide interceptor, and the host-rewrite
 * and Cronet interceptors go just before the DivideInterceptor. Type checks see through
 * WrapInterceptor delegates, so a wrapped interceptor counts as the type it wraps.
 */
package com.didiglobal.rabbit.cronet.hook

import com.didiglobal.rabbit.Rabbit
import com.didiglobal.rabbit.cronet.interceptor.AssignedCronetInterceptor
import com.didiglobal.rabbit.interceptor.AttemptPolicyInterceptor
import com.didiglobal.rabbit.interceptor.DivideInterceptor
import com.didiglobal.rabbit.interceptor.FirstInterceptor
import com.didiglobal.rabbit.interceptor.HostRewriteOkInterceptor
import com.didiglobal.rabbit.interceptor.OuterRetryPolicyInterceptor
import com.didiglobal.rabbit.interceptor.ResumeDirectiveInterceptor
import com.didiglobal.rabbit.interceptor.ResumeHeaderInterceptor
import com.didiglobal.rabbit.interceptor.WrapInterceptor
import com.didiglobal.rabbit.util.Logger
import okhttp3.Interceptor
import okhttp3.OkHttpClient

object OkHttpInterceptorInjector {
    @JvmStatic
    @Suppress("MagicNumber", "LongMethod")
    fun injectInterceptors(builder: OkHttpClient.Builder, originalClient: OkHttpClient): OkHttpClient {
        Logger.logMessage(OkHttpInterceptorInjector::class.simpleName, "OkHttpInterceptorInjector inject start\nbuilder = $builder\noriginalClient = $originalClient")
        (builder.interceptors() as ArrayList<Interceptor>).let { interceptorList ->
            Logger.logMessage(OkHttpInterceptorInjector::class.simpleName, "add before")
            interceptorList.forEach { interceptor ->
                Logger.logMessage(OkHttpInterceptorInjector::class.simpleName, "interceptor = $interceptor")
            }
            // Removing these types first keeps a second injection on the same builder from adding
            // them twice. Wrapped instances are removed too. HostRewriteOkInterceptor is not
            // removed here; addHostRewriteInterceptor skips it when it is already present.
            val interceptors = interceptorList.filter {
                !it.isOfType<AssignedCronetInterceptor>() && !it.isOfType<ResumeDirectiveInterceptor>() && !it.isOfType<OuterRetryPolicyInterceptor>() &&
                    !it.isOfType<AttemptPolicyInterceptor>() && !it.isOfType<ResumeHeaderInterceptor>() && !it.isOfType<FirstInterceptor>()
            }.toMutableList()
            // Example: starting from [A, Divide, B] with host rewriting and Cronet on, the steps
            // below give [First, A, ResumeDirective, OuterRetry, AttemptPolicy, ResumeHeader,
            // HostRewrite, AssignedCronet, Divide, B].
            interceptors.add(0, FirstInterceptor(isCronetEnabled()))
            interceptors.addRetryInterceptors(originalClient)
            interceptors.addHostRewriteInterceptor()
            // When Cronet is off, no AssignedCronetInterceptor is added, and any earlier one stays
            // removed by the filter above.
            if (isCronetEnabled()) {
                val assignedCronetInterceptor = AssignedCronetInterceptor(
                    originalClient.callTimeoutMillis(),
                    originalClient,
                    mutableListOf(),
                    false
                )
                // Inserting at the divide index puts this after a host-rewrite interceptor added
                // just before it. With no divide interceptor, it is appended at the end.
                interceptors.add(
                    findDivideIndex(interceptors),
                    assignedCronetInterceptor
                )
            } else {
                Logger.logMessage(OkHttpInterceptorInjector::class.simpleName, "skip AssignedCronetInterceptor by toggle")
            }
            // The builder's own list is refilled in place because build() reads the builder. Later
            // clients built from this builder get the new order too.
            interceptorList.clear()
            interceptorList.addAll(interceptors)
            Logger.logMessage(OkHttpInterceptorInjector::class.simpleName, "after add")
            interceptorList.forEach { interceptor ->
                Logger.logMessage(OkHttpInterceptorInjector::class.simpleName, "interceptor = $interceptor")
            }
        }

        return builder.build()
    }

    /**
     * Walks WrapInterceptor delegates. The walk ends with false at the first interceptor that is
     * neither an AssignedCronetInterceptor nor a wrapper. A null receiver also gives false.
     */
    fun Interceptor?.containsAssignedCronet(): Boolean {
        var currentInterceptor: Interceptor? = this
        while (currentInterceptor != null) {
            if (currentInterceptor is AssignedCronetInterceptor) {
                return true
            }
            currentInterceptor = if (currentInterceptor is WrapInterceptor) currentInterceptor.delegateInterceptor else return false
        }

        return false
    }

    fun Interceptor?.containsDivide(): Boolean {
        var currentInterceptor: Interceptor? = this
        while (currentInterceptor != null) {
            if (currentInterceptor is DivideInterceptor) {
                return true
            }
            currentInterceptor = if (currentInterceptor is WrapInterceptor) currentInterceptor.delegateInterceptor else return false
        }

        return false
    }

    // Looks through any chain of WrapInterceptor delegates for an interceptor of type T.
    inline fun <reified T : Interceptor> Interceptor?.isOfType(): Boolean {
        var currentInterceptor: Interceptor? = this
        while (currentInterceptor != null) {
            if (currentInterceptor is T) {
                return true
            }
            // A non-wrapper that is not T ends the walk with false.
            currentInterceptor = if (currentInterceptor is WrapInterceptor) currentInterceptor.delegateInterceptor else return false
        }

        return false
    }

    fun MutableList<Interceptor>.addHostRewriteInterceptor() {
        // Injection happens only when Rabbit's host rewrite map has entries. Both null and empty
        // skip it.
        val needInject = Rabbit.instance.hostRewriteMap.let { !it.isNullOrEmpty() }

        if (!needInject) {
            Logger.logMessage(
                OkHttpInterceptorInjector::class.simpleName,
                "skip HostRewrite by decider is null or empty"
            )
            return
        }

        // An existing host-rewrite interceptor, even a wrapped one, stays where it is, and no
        // second one is added.
        val found = any { it.isOfType<HostRewriteOkInterceptor>() }
        if (found) {
            return
        }
        add(findDivideIndex(this), HostRewriteOkInterceptor())
    }

    fun MutableList<Interceptor>.addRetryInterceptors(client: OkHttpClient) {
        // The four go in at consecutive indexes, so they run in this order, ahead of any
        // host-rewrite or divide interceptor already in the list.
        val insertIndex = findInsertIndex(this)
        add(insertIndex, ResumeDirectiveInterceptor())
        add(insertIndex + 1, OuterRetryPolicyInterceptor())
        add(insertIndex + 2, AttemptPolicyInterceptor(client.retryOnConnectionFailure()))
        add(insertIndex + 3, ResumeHeaderInterceptor())
    }

    /**
     * Returns the first DivideInterceptor's index, seen through wrappers. If there is none, it
     * returns list.size, so an insert there appends.
     */
    fun findDivideIndex(list: List<Interceptor?>): Int {
        list.forEachIndexed { index, interceptor ->
            if (interceptor.isOfType<DivideInterceptor>()) {
                Logger.logMessage(OkHttpInterceptorInjector::class.simpleName, "DivideInterceptor index = $index")
                return index
            }
        }

        return list.size
    }

    fun findInsertIndex(list: List<Interceptor?>): Int {
        list.forEachIndexed { index, interceptor ->
            if (interceptor.isOfType<HostRewriteOkInterceptor>() || interceptor.isOfType<DivideInterceptor>()) {
                return index
            }
        }

        return list.size
    }

    fun isCronetEnabled(): Boolean {
        // A missing hook getter leaves Cronet on. Only an explicit false from isHookByCronet turns
        // it off.
        val cronetEnabled = Rabbit.instance.config.cronetHookGetter?.let { it.isHookByCronet() } != false

        return cronetEnabled
    }
}
