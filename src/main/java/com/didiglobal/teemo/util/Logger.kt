/*
 * Funnels all logging through one logger built once from LoggerFactory. Each overload forwards to
 * debug, info or error, and the tagged overloads join tag and content with two spaces.
 */
package com.didiglobal.teemo.util

import com.didi.sdk.logging.LoggerFactory
import kotlin.jvm.JvmStatic

object Logger {
    private val logger = LoggerFactory.getLogger("Teemo", "Carrot_Log")

    @JvmStatic
    fun d(content: String) {
        // The tagless debug form puts a single space before the content.
        logger.debug(" $content")
    }

    @JvmStatic
    fun e(tag: String, content: String) {
        logger.error(tag + "  " + content)
    }

    @JvmStatic
    fun i(tag: String, content: String) {
        logger.info(tag + "  " + content)
    }

    @JvmStatic
    fun d(tag: String, content: String) {
        logger.debug(tag + "  " + content)
    }

    @JvmStatic
    fun e(content: String, e: Throwable?) {
        logger.error(content, e)
    }

    @JvmStatic
    fun i(content: String) {
        logger.info("$$content")
    }

    @JvmStatic
    fun e(tag: String, content: String, e: Throwable?) {
        logger.error(tag + "  " + content, e)
    }
}
