/*
 * Serializable order summary for the floating button: a display widget, the self-accept switch,
 * the forced order id, the display time, the order ids and a map of recommendations.
 */
package com.didiglobal.express.driver.floatingbtn;

import androidx.annotation.Keep;

import com.didiglobal.express.driver.event.OrderTabKey;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

@Keep
public class OrderSimpleInfos implements Serializable {

    /**
     * 客户端获取是否展示公共蓝色卡片
     */
    public OrderPickingWidget orderPickingWidget;

    /**
     * 限时单自抢开关
     */
    public boolean selfAcceptSwitch;

    /**
     * 强派单orderid
     */
    public String forceOrderId;


    /**
     * 司机展示时长
     */

    public Integer driverDisplayTime;

    /**
     * 展示的订单列表信息
     */
    public List<OrderInfo> orderList;


    /**
     * Carries only the order id of each listed order.
     */
    @Keep
    public static class OrderInfo implements Serializable {
        public String orderId;
    }

    /**
     * Holds the tab to open, a style, and the upper and lower texts shown on the button.
     */
    @Keep
    public static class OrderPickingWidget implements Serializable {

        /**
         * 需要展示的tab
         */
        @OrderTabKey
        public int jumpTab;

        /**
         * 使用样式
         */
        public int style;
        /**
         * 悬浮按钮上展示的内容
         */
        public String topText;
        /**
         * 悬浮按钮下展示的内容
         */
        public String bottomText;
    }

    /**
     * 司机端接单推荐列表信息
     */
    public Map<String, Integer> orderInfo;

}
