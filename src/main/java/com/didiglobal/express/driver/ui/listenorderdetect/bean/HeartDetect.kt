/*
 * Holds six flags: whether the network and location permissions are on and working, whether
 * location is precise, and whether the app is battery-whitelisted.
 */
package com.didiglobal.express.driver.ui.listenorderdetect.bean

import java.io.Serializable

data class HeartDetect(
    val netAuth : Boolean, // 网络权限开关是否开启
    val netNormal : Boolean, // 网络连接是否正常
    val locationAuth : Boolean, // 位置权限开关是否开启
    val locationNormal : Boolean, // 是否能获取到位置信息
    val locationFine : Boolean, // 位置信息是否精确
    val inBatteryWhiteList : Boolean // 当前应用是否加入到电池白名单
) : Serializable
