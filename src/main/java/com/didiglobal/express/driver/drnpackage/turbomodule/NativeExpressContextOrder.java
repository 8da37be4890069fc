/*
 * Static pass-throughs to two separate singletons: OrderManager holds order details and the
 * running order, RealOrderManager the order infos message. Clearing one store leaves the other
 * untouched, so a full reset needs both clearOrders and clearRealOrders.
 */
package com.didiglobal.express.driver.drnpackage.turbomodule;

import com.didiglobal.express.driver.bean.OrderDetail;
import com.didiglobal.express.driver.manager.OrderManager;
import com.didiglobal.express.driver.manager.RealOrderManager;
import com.didiglobal.express.driver.msg.recv.OrderInfosMsg;

public class NativeExpressContextOrder {
    public static void clearOrders() {
        OrderManager.getInstance().clearOrders();
    }

    public static void updateOrder(OrderDetail od) {
        OrderManager.getInstance().addOrUpdateOrder(od);
    }

    public static void clearRealOrders() {
        RealOrderManager.getInstance().clear();
    }

    public static OrderDetail getCurrentOrder() {
        return OrderManager.getInstance().getRunningOrder();
    }

    public static OrderInfosMsg getOrderInfos() {
        return RealOrderManager.getInstance().getOrderInfos();
    }
}
