package com.didi.drn.exception.type

/**
 * DRN软异常类，非致命异常
 *
 */
open class DRNSoftException(
        msg: String?,
        title: String?,
        source: ExceptionSource,
        from: ExceptionFrom
) : DRNException(msg, title, false, source, from)
