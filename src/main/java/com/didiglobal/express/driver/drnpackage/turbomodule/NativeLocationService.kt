/*
 * Exposes device location to JavaScript in two ways: getCity and getPoiInfo read the client's last
 * known location synchronously, while requestLocation waits for one update from the shared
 * LocationService and answers through a callback. All three check MockLocationManager first:
 * getCity then returns the default city, and the others serve the mock position when one is set.
 * Coordinates count as valid only when both latitude and longitude exceed 1.0. Invalid or missing
 * positions go through createLocationResult, which tries LocationCacheHelper before returning -1
 * values. getPoiInfo is the only method here that writes to that cache.
 */
package com.didiglobal.express.driver.drnpackage.turbomodule

import com.baidu.location.LocationClient
import com.didi.hummerx.comp.lib.baidu.location.Location
import com.didi.hummerx.comp.lib.baidu.location.LocationClientFactory
import com.didi.hummerx.comp.lib.baidu.location.LocationListener
import com.didi.hummerx.comp.lib.baidu.location.LocationService
import com.didiglobal.express.driver.codegen.DRNEDPackage.NativeLocationServiceSpec
import com.didiglobal.express.driver.drnpackage.utils.invokeCallbackIfActive
import com.didiglobal.express.driver.env.config.TraceHelper
import com.didiglobal.express.driver.gdmap.LocationCacheHelper
import com.didiglobal.express.driver.gdmap.MockLocationManager
import com.didiglobal.express.driver.service.log.LogService
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.WritableMap

class NativeLocationService(context: ReactApplicationContext?) : NativeLocationServiceSpec(context) {

    /**
     * Obtained once in init and left null if the factory throws; getCity, getPoiInfo and
     * requestLocation check it for null before going on.
     */
    private var mLocationClient: LocationClient? = null
    
    companion object {
        const val NAME = "NativeLocationService"
        const val TAG = "NativeLocationService"
        const val DEFAULT_LOCATION_CITY = "北京市"
    }

    init {
        mLocationClient = try {
            LocationClientFactory.getInstance().client
        } catch (e: Exception) {
            // A failure to get the client is reported rather than thrown, so the module can still
            // be constructed.
            TraceHelper.reportMapViewFailed("HMXLocation mLocationClient is null", 3)
            null
        }
    }

    /**
     * 创建标准化的定位结果对象
     * @param latitude 纬度
     * @param longitude 经度
     * @param speedKmh 速度 (km/h)，可为 null
     * @return WritableMap 包含 lat, lng, speed 字段（注意：字段名为小写 lat/lng）
     */
    private fun createLocationResult(
        latitude: Double?,
        longitude: Double?,
        speedKmh: Float? = null
    ): WritableMap {
        // 规范化速度值：-1 表示无效，非负数由 km/h 转换为 m/s
        val normalizedSpeed = if (speedKmh == null || speedKmh.isNaN() || speedKmh < 0) {
            -1.0
        } else {
            // For example, 36 km/h gives 10.0 m/s.
            speedKmh.toDouble() / 3.6
        }

        // 检查位置是否有效
        val isValidLocation = latitude != null && longitude != null 
            && latitude > 1.0 && longitude > 1.0

        // A valid position needs both coordinates above 1.0, so zero, negative or null values all
        // take the fallback path, and the passed speed is then ignored.
        return if (isValidLocation) {
            // 位置有效，创建 WritableMap
            val result = Arguments.createMap()
            result.putDouble("lat", latitude)
            result.putDouble("lng", longitude)
            result.putDouble("speed", normalizedSpeed)
            result
        } else {
            // 位置无效时使用缓存位置
            val location = LocationCacheHelper.getCachedLocation()
            if (location != null) {

                // 创建 WritableMap
                val result = Arguments.createMap()
                result.putDouble("lat", location.latitude)
                result.putDouble("lng", location.longitude)
                // The cached speed is written as stored, without the km/h conversion above;
                // getPoiInfo stores it already divided by 3.6.
                result.putDouble("speed", location.speed)
                result

            }else {
                // 位置无效，创建 WritableMap
                val result = Arguments.createMap()
                // With no cache, all three fields are -1.0, the same marker used for an unknown
                // speed.
                result.putDouble("lat", -1.0)
                result.putDouble("lng", -1.0)
                result.putDouble("speed", -1.0)
                result
            }
        }
    }

