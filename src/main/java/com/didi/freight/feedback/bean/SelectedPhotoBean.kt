package com.didi.freight.feedback.bean

import java.io.Serializable

/**
 * 单个图片资源对应的内部实体类
 *
 * localPath 本地原图路径
 * remoteUrl 图片加载地址
 * coverPath 封面图路径
 * imgKey    图片key
 * type      资源类型
 */
data class SelectedPhotoBean(
    var localPath: String? = null,
    var remoteUrl: String? = null,
    var coverPath: String? = null,
    var imgKey: String? = null,
    var type: String? = null
) : Serializable
