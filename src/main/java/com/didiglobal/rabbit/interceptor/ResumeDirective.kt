/*
 * Resume instructions carried as a request tag: temp path plus optional id.
 */
package com.didiglobal.rabbit.interceptor

data class ResumeDirective(
    val tempPath: String,
    val resumeId: String? = null
)
