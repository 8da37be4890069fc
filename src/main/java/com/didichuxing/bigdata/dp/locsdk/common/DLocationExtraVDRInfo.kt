package com.didichuxing.bigdata.dp.locsdk.common

/**
 * The dead-reckoning (VDR/ESKF) engine's view of a fix: position and its accuracy, attitude
 * (bearing, pitch, roll) with confidences and sources, speed, and the engine's state codes. The
 * native engine fills it in (NativeUtils.notifyFuseLocFromNative).
 */
class DLocationExtraVDRInfo : DLocationExtra {
    var longitude: Double = 0.0
    var latitude: Double = 0.0
    var altitude: Double = 0.0
    var horizontalAccuracy: Float = 0f
    var verticalAccuracy: Float = 0f
    var horizontalSrc: Int = 0
    var verticalSrc: Int = 0
    var vdrBearing: Float = 0f
    var vdrBearingConfidence: Float = 0f
    var vdrBearingSrc: Int = 0
    var pitch: Float = 0f
    var pitchConfidence: Float = 0f
    var pitchSrc: Int = 0
    var roll: Float = 0f
    var rollConfidence: Float = 0f
    var rollSrc: Int = 0
    var speed: Float = 0f
    var speedConfidence: Float = 0f
    var speedSrc: Int = 0
    var timeGap: Long = 0
    var timestampMs: Long = 0
    var vdrSource4Statistics: Int = 0
    var eskfSrc: Int = 0
    var staticStatus: Int = 0
    var vdrAngleDiff: Float = 0f
    var vdrRecallState: Int = 0
    var vdrAllSceneConfidence4Use: Float = 0f
    var vdrErrorCode: Int = 0
    var fusionStatus: Int = 0
}
