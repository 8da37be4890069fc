/*
 * Holds the fallback resource-list JSON; it is writable, and while empty, getDownloadResList
 * returns an empty list.
 */
package com.didi.speech.res.config

object SpeechResDefaultConfig {
    private const val EMPTY = ""

    var defaultConfig = EMPTY

}
