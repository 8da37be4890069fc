/*
 * Fixes the feedback screen's MVP roles: the presenter restores state and submits content, photos
 * and contact, and the view shows success and hides loading.
 */
package com.didi.freight.feedback.mvp

import android.os.Bundle
import com.didi.freight.feedback.bean.SelectedPhotoBean

/**
 * 反馈页面 MVP 约定
 */
interface FeedbackContract {
    interface FeedbackView {
        fun showSubmitSuccess()

        fun hideLoading()
    }

    interface FeedbackPresenter {
        fun restoreState(data: Bundle?)

        fun submit(content: String?, selectedList: List<SelectedPhotoBean>, contact: String?)
    }
}
