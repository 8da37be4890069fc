/*
 * Base for one logic module. Its init block calls initModels and then initListeners, and getModel
 * looks models up through the owning BizLogicFrame context.
 */
package com.baidu.navisdk.pageframe.logic

import com.baidu.navisdk.logicframe.LogicFrame
import com.baidu.navisdk.pageframe.store.data.BaseModel

/**
 * 单个逻辑模块
 */
abstract class BNLogicFrame<C : BizLogicFrame>(context: C) : LogicFrame<C>(context) {

    /**
     * This runs during base construction, before subclass property initializers, so these hooks
     * cannot rely on subclass fields.
     */
    init {
        initModels()
        initListeners()
    }

    /**
     * 添加数据模型
     */
    abstract fun initModels()

    /**
     * 初始化监听器
     */
    abstract fun initListeners()

    /**
     * @param tClass 继承RGAbsModel的data类
     * @return 对应的model
     */
    fun <T : BaseModel> getModel(tClass: Class<T>): T? {
        return (getContext() as BizLogicFrame).getModel(tClass)
    }
}
