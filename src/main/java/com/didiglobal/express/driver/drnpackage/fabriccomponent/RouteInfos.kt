package com.didiglobal.express.driver.drnpackage.fabriccomponent

/**
 * 获取所有路线信息
 */
internal suspend fun BaiduNaviMapViewManager.routeInfos() = getRoutePlanInfo()
