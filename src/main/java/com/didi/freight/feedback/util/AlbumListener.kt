/*
 * Gives back either the chosen photo bean or an error message.
 */
package com.didi.freight.feedback.util

import com.didi.freight.feedback.bean.SelectedPhotoBean

/**
 * 相册选择并上传的结果
 */
interface AlbumListener {
    fun onSelected(bean: SelectedPhotoBean)

    fun onError(msg: String?)
}
