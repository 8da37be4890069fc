/*
 * Logic context for a single business that also holds the ModelStore passed to its constructor and
 * answers typed model lookups from that store.
 */
package com.baidu.navisdk.pageframe.logic

import android.app.Activity
import com.baidu.navisdk.framework.data.DataCenter
import com.baidu.navisdk.logicframe.LogicContext
import com.baidu.navisdk.pageframe.store.ModelStore
import com.baidu.navisdk.pageframe.store.data.BaseModel

/**
 * 单个业务
 */
open class BizLogicFrame : LogicContext {
    private val modelStore: ModelStore

    @JvmOverloads
    constructor(
        activity: Activity,
        bizName: String,
        dataCenter: DataCenter,
        modelStore: ModelStore
    ) : super(activity, bizName, dataCenter) {
        this.modelStore = modelStore
    }

    /**
     * @param tClass 继承RGAbsModel的data类
     * @return modelStore中对应的model
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : BaseModel?> getModel(tClass: Class<T>): T {
        // The cast is unchecked, so whatever the store returns for tClass is handed back as T
        // without checking it against tClass.
        return modelStore.getModel(tClass) as T
    }
}
