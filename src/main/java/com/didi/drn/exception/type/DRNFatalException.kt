/*
 * Sets isFatal to true; the caller gives message, title, source and origin.
 */
package com.didi.drn.exception.type

open class DRNFatalException(
        msg: String?,
        title: String?,
        source: ExceptionSource,
        from: ExceptionFrom
) : DRNException(msg, title, true, source, from)
