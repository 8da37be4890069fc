package com.didi.speech.res.store

/**
 * What is stored about an installed speech resource: its version, the SDK version that stored it,
 * where it is, and where the version before it was (deleted later).
 */
open class SpeechSaveRes {
    var version: Int = 0
    var sdkVersion: Int = 0
    var path: String = ""
    var oldPath: String = ""
}
