/*
 * Bridges order data between React Native and OrderManager's shared singleton state. saveOrder
 * stores the incoming map both as raw JSON and as a parsed OrderDetail. getOrder reads the order
 * back, preferring that raw JSON over the running order bean, and cleanOrder clears the manager's
 * orders.
 */
package com.didiglobal.express.driver.drnpackage.turbomodule

import com.didiglobal.express.driver.bean.OrderDetail
import com.didiglobal.express.driver.codegen.DRNEDPackage.NativeOrderServiceSpec
import com.didiglobal.express.driver.manager.OrderManager
import com.didiglobal.express.driver.service.log.LogService
import com.didiglobal.express.driver.utils.GsonConverter
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap

/**
 * @Description: 订单相关
 */
class NativeOrderService(reactApplicationContext: ReactApplicationContext) :
    NativeOrderServiceSpec(reactApplicationContext) {

    companion object {
        const val NAME = "NativeOrderService"
    }

    override fun cleanOrder() {
        OrderManager.getInstance().clearOrders()
    }

    /**
     * Returns the stored JSON rebuilt as a map when present, so keys that OrderDetail does not
     * model still reach JavaScript. Otherwise it falls back to the running order, and returns null
     * with a log line when neither exists.
     */
    override fun getOrder(): WritableMap? {
        //优先获取orderJson
        val orderJson = OrderManager.getInstance().orderJson
        if (orderJson != null) {
            val orderBean = GsonConverter.getGson().fromJson<Any>(
                orderJson,
                GsonConverter.getMapType()
            ) as Map<String, Any>
            return GsonConverter.toWritableMap(orderBean, false)
        }
        val orderBean = OrderManager.getInstance().runningOrder
        if (orderBean == null) {
            LogService.getInstance().infoWithTag("NativeOrderService", "running order is null")
            return null
        }
        return GsonConverter.toWritableMap(orderBean, false)
    }

    override fun saveOrder(param: ReadableMap?) {
        param ?: return
        // The JSON string is kept before parsing so that getOrder can rebuild the map from it
        // rather than from the parsed bean.
        val orderJson = GsonConverter.getGson().toJson(param.toHashMap())
        OrderManager.getInstance().orderJson = orderJson
        val orderBean = GsonConverter.getGson().fromJson(orderJson, OrderDetail::class.java)
        orderBean?.let {
            OrderManager.getInstance().addOrUpdateOrder(it)
        }
    }
}
