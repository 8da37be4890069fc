package com.didi.freight.feedback.bean

import java.io.Serializable

/**
 * 反馈页面的参数封装(使用data class 方式)
 *
 * 如果需要增添必传字段, 请尽量赋默认值.
 */
data class FeedbackParams(
    var cityId: Int? = null, // 城市Id
    var cityName: String? = null, // 城市名
    var source: Int = 2 // 反馈来源
) : Serializable
