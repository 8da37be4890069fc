/*
 * Turns two private request headers into a ResumeDirective tag and strips them before the request
 * continues down the chain.
 */
package com.didiglobal.rabbit.interceptor

import okhttp3.Interceptor
import okhttp3.Response

class ResumeDirectiveInterceptor : Interceptor {

    companion object {
        const val HEADER_RESUME_TEMP_PATH = "X-Rabbit-Resume-Temp-Path"
        const val HEADER_RESUME_ID = "X-Rabbit-Resume-Id"
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        val tempPath = original.header(HEADER_RESUME_TEMP_PATH)
        val resumeId = original.header(HEADER_RESUME_ID)
        // Without either header the request passes through unchanged.
        if (tempPath.isNullOrBlank() && resumeId.isNullOrBlank()) {
            return chain.proceed(original)
        }
        val builder = original.newBuilder()
            .removeHeader(HEADER_RESUME_TEMP_PATH)
            .removeHeader(HEADER_RESUME_ID)
        // A resume id alone strips the headers but attaches no directive, because the tag needs a
        // temp path.
        if (!tempPath.isNullOrBlank()) {
            builder.tag(ResumeDirective::class.java, ResumeDirective(tempPath, resumeId))
        }
        return chain.proceed(builder.build())
    }
}
