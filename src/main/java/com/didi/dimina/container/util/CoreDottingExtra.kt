/*
 * Collects key-value pairs in a HashMap through chainable put calls and renders them as one flat
 * JSON-style object string.
 */
package com.didi.dimina.container.util

/**
 * 核心埋点 Extra 构造器
 * 核心埋点 Extra 体目前由JSON构成，为了让复杂结构的构建更灵活方便，使用 Builder 模式进行构造
 */
class CoreDottingExtra {
    @JvmField
    val params: HashMap<String, Any?> = HashMap()

    // 生成JSON字符串
    fun toJsonString(): String {
        // Only String values get quotes, so put("n",1) and put("s","x") yield "n":1 and "s":"x",
        // in HashMap order.
        val entries = params.map { (key, value) ->
            when (value) {
                is String -> "\"$key\":\"$value\""
                else -> "\"$key\":$value"
            }
        }

        return entries.joinToString(separator = ",", prefix = "{", postfix = "}");
    }

    fun put(key: String, value: Any?): CoreDottingExtra {
        params[key] = value
        return this
    }

    companion object {
        /**
         * 创建Builder实例
         */
        @JvmStatic
        fun create(): CoreDottingExtra = CoreDottingExtra()
    }
}
