/*
 * Connects a speech-recognition engine to JavaScript through the AsrAssistantManager singleton.
 * startAsr registers this object as listener, initialises the manager with the React context and
 * starts it with a config parsed from the JS map. The manager then calls onEvent, which turns each
 * AsrEvent into a map with a "type" field and emits it under NAME. cancel, stop, stopAsr and
 * releaseResources each forward to a different manager call, and initSDK initialises without
 * starting or setting a listener.
 */
package com.didiglobal.express.driver.drnpackage.turbomodule

import com.didiglobal.express.driver.asr.AsrAssistantManager
import com.didiglobal.express.driver.asr.AsrConfig
import com.didiglobal.express.driver.asr.AsrEvent
import com.didiglobal.express.driver.asr.AsrEventListener
import com.didiglobal.express.driver.codegen.DRNEDPackage.NativeASRServiceSpec
import com.didiglobal.express.driver.utils.DRNEventEmitter
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap

class NativeASRService(context: ReactApplicationContext?): NativeASRServiceSpec(context),AsrEventListener {


    companion object {
        const val NAME = "NativeASRService"
    }

    /**
     * JS numbers arrive as doubles, so the value is read as a double and truncated; 1500.9 becomes
     * 1500, and a missing key gives the default.
     */
    private fun optInt(map: ReadableMap, key: String, default: Int): Int{
        return if (map.hasKey(key)) map.getDouble(key).toInt() else default
    }

    /**
     * A null map yields AsrConfig built with its own defaults; otherwise both timeouts fall back
     * to 2000 ms when their key is absent.
     */
    private fun parseConfig(inputMap: ReadableMap?): AsrConfig{
        if(inputMap == null){
            return  AsrConfig()
        }

        return AsrConfig(
            keywords = inputMap.getString("keywords"),
            silenceTimeoutMs = optInt(inputMap, "silenceTimeoutMs", 2000),
            coldStartTimeoutMs = optInt(inputMap, "coldStartTimeoutMs",2000),
            appParams = inputMap.getString("appParams")
        )
    }

    override fun cancel() {
        AsrAssistantManager.getInstance().cancelAsr()
    }

    override fun initSDK() {
        // With a null context nothing is initialised and no error is raised.
        reactApplicationContext?.let{
            AsrAssistantManager.getInstance().init(it)
        }
    }

    override fun onEvent(event: AsrEvent) {
        val map: WritableMap = Arguments.createMap()

        // Only Partial and Final add "text", and only Error adds "code" and "message", so JS code
        // should check "type" before reading other keys.
        when(event){
            is AsrEvent.Ready -> {map.putString("type", "ready")}
            is AsrEvent.Beginning -> {map.putString("type", "beginning")}
            is AsrEvent.Partial -> {
                map.putString("type", "partial")
                map.putString("text", event.text)
            }
            is AsrEvent.Final -> {
                map.putString("type", "final")
                map.putString("text", event.text)
            }
            is AsrEvent.MicClose -> {map.putString("type", "micClose")}
            is AsrEvent.SilenceTimeout -> {map.putString("type", "silenceTimeout")}
            is AsrEvent.Error -> {
                map.putString("type", "error")
                map.putInt("code", event.code)
                map.putString("message", event.message)
            }
        }

        DRNEventEmitter.emit(
            reactApplicationContext,
            NAME,
            map
        )
    }

    override fun releaseResources() {
        AsrAssistantManager.getInstance().releaseClient()
    }

    override fun startAsr(inputMap: ReadableMap?) {
        val tempContext = reactApplicationContext
        // Without a context the call returns quietly: no listener is set, nothing starts and no
        // events follow.
        if (tempContext == null) return
        val manager =  AsrAssistantManager.getInstance()
        // Setting the listener before init and start means events raised during startup already
        // reach onEvent.
        manager.setListener(this)
        manager.init(tempContext)
        manager.start(parseConfig(inputMap))
    }

    override fun stop() {
        AsrAssistantManager.getInstance().stopClient()
    }

    override fun stopAsr() {
        AsrAssistantManager.getInstance().stopAsr()
    }
}
