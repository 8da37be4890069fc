/*
 * Records the results of runtime permission requests and uploads a tracking event only when a
 * permission's stored state changes. onPermissionResult matches the requested array against
 * PERMISSION_GROUPS and passes a 1 or 0 to a save method. That method compares it with the value
 * in PREFS, stores it, and then reports it through sendTrackEvent. The two location keys are not
 * reported raw: a change to either one makes trackLocationPermission combine both into one state,
 * sent under LOCATION_REQUEST_CODE.
 */
package com.didiglobal.express.driver.utils

import android.Manifest
import android.os.Build
import com.blankj.utilcode.util.SPUtils
import com.didi.hummerx.comp.HMXOmega
import com.didiglobal.express.driver.service.log.LogService

/**
 * 用户协议打点
 *
 * 使用权限group，控制请求打点。
 * 使用 SharedPreferences 控制，相同状态的请求不会进行打点上传。
 * */
object AgreeBuriedPointUtil {
    val PREFS = SPUtils.getInstance("agree_buried_point")

    const val ROLE_ID_KEY = "role_id"
    const val PERM_TYPE_KEY = "perm_type"
    const val AGREE_STATUS_KEY = "agree_status"

    /**
     * Sent as role_id in every event, while the request codes below are sent as perm_type to tell
     * the permission kinds apart.
     */
    const val ROLE_ID_VALUE = 28
    const val STORAGE_REQUEST_CODE = 1001
    const val LOCATION_REQUEST_CODE = 1002
    const val AUDIO_REQUEST_CODE = 1003
    const val CAMERA_REQUEST_CODE = 1004

    const val STATE_GRANTED = 1        // 同意
    const val STATE_DENIED = 0         // 不同意
    const val STATE_COARSE_ONLY = 3    // 已开启定位权限，后台定位权限未开启

    const val TRACK_EVENT_NAME = "freight_ddhy_user_permission_operate_ck"
    const val KEY_PERMISSION_LOCATION = "permission_location"
    const val KEY_PERMISSION_LOCATION_USE = "permission_location_use"
    const val KEY_PERMISSION_AUDIO = "permission_audio"
    const val KEY_PERMISSION_CAMERA = "permission_camera"
    const val KEY_PERMISSION_STORAGE = "permission_storage"

    /**
     * 使用权限group，用于匹配请求的权限
     * */
    val PERMISSION_GROUPS = mapOf(
        "location" to arrayOf(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        ),
        "backgroundLocation" to if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        } else {
            // Below Android Q this group holds the same two permissions in the same order as the
            // location group, so onPermissionResult takes the location branch for these arrays.
            arrayOf(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        },
        "storage" to arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ),
        "audio" to arrayOf(
            Manifest.permission.RECORD_AUDIO
        ),
        "camera" to arrayOf(
            Manifest.permission.CAMERA
        )
    )

    /**
     * 上报定位权限总状态
     *
     * 1表示已开启全部
     * 3表示已开启定位权限，后台定位权限未开启的状态
     * 0表示权限没有开启完全
     * */
    fun trackLocationPermission() {
        // Worked cases: location 1 with use 1 gives 1, location 1 with use 0 gives 3, and location
        // 0, or a use value other than 0 or 1, gives 0.
        val locationPermission: Int = PREFS.getInt(KEY_PERMISSION_LOCATION)
        val locationPermissionUse: Int = PREFS.getInt(KEY_PERMISSION_LOCATION_USE)
        val state = if (locationPermission == STATE_GRANTED && locationPermissionUse == STATE_GRANTED) {
            STATE_GRANTED
        } else if (locationPermission == STATE_GRANTED && locationPermissionUse == STATE_DENIED) {
            STATE_COARSE_ONLY
        } else {
            STATE_DENIED
        }
        trackPermission(LOCATION_REQUEST_CODE, state)
    }

    fun saveLocationUse(value: Int) {
        // Comparing with the stored value first means a repeated identical result neither rewrites
        // the store nor sends another event; a change reports the combined location state, not the
        // raw value.
        if (PREFS.getInt(KEY_PERMISSION_LOCATION_USE) != value) {
            PREFS.put(KEY_PERMISSION_LOCATION_USE, value)
            trackLocationPermission()
        }
    }

    fun trackPermission(requestCode: Int, value: Int) {
        sendTrackEvent(requestCode, value)
    }

    /**
     * Shared path for audio, camera and storage: the raw value is stored under key and sent under
     * requestCode only when it differs from what PREFS already holds.
     */
    fun savePermissionStatus(value: Int, key: String, requestCode: Int) {
        if (PREFS.getInt(key) != value) {
            PREFS.put(key, value)
            trackPermission(requestCode, value)
        }
    }

    fun onPermissionResult(perms: Array<String>, status: Boolean) {
        val state = booleanToInt(status)
        when {
            // contentEquals needs the same permissions in the same order and count, so a partial
            // or reordered array matches no branch and nothing is stored or sent.
            perms.contentEquals(PERMISSION_GROUPS["location"]) -> {
                saveLocationStatus(state)
            }
            perms.contentEquals(PERMISSION_GROUPS["backgroundLocation"]) -> {
                saveLocationUse(state)
            }
            perms.contentEquals(PERMISSION_GROUPS["audio"]) -> {
                savePermissionStatus(state, KEY_PERMISSION_AUDIO, AUDIO_REQUEST_CODE)
            }
            perms.contentEquals(PERMISSION_GROUPS["camera"]) -> {
                savePermissionStatus(state, KEY_PERMISSION_CAMERA, CAMERA_REQUEST_CODE)
            }
            perms.contentEquals(PERMISSION_GROUPS["storage"]) -> {
                savePermissionStatus(state, KEY_PERMISSION_STORAGE, STORAGE_REQUEST_CODE)
            }
        }
    }

    fun booleanToInt(status: Boolean) = if (status) STATE_GRANTED else STATE_DENIED

    fun saveLocationStatus(value: Int) {
        if (PREFS.getInt(KEY_PERMISSION_LOCATION) != value) {
            PREFS.put(KEY_PERMISSION_LOCATION, value)
            trackLocationPermission()
        }
    }

    fun sendTrackEvent(
        requestCode: Int,
        status: Int
    ) {
        try {
            val params = mapOf(
                ROLE_ID_KEY to ROLE_ID_VALUE,
                PERM_TYPE_KEY to requestCode,
                AGREE_STATUS_KEY to status
            )
            HMXOmega.trackEvent(TRACK_EVENT_NAME, params)
        } catch (e: Exception) {
            // Tracking failures are logged and not rethrown, so they do not propagate into the
            // permission callback.
            LogService.getInstance().errorWithMessageAndThrowable("trackEvent error ", e)
        }
    }

}
