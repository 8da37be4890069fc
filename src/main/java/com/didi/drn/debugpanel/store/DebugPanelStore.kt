/*
 * Keeps three debug-panel switches in a private SharedPreferences file. init must run first: it
 * opens the file and copies the error-reason and forced-tracking flags into memory, and their
 * getters read only those copies. The floating-window flag has no cached copy and is read from and
 * written to the file on every call.
 */
package com.didi.drn.debugpanel.store

import android.content.Context
import android.content.SharedPreferences
import com.didi.drn.util.Logger

/**
 *  desc : Debug面板的存储
 */
object DebugPanelStore {
    private const val TAG = "DebugPanelStore"

    private const val PREFS_NAME = "drn_debug_panel_sp"
    private const val KEY_SHOW_FLOAT_WINDOW = "isShowFloatWindow"
    private const val KEY_SHOW_ERROR_REASON_PAGE = "isShowErrorReasonPage"
    private const val KEY_FORCE_REPORT_TRACK = "isForceReportTrack"
    /**
     * Null until init runs. Every access is null-safe, so before init the getters return false and
     * writes to the file are dropped.
     */
    private var prefs: SharedPreferences? = null

    /**
     * Cached copies loaded by init. Their setters change them even when prefs is null, so the
     * value then lives only in memory for the process.
     */
    private var isShowErrorReasonPage = false
    private var isForceReportTrack = false

    fun init(context: Context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        isShowErrorReasonPage = prefs?.getBoolean(KEY_SHOW_ERROR_REASON_PAGE, false) ?: false
        isForceReportTrack = prefs?.getBoolean(KEY_FORCE_REPORT_TRACK, false) ?: false
    }

    // ---------- 是否展示悬浮窗 ----------

    /** 是否已设置过悬浮窗状态 */
    fun hasShowFloatWindowSetting(): Boolean {
        // Lets a caller tell "never set" apart from an explicit false, because isShowFloatWindow
        // returns false in both cases.
        return prefs?.contains(KEY_SHOW_FLOAT_WINDOW) ?: false
    }

    /** 是否显示悬浮窗入口 */
    fun isShowFloatWindow(): Boolean {
        return prefs?.getBoolean(KEY_SHOW_FLOAT_WINDOW, false) ?: false
    }

    /** 存够悬浮框开关的结果 */
    fun setShowFloatWindow(isShow: Boolean) {
        // apply() writes to disk asynchronously, but the new value can be read back at once.
        prefs?.edit()?.putBoolean(KEY_SHOW_FLOAT_WINDOW, isShow)?.apply()
    }

    // ---------- 是否展示错误页原因 ----------

    /** 错误页的错误原因开关状态 */
    fun isShowErrorReasonPage(): Boolean {
        return isShowErrorReasonPage
    }

    /**
     * 保存错误页的错误原因信息
     */
    fun setShowErrorReasonPage(isSaving: Boolean) {
        // Compares with the cached value, so an unchanged value causes no disk write, only a log
        // line.
        if (isShowErrorReasonPage == isSaving) {
            Logger.logTagged(TAG, "saveErrorReasonStateSp, isShowErrorReasonPage = $isShowErrorReasonPage, isReport = $isSaving, 不需要保存")
        } else {
            isShowErrorReasonPage = isSaving
            prefs?.edit()?.putBoolean(KEY_SHOW_ERROR_REASON_PAGE, isSaving)?.apply()
        }
    }

    // ---------- 是否强刷埋点 ----------

    /** 是否强刷埋点 */
    fun isForceReportTrack(): Boolean {
        return isForceReportTrack
    }

    /** 埋点强刷开关 */
    fun setForceReportTrack(isOpen: Boolean) {
        // Same rule as the error-reason setter: the value is written only when it differs from the
        // cached flag.
        if (isForceReportTrack == isOpen) {
            Logger.logTagged(TAG, "setTrackForceReportToggle, 开关没变, 不需要保存")
        } else {
            isForceReportTrack = isOpen
            prefs?.edit()?.putBoolean(KEY_FORCE_REPORT_TRACK, isOpen)?.apply()
        }
    }
}
