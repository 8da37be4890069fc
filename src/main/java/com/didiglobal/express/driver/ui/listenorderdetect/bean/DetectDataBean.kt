package com.didiglobal.express.driver.ui.listenorderdetect.bean

import java.io.Serializable

//总体数据
data class DetectDataBean(
    val checkSum: Int,//通过检测项数
    val groupInfos: List<GroupInfo>?,//分组子项
    val templateId: Double,
    var errorCount: Int,//待优化项数
    val templateName: String //检测方案名称
) : Serializable
