package com.didiglobal.rabbit.bridge

abstract class HttpLogConfig2 {
    open fun getMaxBodySize(): Long {
        // Default of 1024 * 1024 * 1.5 = 1572864 bytes, truncated to Long.
        return (1024 * 1024 * 1.5).toLong()
    }

    /**
     * The default returns a new empty set on each call, so additions to it are not kept.
     */
    open fun getUrlWhitelist(): MutableSet<String> {
        return mutableSetOf()
    }

    open fun getUrlBlacklist(): MutableSet<String> {
        return mutableSetOf()
    }

    /**
     * Header names whose values the log shows as "****" (as HttpLoggingInterceptor reads them).
     */
    open fun getHiddenHeaders(): MutableSet<String> {
        return mutableSetOf()
    }

    /**
     * JSON keys whose string values the logged body shows as "****".
     */
    open fun getBodyFilterKeys(): MutableSet<String> {
        return mutableSetOf()
    }

    companion object {
        private val instance: HttpLogConfig2 = object : HttpLogConfig2() {}

        fun getInstance(): HttpLogConfig2 {
            return instance
        }
    }
}
