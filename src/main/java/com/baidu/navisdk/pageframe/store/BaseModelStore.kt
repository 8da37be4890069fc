/*
 * Keeps one view model per string key for a UI context, creating each by reflection on first
 * request and giving it the current context. All lookups share one map guarded by locking on that
 * map. release() releases every cached model, empties the map and clears the context.
 */
package com.baidu.navisdk.pageframe.store

import androidx.annotation.NonNull
import com.baidu.navisdk.module.pronavi.abs.Releasable
import com.baidu.navisdk.pageframe.store.data.BaseViewModel
import com.baidu.navisdk.pageframe.store.interfaces.IViewModelStore
import com.baidu.navisdk.uiframe.framework.UiContext
import com.baidu.navisdk.util.common.RequestorConfig

/**
 * ViewModelStore
 */
abstract class BaseModelStore<C : UiContext> : IViewModelStore<C>, Releasable {
    /**
     * Passed to each model only at creation; setUiContext later does not reach models already
     * cached.
     */
    private var uiContext: C? = null
    private val models: HashMap<String, BaseViewModel<C>> = HashMap()

    /**
     * 释放
     */
    override fun release() {
        synchronized(models) {
            for (vm in models.values) {
                vm.release()
            }
            models.clear()
        }
        uiContext = null
    }

    /**
     * 获取默认keyVM
     *
     * @param modelClass 传入类，和默认key前缀生成key从而获取对应的实例，没有则创建新的实例
     */
    override operator fun <T : BaseViewModel<C>> get(modelClass: Class<T>): T {
        // Each class gets one default instance, keyed by DEFAULT_KEY, a colon and the canonical
        // class name.
        return get(DEFAULT_KEY + ':' + modelClass.getCanonicalName(), modelClass)
    }

    operator fun <T : BaseViewModel<C>> get(@NonNull key: String, modelClass: Class<T>): T {
        // With autoCreate true, null means creation failed, so the non-null assertion throws.
        return getOrCreate(key, modelClass, true)!!
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : BaseViewModel<C>> getOrCreate(
        @NonNull key: String, modelClass: Class<T>, autoCreate: Boolean
    ): T? {
        checkModelClass(modelClass)
        // Fast path reads under the lock. The locked re-read below keeps concurrent callers from
        // creating two instances for one key.
        val cached = synchronized(models) { models[key] }
        // An entry of another class under this key skips this return; the locked path then returns
        // that same entry without creating one.
        if (cached != null && modelClass.isInstance(cached)) {
            return cached as T
        }
        var data: BaseViewModel<C>? = null
        synchronized(models) {
            data = models[key]
            if (data == null && autoCreate) {
                var error: Exception? = null
                try {
                    // Needs an accessible no-argument constructor; if this throws, data stays null
                    // and nothing is stored.
                    val created: T? = modelClass.newInstance()
                    data = created
                    created?.setUiContext(uiContext)
                    models[key] = created!!
                } catch (e: Exception) {
                    error = e
                }
                if (error != null) {
                    // Failures are logged only when PRO_NAV is enabled; otherwise null is returned
                    // silently.
                    if (RequestorConfig.PRO_NAV.isEnabled()) {
                        error.printStackTrace()
                        RequestorConfig.PRO_NAV.logException("get: $key", error)
                    }
                }
            }
        }
        return data as T?
    }

    abstract fun checkModelClass(modelClass: Class<*>)
    override fun setUiContext(uiContext: C?) {
        this.uiContext = uiContext
    }

    companion object {
        private const val DEFAULT_KEY = "RGBaseVMStore.DefaultKeyPre"
    }
}
