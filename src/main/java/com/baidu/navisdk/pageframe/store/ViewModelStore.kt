/*
 * Concrete store for page UI contexts. Before any lookup or creation, it throws
 * IllegalArgumentException for any class that is not assignable to BaseViewModel.
 */
package com.baidu.navisdk.pageframe.store

import com.baidu.navisdk.pageframe.store.data.BaseViewModel
import com.baidu.navisdk.pageframe.ui.PageUiContext

/**
 * ViewModelStore
 */
class ViewModelStore : BaseModelStore<PageUiContext>() {

    override fun checkModelClass(modelClass: Class<*>) {
        if (!BaseViewModel::class.java.isAssignableFrom(modelClass)) {
            throw IllegalArgumentException("${modelClass.canonicalName} must RGViewBaseVM subclass")
        }
    }
}
