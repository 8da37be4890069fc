/*
 * Holds the string keys, media type values and limits used by the feedback screens as compile-time
 * constants in a companion object, so callers read them as FeedbackConsts.NAME without an
 * instance.
 */
package com.didi.freight.feedback

class FeedbackConsts {
    companion object {
        const val KEY_OS_TYPE = "osType"

        const val KEY_QUESTION = "question" //对应用户输入的题目主述

        const val KEY_PIC_URL = "picUrl" //对应用户选择照片 或者 视频 的url

        const val KEY_PHONE = "phone" //对应用户的phone号码

        /** 用户选择的Type对应type字段, 值为photo和video */
        const val TYPE_PHOTO = "photo" //照片
        /**
         * SelectedPhotoBean.type is compared against these two values by the preview page and the
         * photo adapter to decide how an item is shown.
         */
        const val TYPE_VIDEO = "video" //视频

        /**
         * Intent参数Key, 用于Intent携带启动FeedbackActivity的参数
         */
        const val KEY_START_FEEDBACK_ACTIVITY_PARAM = "key_start_feedback_activity_param"

        /** ************* 截屏提交反馈相关常量 **************** */
        //截屏图片出现后消失的时间
        const val SCREENSHOT_DISMISS_PERIOD_TIME = 5000L

        //选中照片/视频的最多数量
        const val MAX_SELECTED_PHOTO_OR_VIDEO_COUNT = 4

        //期望问题输入框最小的字符数
        const val MIN_DESCIRE_INPUT_TXT_COUNT = 10

        //期望问题输入框最大的字符数
        const val MAX_DESCIRE_INPUT_TXT_COUNT = 200
    }
}
