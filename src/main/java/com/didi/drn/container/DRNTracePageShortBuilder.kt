package com.didi.drn.container

/**
 * The short name of a page in its trace id: its bundle and module (the trace manager keeps only
 * safe characters of it).
 */
internal object DRNTracePageShortBuilder {
    fun build(bundleName: String, moduleName: String): String =
        listOf(bundleName, moduleName).filter { it.isNotBlank() }.joinToString("_")
}
