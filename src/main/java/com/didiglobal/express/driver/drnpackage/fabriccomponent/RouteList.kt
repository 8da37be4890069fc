package com.didiglobal.express.driver.drnpackage.fabriccomponent

/**
 * 获取多路线信息
 */
internal suspend fun BaiduNaviMapViewManager.routeList() = getRoutePlanInfo()
