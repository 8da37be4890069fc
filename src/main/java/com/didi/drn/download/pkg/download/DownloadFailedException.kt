/*
 * Download failure exception that also carries how long the attempt took.
 */
package com.didi.drn.download.pkg.download

class DownloadFailedException(val duration: Long, message: String) : Exception(message)
