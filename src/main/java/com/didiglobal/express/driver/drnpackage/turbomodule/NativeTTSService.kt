/*
 * Lets JavaScript speak text through the TTS component and stop playback.
 */
package com.didiglobal.express.driver.drnpackage.turbomodule

import com.didi.hummerx.comp.lib.ttssound.model.TTS
import com.didiglobal.express.driver.codegen.DRNEDPackage.NativeTTSServiceSpec
import com.facebook.react.bridge.ReactApplicationContext

class NativeTTSService(context: ReactApplicationContext?) : NativeTTSServiceSpec(context) {

    /**
     * 播放文本
     *
     * @param text 播放文本
     */
    override fun speak(text: String?, speakType: Double) {
        // speakType arrives as a JS number and is truncated with toInt before being passed to TTS,
        // so 2.0 becomes 2.
        TTS.playTtsPrioritySpeaking(text, speakType.toInt())
    }

    /**
     * 停止播放
     */
    override fun stop() {
        TTS.stop()
    }

    companion object {
        const val NAME = "NativeTTSService"
    }
}
