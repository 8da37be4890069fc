/*
 * A check group whose mutable expend flag, status and errorCount control how the adapter lays out
 * its row.
 */
package com.didiglobal.express.driver.ui.listenorderdetect.bean

import java.io.Serializable

data class GroupInfo(
    val groupId: Int,
    val groupName: String,
    var expend: Boolean,
    var status: Int,//项目状态
    var errorCount: Int,//待优化项数
    var  targetInfos: List<TargetInfo>?//目标子项
) : Serializable
