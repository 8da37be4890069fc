package com.didi.drn.exception.type

/**
 * A page that did not finish rendering in time.
 */
class DRNTimeOutException(
        msg: String?,
        title: String?
) : DRNJavaFatalException(msg, title)
