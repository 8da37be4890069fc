package com.didi.speech.res.store

/**
 * A text-to-speech model: its front-end and back-end model files, relative to path.
 */
class TTSRes : SpeechSaveRes() {
    var frontModel: String = ""
    var backModel: String = ""
}
