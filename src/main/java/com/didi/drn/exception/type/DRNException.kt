package com.didi.drn.exception.type

/**
 * DRN异常基类
 *
 */
open class DRNException(
        val msg: String? = "Exception msg is empty",
        val title: String? = "Exception title is empty",
        /**是否是Fatal类型异常*/
        val isFatal: Boolean,
        /**异常源头，提报记录*/
        val source: ExceptionSource,
        /**异常发源头*/
        val from: ExceptionFrom
) : RuntimeException(msg)
