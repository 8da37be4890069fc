/*
 * Holds a pushed order payload: top-level fields for the order card, voice prompts, fees and
 * route, plus a list of child order messages whose first element is treated as the main order. The
 * convert factories build an instance from one OrderMsg by copying a few display fields and
 * wrapping the message in a one-element list. getOrderMsg reads that first child and writes this
 * instance's positive assignPushType and driverDisplayTime onto it. Later reads through
 * getOrderMsg, getDriverDisplayTime and getSafeOrderId therefore see the overridden values.
 */
package com.didiglobal.express.driver.msg.recv;

import androidx.annotation.Keep;

import com.didi.hummerx.comp.lib.ttssound.model.OrderVoiceInfo;
import com.didiglobal.express.driver.bean.OrderDetail;
import com.didiglobal.express.driver.bean.OrderTipsInfo;
import com.didiglobal.express.driver.floatingbtn.FloatButtonCustomConfig;
import com.didiglobal.express.driver.floatingbtn.OrderVoiceInfoV3;
import com.didiglobal.express.driver.service.log.LogService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Keep
public class OrderInfos implements Serializable {

    public List<OrderMsg> childOrderDetailInfoList;

    public int assignPushType;

    public int billingType;

    public OrderVoiceInfo voiceInfo;

    public OrderVoiceInfoV3 voiceInfoV3;

    public List<FeeDetailList> feeDetailList;

    public int serviceOrderTotalFee;

    public String serviceOrderTotalFeeDetail;

    public String serviceOrderId;

    public int serviceMode;

    public BusyDriverRecommend busyDriverRecommend;

    public int serviceOrderStatus;

    public Map<String, Object> cardView;

    public AcceptOrderPushResult acceptOrderPushResult;

    public int cardKey;

    public OrderTipsInfo tipsInfo;

    public String carTypeName;

    public double distance;
    public double etaTime;
    public double mileage;

    // 展示时间
    public int driverDisplayTime;

    public Gps posPoint;

    public Object[] orderRouteList;

    public Object[] gpsPoints;

    public Object[] orderRouteShowDetailList;

    public KeyFeature keyFeature;

    private String tripId;
    private String topTips;
    private List<OrderInfos> driverMenuOrderInfoList;
    public boolean isShowRouteTab; //是否可展示路线tab


    /**
     * 将orderMsg转化为orderInfos
     */
    public static OrderInfos convert(OrderMsg order) {
        OrderInfos orderInfos = new OrderInfos();
        if (null != order) {
            // The cast truncates displayTime to an int. A null order yields an empty instance
            // whose child list stays null.
            orderInfos.driverDisplayTime = (int) order.displayTime;
            rebuildOrder(order, orderInfos);
        }
        return orderInfos;
    }

    /**
     * 将orderMsg转化为orderInfos，优先使用driverDisplayTime
     */
    public static OrderInfos convertV2(OrderMsg order) {
        OrderInfos orderInfos = new OrderInfos();
        if (null != order) {
            // A zero driverDisplayTime on the message counts as unset and falls back to
            // displayTime. For example, 0 with displayTime 10 gives 10, while 8 gives 8 whatever
            // displayTime is; negative values are kept as set.
            orderInfos.driverDisplayTime = order.driverDisplayTime == 0 ? (int) order.displayTime : order.driverDisplayTime;
            rebuildOrder(order, orderInfos);
        }
        return orderInfos;
    }

    /**
     * Shares, rather than copies, the cardView map and keyFeature references. The message itself
     * becomes the only child, so getOrderMsg later returns this same object.
     */
    private static void rebuildOrder(OrderMsg order, OrderInfos orderInfos) {
        orderInfos.cardView = order.cardView;
        orderInfos.assignPushType = order.assignPushType;
        orderInfos.distance = order.distance;
        orderInfos.etaTime = order.etaTime;
        orderInfos.mileage = order.mileage;
        orderInfos.keyFeature = order.keyFeature;
        orderInfos.childOrderDetailInfoList = new ArrayList<>(1);
        orderInfos.childOrderDetailInfoList.add(order);
    }

    /**
     * 获取展示时间
     */
    public int getDriverDisplayTime() {
        // Priority is a positive ballShowTimes from the V3 float config, used only when hitFlag is
        // true. After that comes the child's driverDisplayTime, then its displayTime, and
        // otherwise 0.
        if (null != voiceInfoV3
                && null != voiceInfoV3.floatConfig
                && voiceInfoV3.hitFlag) {
            int ballShowTimes = 0;
            try {
                ballShowTimes = voiceInfoV3.floatConfig.ballShowTimes;
            } catch (Exception e) {
                LogService.getInstance().errorWithMessageAndThrowable("[OrderInfos.getDriverDisplayTime] error retrieve order info", e);
            }
            if (ballShowTimes > 0) {
                return ballShowTimes;
            }
        }
        // OrderMsg is used as an OrderDetail here. getOrderMsg has already copied this object's
        // positive driverDisplayTime onto the child, so an own value of 15 over a child value of 5
        // returns 15.
        OrderDetail orderDetail = getOrderMsg();
        if (orderDetail.driverDisplayTime > 0) {
            return orderDetail.driverDisplayTime;
        } else if (orderDetail.displayTime > 0) {
            return (int) orderDetail.displayTime;
        } else {
            return 0;
        }
    }

    /**
     * Never returns null: an empty or null list gives a fresh OrderMsg with an error log, and a
     * null first element gives a fresh one without logging. Otherwise it returns the stored child,
     * mutated in place.
     */
    public OrderMsg getOrderMsg() {
        if (null == childOrderDetailInfoList || childOrderDetailInfoList.isEmpty()) {
            LogService.getInstance().error("[OrderInfos.getOrderMsg] error retrieve order info");
            return new OrderMsg();
        } else {
            OrderMsg orderMsg = childOrderDetailInfoList.get(0);
            if (null == orderMsg) {
                return new OrderMsg();
            }
            // Only positive values override, so a zero top-level field leaves whatever the child
            // already carried.
            if (assignPushType > 0) {
                orderMsg.assignPushType = assignPushType;
            }
            if (driverDisplayTime > 0) {
                orderMsg.driverDisplayTime = driverDisplayTime;
            }
            return orderMsg;
        }
    }

    /**
     * When no child exists, the id comes from a freshly created OrderMsg.
     */
    public String getSafeOrderId() {
        return getOrderMsg().getSafeOrderId();
    }


    @Keep
    static public class Gps implements Serializable {
        public int orderIndex;
        public int pointType;
        public float lat;
        public float lng;
    }

    @Keep
    static public class KeyFeature implements Serializable {
        String backgroundColor;
        String backgroundImg;
        String featureImg;
        String featureText;
        String featureTextColor;
        String rightImg;
        int style;
    }

    @Keep
    static public class AcceptOrderPushResult implements Serializable {
        int strongPerceptionPopupType;
        int tagBenefitsType;
        int membership;
        int membershipTheme;
        String themeDesc;
        String themeShortDesc;
        String acceptOrderExplanation;
    }


    @Keep
    static public class BusyDriverRecommend implements Serializable {
        public String headerText;

        public FeatureTag featureTag;
    }

    @Keep
    static public class FeatureTag implements Serializable {
        public String text;
    }

    @Keep
    static public class FeeDetailList implements Serializable {
        public String feeName;
        public String feeDesc;
        public int fee;
    }

}