    override fun getCity(): String {
        // 检查是否有模拟位置
        if (MockLocationManager.isMockEnabled()) {
            LogService.getInstance().debugWithTag(TAG, "Using mock location, return default city")
            // Mock mode returns the default city without reading the mock coordinates.
            return DEFAULT_LOCATION_CITY
        }

        val client = mLocationClient
        if (client == null) {
            LogService.getInstance().infoWithTag(TAG, "mLocationClient is null")
            return DEFAULT_LOCATION_CITY
        }
        
        val bdLocation = client.lastKnownLocation
        if (bdLocation == null) {
            LogService.getInstance().infoWithTag(TAG, "bdLocation is null")
            return DEFAULT_LOCATION_CITY
        }

        bdLocation.setCoorType("gcj02")
        val lat = bdLocation.latitude
        val lng = bdLocation.longitude
        
        // 检查经纬度是否有效（> 1.0）
        if (lat <= 1.0 || lng <= 1.0) {
            LogService.getInstance().infoWithTag(TAG, "bdLocation lat/lng invalid: lat=$lat, lng=$lng")
            return DEFAULT_LOCATION_CITY
        }
        
        // A valid fix whose city is null still yields the default city, so this method never
        // returns null.
        return bdLocation.city ?: DEFAULT_LOCATION_CITY
    }

    override fun getPoiInfo(): WritableMap? {
        // 检查是否有模拟位置
        if (MockLocationManager.isMockEnabled()) {
            // If mocking is on but no mock location is set, the real client is used instead.
            val mockLocation = MockLocationManager.getMockLocation()
            if (mockLocation != null) {
                return createLocationResult(mockLocation.latitude, mockLocation.longtitude)
            }
        }

        val client = mLocationClient
        if (client == null) {
            LogService.getInstance().infoWithTag(TAG, "mLocationClient is null")
            return createLocationResult(null, null)
        }
        
        val bdLocation = client.lastKnownLocation
        if (bdLocation == null) {
            LogService.getInstance().infoWithTag(TAG, "bdLocation is null")
            return createLocationResult(null, null)
        }

        bdLocation.setCoorType("gcj02")
        val lat = bdLocation.latitude
        val lng = bdLocation.longitude
        val speed = bdLocation.speed
        
        // 检查经纬度是否有效（> 1.0）
        if (!(lat > 1.0 && lng > 1.0)) {
            LogService.getInstance().infoWithTag(TAG, "bdLocation lat/lng invalid: lat=$lat, lng=$lng")
            return createLocationResult(null, null)
        }

        // 保存位置到缓存
        LocationCacheHelper.saveLocationWithSpeed(lat, lng, if (speed.isNaN() || speed < 0) -1.0 else speed / 3.6)

        return createLocationResult(lat, lng, speed)
    }

    override fun requestLocation(callback: Callback?) {
        // 检查是否有模拟位置
        if (MockLocationManager.isMockEnabled()) {
            val mockLocation = MockLocationManager.getMockLocation()
            if (mockLocation != null) {
                invokeCallbackIfActive(
                    callback,
                    reactApplicationContext,
                    createLocationResult(mockLocation.latitude, mockLocation.longtitude)
                )
                return
            }
        }

        if (mLocationClient == null) {
            LogService.getInstance().infoWithTag(TAG, "mLocationClient is null")
            invokeCallbackIfActive(callback, reactApplicationContext, createLocationResult(null, null))
            return
        }

        // A one-shot listener: it removes itself from the shared LocationService on the first
        // update or error, so each requestLocation call gets at most one answer through it. No
        // speed is passed on, so the result's speed is -1.0.
        val listener = object : LocationListener {
            override fun onLocationChanged(loc: Location) {
                LocationService.getInstance().removeListener(this)
                val lat = loc.latitude
                val lng = loc.longtitude
                
                // 检查经纬度是否有效（> 1.0）
                if (lat <= 1.0 || lng <= 1.0) {
                    LogService.getInstance().infoWithTag(TAG, "requestLocation lat/lng invalid: lat=$lat, lng=$lng")
                    invokeCallbackIfActive(callback, reactApplicationContext, createLocationResult(null, null))
                    return
                }
                
                invokeCallbackIfActive(callback, reactApplicationContext, createLocationResult(lat, lng))
            }

            override fun onStatusUpdate(provider: String, status: Int, msg: String) {
                // no-op
            }

            override fun onError(provider: Int, errCode: Int, errMsg: String) {
                LocationService.getInstance().removeListener(this)
                LogService.getInstance().infoWithTag(TAG, "requestLocation error: errCode=$errCode, errMsg=$errMsg")
                invokeCallbackIfActive(callback, reactApplicationContext, createLocationResult(null, null))
            }
        }

        // The listener is registered before starting, so the first update after startLocation can
        // reach it; a service that is already locating is not started again.
        LocationService.getInstance().addListener(listener)

        if (!LocationService.getInstance().isLocating()) {
            LocationService.getInstance().startLocation()
        }
    }

    @Synchronized
    override fun startLocation() {
        // @Synchronized serialises the isLocating check and the start on this module, so two
        // concurrent startLocation calls cannot both pass the check.
        if (!LocationService.getInstance().isLocating()) {
            LocationService.getInstance().startLocation()
        }
    }

    @Synchronized
    override fun stopLocation() {
        LocationService.getInstance().stopLocation()
    }
}
