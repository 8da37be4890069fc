package com.didi.speech.res.download

import com.weltetor.speech.download.DownloadError

/**
 * A failed resource download, with the downloader's kind of failure for tracking.
 */
class SpeechDownloadException(cause: Exception?, val errorState: DownloadError) : Exception(cause)
