/*
 * Holds one order's data as a serializable bean, mostly public fields and raw server maps. Helper
 * methods classify the order by reading entries of the driverOrderDetail map. isRightOrder is the
 * shared bizType check, and each typed isXxxOrder method passes it one fixed code. isReturnOrder
 * scans the tagList entry instead, and getSafeOrderId falls back to the map when the orderId field
 * is null. Nothing is cached, so every call reads the current field and map values.
 */
package com.didiglobal.express.driver.bean;

import android.util.Log;

import androidx.annotation.Keep;

import com.didiglobal.express.driver.msg.recv.OrderInfos;
import com.didiglobal.express.driver.service.log.LogService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

@Keep
public class OrderDetail implements Serializable {
    /**
     * Business type codes that isRightOrder compares with the bizType entry of driverOrderDetail.
     */
    private static final int ORDER_BIZ_TYPE_EXPRESS = 12;
    private static final int ORDER_BIZ_TYPE_HELP = 19;
    // 宠物
    private static final int ORDER_BIZ_TYPE_PET = 18;
    // 快递件
    private static final int ORDER_BIZ_TYPE_POST = 23;

    private static final int ORDER_BIZ_TYPE_SUPER_CAMEL = 21;
    // 返程订单
    private static final int ORDER_TAG_RETURN_ORDER = 15;
    // 只接收共享单（包含快单件）
    public static final int ORDER_TYPE_SHARED_ONLY = 0;
    // 共享单
    public static final int ORDER_TYPE_SHARED = 1;
    // 企业单
    public static final int ORDER_TYPE_FORCE = 4;

    /**
     * Raw order map whose bizType, tagList and orderId entries are read by the helper methods
     * below.
     */
    public Map<String, Object> driverOrderDetail;
    public String serviceOrderId;
    public String orderId;
    public String uid;
    public int serviceMode;
    public Map<String, Object> imParams;
    public double mileage;
    public long totalFee;
    public AcceptOrderPkResult acceptOrderPkResult;
    public Map<String, Object> driverOrderFeeInfo;
    public Map<String, Object> driverOrderBenefitDetail;

    // 自动pk单 首页待接单卡片详情/待接单列表/订单流转页展示
    public boolean automaticPkOrder;

    //构造的子单，存有检测相关的库存，匹配单数据
    public boolean directIntoDoOrderFlow;

    public String startPosName;
    public String endPosName;

    /**
     * 0: 抢单
     * 1: 指派
     */
    public int orderType;
    /**
     * 1:指派升级抢单
     * 3:甩单
     * 999:派单（杀熟）
     * 1002：派单（新）
     * 4: 强制指派
     */
    public int assignPushType;
    // 推单方式 0:拉取 1:推送
    public int fromType;

    /**
     * 推单成功后的server 时间戳单位s
     */
    public long displayTime;

    public int orderIndex;

    // 计费类型 1：按量计价  2:按时间
    public int billingType;
    public long etaTime; //预计接驾时间，时间戳 单位s

    //计时订单字段
    public String followerName;
    public String freeName;
    public boolean contacted;
    public Map<String, Object> cardView;
    public Map<String, Object> bindingData;

    public long acceptOrderDriverId;

    // 状态 1：接单  11：用户已上车  4：行程中  6：用户下车  处于不同状态时，可执行不同操作
    public int state;
    public int judgeOrderType;

    //不是共享单业务不能显示PATH
    public int pathWayPointNum;
    /*
        0 默认状态
        1 点过接驾开关
        2 点过送驾开关
        3 点取消按钮
         */
    public int reasonType;
    public String reason;
    public boolean newPayTypePage;
    public Map<String, Object> payTypeInfo;

    // 企业单推送的发单倒计时时间
    public int driverDisplayTime;
    //S级司机 签约足够门店且显示签约门店，显示 ”蓝V” | ”Slevel”
    public int isCollectionDriver; //0 非S级司机 1 子供应链司机
    public int orderMaxAckIntervalWindow;

    public long orderSendCmdTime;     // 配送单的ack的发送时间

    // 订单配置的key_feature
    public OrderInfos.KeyFeature keyFeature;

    public double distance;

    // 原始总平台补贴
    public long platformSubsidy;
    // 原始总小费
    public long tipFee;

    /**
     * Prefers the orderId field and falls back to the map's orderId entry only when that entry is
     * a String. Otherwise it returns an empty string, so callers never receive null.
     */
    public String getSafeOrderId() {
        if (orderId != null) {
            return orderId;
        }
        if (driverOrderDetail != null) {
            Object detailOrderId = driverOrderDetail.get("orderId");
            if (detailOrderId instanceof String) {
                return detailOrderId.toString();
            }
        }
        return "";
    }

    public boolean isPostOrder() {
        return isRightOrder(ORDER_BIZ_TYPE_POST);
    }

    public boolean isPetOrder() {
        return isRightOrder(ORDER_BIZ_TYPE_PET);
    }

    public boolean isHelpOrder() {
        return isRightOrder(ORDER_BIZ_TYPE_HELP);
    }

    /**
     * Tags may arrive as Integer, Double or Float depending on how the map was parsed, so each
     * numeric form is compared with the return tag. For example, a Double 15.0 matches. Only an
     * ArrayList is scanned, and other list types or a missing key yield false.
     */
    public boolean isReturnOrder() {
        if (driverOrderDetail != null && driverOrderDetail.containsKey("tagList")) {
            Object tagList = driverOrderDetail.get("tagList");
            if (tagList instanceof ArrayList) {
                ArrayList list = (ArrayList) tagList;
                for (Object item : list) {
                    if (item instanceof Integer && (Integer) item == ORDER_TAG_RETURN_ORDER) {
                        return true;
                    }
                    if (item instanceof Double && (double) item == ORDER_TAG_RETURN_ORDER) {
                        return true;
                    }
                    if (item instanceof Float && (float) item == ORDER_TAG_RETURN_ORDER) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns false when the map is null, when the key is absent, or when the value cannot be
     * parsed.
     */
    public boolean isRightOrder(int bizType) {
        if (driverOrderDetail != null && driverOrderDetail.containsKey("bizType")) {
            try {
                // Going through String.valueOf and then parseDouble accepts an Integer 23, a
                // Double 23.0 or a String "23" alike. A null entry becomes "null", so parsing
                // throws; the error is logged and the method returns false.
                double orderBizType = Double.parseDouble(String.valueOf(driverOrderDetail.get("bizType")));
                LogService.getInstance().info("isRightOrder driverOrderDetail containsKey bizType:" + orderBizType);
                return orderBizType == bizType;
            } catch (Exception e) {
                LogService.getInstance().error(Log.getStackTraceString(e));
            }
        }
        return false;
    }

    public boolean isExpressOrder() {
        return isRightOrder(ORDER_BIZ_TYPE_EXPRESS);
    }

    public boolean isSuperCamelOrder() {
        return isRightOrder(ORDER_BIZ_TYPE_SUPER_CAMEL);
    }
    /**
     * True only for assignPushType 0 or 1, as the method uses the order-type constants for this
     * check.
     */
    public boolean isSharedOrOnly() {
        return assignPushType == ORDER_TYPE_SHARED || assignPushType == ORDER_TYPE_SHARED_ONLY;
    }

    @Keep
    public static class FeeInfo {
        public static final int RUSH_HOUR_FEE = 16;
        public static final int SPRING_FEE = 17;

        public long fee;
        // 费用类型,例 16 峰时费
        public int feeType;
        // 业务侧配的辅助文案
        public String feeShowName;
    }
}
