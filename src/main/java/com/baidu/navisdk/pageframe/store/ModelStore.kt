package com.baidu.navisdk.pageframe.store

import com.baidu.navisdk.pageframe.store.data.BaseModel

/**
 * A page's data models, one per class, made on first request.
 */
class ModelStore {
    private val models = HashMap<Class<*>, BaseModel>()

    @Synchronized
    fun getModel(modelClass: Class<out BaseModel?>): BaseModel {
        return models.getOrPut(modelClass) { modelClass.newInstance() as BaseModel }
    }
}
