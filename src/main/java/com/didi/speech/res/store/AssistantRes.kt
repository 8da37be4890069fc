package com.didi.speech.res.store

/**
 * A voice-assistant model (wake-up, words): its config file, relative to path.
 */
class AssistantRes : SpeechSaveRes() {
    var modelConf: String = ""
}
