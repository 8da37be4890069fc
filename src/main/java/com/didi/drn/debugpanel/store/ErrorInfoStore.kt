/*
 * Holds fatal error records in one process-wide list that any thread can append to, clear or read.
 */
package com.didi.drn.debugpanel.store

import com.didi.drn.debugpanel.model.FatalErrorInfo
import java.util.Collections
import java.util.concurrent.CopyOnWriteArrayList

/**
 *  desc : 保存所有的error错误信息
 */
object ErrorInfoStore {
    private var errorInfos = CopyOnWriteArrayList<FatalErrorInfo>()

    /** 添加一个页面的错误信息 */
    fun addErrorInfo(errorInfo: FatalErrorInfo) {
        errorInfos.add(errorInfo)
    }

    /** 清空错误信息 */
    fun clearErrorInfos() {
        errorInfos.clear()
    }

    /** 获取错误信息 */
    fun getErrorInfos(): List<FatalErrorInfo> {
        // Returns a read-only view backed by the live list, so later adds and clears show through
        // it.
        return Collections.unmodifiableList(errorInfos)
    }
}
