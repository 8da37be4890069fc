/*
 * Turns a comma-separated timeline string into either its raw pieces or a list of positive
 * millisecond thresholds, and logs the result. Null or empty input yields null from both methods.
 */
package com.didi.blank.monitor.utils

import android.text.TextUtils

/**
 * strings 转换工具类
 */
object BMStrategyConvertUtil {
    private const val TAG: String = "BMStrategyConvertUtil"
    /**
     * 首屏检测间隔时间间隔的分割符
     */
    private const val SEPARATOR: String = ","

    /**
     * 根据 [SEPARATOR] 拆分字符串，获取拆分后的字符串集合
     *
     * @param firstScreenTime 首屏时间轴，各个检测点间隔时间
     */
    @JvmStatic
    fun splitStrings(firstScreenTime: String?): List<String?>? {
        if (TextUtils.isEmpty(firstScreenTime)) {
            return null
        }
        // Empty pieces are kept, so "1,,2" gives ["1", "", "2"].
        val array: List<String>? = firstScreenTime?.split(SEPARATOR)
        BMLog.logInfo(TAG, "array is:$array")
        return array
    }

    /**
     * 根据 [SEPARATOR] 解析字符串，获取间隔时间的集合（数值为整数，单位为ms）
     *
     * @param firstScreenTime 首屏时间轴，各个检测点间隔时间
     */
    @JvmStatic
    fun parseThresholds(firstScreenTime: String?): ArrayList<Int>? {
        if (TextUtils.isEmpty(firstScreenTime)) {
            return null
        }
        val array: List<String>? = firstScreenTime?.split(SEPARATOR)
        val arrays = ArrayList<Int>()
        array?.forEach {
            // Each piece is read as seconds and scaled to milliseconds, and unparsable or
            // non-positive pieces are dropped: "0.5,abc,-1,2" gives [500, 2000]. If nothing
            // survives, the result is an empty list rather than null.
            val f = (it.toFloatOrNull() ?: 0f) * 1000
            if (f > 0){
                arrays.add(f.toInt())
            }
        }
        BMLog.logInfo(TAG, "check strategy is:$arrays")
        return arrays
    }
}
