/*
 * Parses a JSON cleanup rule into the subclass's rule type, then hands it to manual or automatic
 * cleanup according to the flag.
 */
package com.didi.sdk.args.detect.control.task

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

abstract class AbsTask<T : ICleanRule>(private val typeToken: TypeToken<T>) : ITask {

    private val gson = Gson()

    override suspend fun onClean(manual: Boolean, json: String) {
        // The type token keeps T's generic type at runtime, so Gson builds the subclass's rule
        // type.
        val rule: T = gson.fromJson(json, typeToken.type)
        if (manual) onCleanManual(rule) else onClean(rule)
    }


    /**
     * 自动清理
     */
    abstract suspend fun onClean(rule: T)


    /**
     * 手动清理
     */
    abstract suspend fun onCleanManual(rule: T)

}
