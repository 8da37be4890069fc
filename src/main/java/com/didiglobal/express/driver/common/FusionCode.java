/*
 * Groups integer codes used across the driver app into nested interfaces, one per concept: order
 * types, balance, account and work states, command codes, message display and voice options, error
 * codes and vehicle types. Every field is an implicit public static final int, so the groups are
 * plain ints with no type checking between them. For example, a WorkState value can be passed
 * where an AccountState is expected without complaint.
 */
package com.didiglobal.express.driver.common;

public class FusionCode {
    /**
     * The values are 0, 5 and 6, not a dense range, so they cannot serve as array indexes or be
     * range-checked as 0 to 2.
     */
    public interface ServiceOrderType {
        /*
        服务普通订单类型
         */
        int CUSTOM = 0;
        /*
        服务电动班车订单类型
         */
        int OPEN_CAR_POLL = 5;
        /*
        服务班车订单类型
         */
        int ALL_TIME_CAR_POLL = 6;
    }

    public interface BalanceState {
        /*
        状态:未开通余额支付
         */
        int NO_BALANCE_OPENED = 0;

        /*
        余额正常
         */
        int NORMAL_BALANCE = 1;

        /*
        余额受限
         */
        int LIMIT_BALANCE = 2;
    }

    /**
     * The codes 0, 10, 101 and 102 should be matched exactly with ==; their gaps carry no ordering
     * shown here.
     */
    public interface AccountState {
        /*
        账号状态:账户封禁
         */
        int DISABLE = 0;
        /*
            账户可用
            */
        int ENABLE = 10;
        /*
        账户受限
         */
        int LIMIT_ORDER = 101;
        /*
           未签约
            */
        int UNBIND_CONTRACT = 102;
    }

    /**
     * Declaration order is not numeric order, since 20009 is declared after 30001, so look these
     * codes up by value, not by position.
     */
    public interface CmdCode {

        /*
    离线时间限制--强制操作code
     */
        int CODE_LIMIT_FORCE = 20001;
        /*
     刷脸失败
      */
        int CODE_FACE_FAILD_OFFWORK = 20002;
        /**
         * 下班提示弹窗
         */
        int CODE_OFF_WORK_TIPS_DIALOG = 30001;
        /**
         * 收货中关闭接单-close
         */
        int CODE_CLOSE_ON_THE_WAY_TIPS_DIALOG = 20009;
    }

    /**
     * States run from 0 to 11 in the order of their comments, with UNKNOWN at -1 outside that
     * range. Any comparison such as state >= GOODS_PICK_UPING depends on this numbering staying as
     * it is.
     */
    public interface WorkState {
        /**
         * 下班
         */
        int OFF_WORK = 0;
        /**
         * 空闲
         */
        int FREE = 1;
        /**
         * 听单中
         */
        int ORDER_LISTENING = 2;
        /**
         * 抢单中
         */
        int ORDER_COMPETE = 3;
        /**
         * 到达提货地
         */
        int GOODS_PICK_UPING = 4;
        /**
         * 提货完成
         */
        int GOODS_LOADING = 5;
        /**
         * 到达途经点
         */
        int PASSING_POINT_DRIVING = 6;
        /**
         * 完成卸货
         */
        int PASSING_POINT_LOADING_UNLOADING = 7;
        /**
         * 到达目的地
         */
        int DESTINATION_DRIVING = 8;
        /**
         * 开始收款
         */
        int DESTINATION_UNLOADING = 9;
        /**
         * 提交收费
         */
        int COMMITING_FEE = 10;
        /**
         * 费用下沉二次操作
         */
        int CHARGING_METHOD_SELECT = 11;
        /**
         * 未知状态
         */
        int UNKNOWN = -1;

    }

    /**
     * NONE and NO_TO_LIST are different codes (0 and 2). A test of value != TO_LIST covers both,
     * but a test of value == NO_TO_LIST misses 0.
     */
    public interface InfoToList {
        int NONE = 0;
        int TO_LIST = 1;
        int NO_TO_LIST = 2;
    }

    public interface InfoStickyState {
        int NONE = 0;
        int STICKY = 1;
    }

    /**
     * FULL_WEB is 1000, apart from the 0 to 4 run, so a range check on 0 to 4 would reject it.
     */
    public interface InfoViewType {
        int TO_CENTER = 0;
        int FULL_SCREEN = 1;
        int DROP_DOWN = 2;
        int MODAL = 3;
        int ALERT = 4;
        int FULL_WEB = 1000;
    }

    public interface Strategy {
        int NORMAL = 1;
    }

    public interface InfoNotifyType {
        int NONE = 0;
        int NOTIFICATION = 1;
    }

    public interface InfoReadState {
        int UNREAD = 0;
        int READED = 1;
    }

    public interface InfoShowState {
        int UNSHOW = 0;
        int SHOWED = 1;
    }

    /**
     * The values 0, 1, 2 and 4 skip 3, so match them exactly rather than by range.
     */
    public interface InfoPlayListenTime {
        int SCENE_SHOW = 0;
        int SCENE_RECEIVE = 1;
        int SUPPORT_IN_SERV = 2;
        int SUPPORT_RIDING = 4;
    }

    public interface InfoListenType {
        int NONE = 0;
        int TTS = 1;
        int VOICE = 2;
    }

    /**
     * ONLINE_PAY is 8001, far from 0 to 2, so this set cannot index an array of voices.
     */
    public interface InfoListenVoiceIndex {
        int DEFAULT = 0;
        int LEVEL_UP = 1;
        int SAFETY_DRIVE = 2;
        int ONLINE_PAY = 8001;
    }

    public interface InfoType {
        /*
            司机订单信息
             */
        int ORDER = 0;
        /*
            司机账户信息
             */
        int ACCOUNT = 1;
        /*
            司机任务信息
             */
        int MISSION = 2;
        /*
             平台运营消息
              */
        int OPERATING = 3;

        /*
             弹框消息
              */
        int OTHER = 4;
    }

    /**
     * NETWORK_BROKEN is negative, which keeps it apart from the positive INVALID_TOKEN code.
     */
    public interface KopError {
        /*
            网络错误
             */
        int NETWORK_BROKEN = -1000;
        /*
            请求token不合法，用户凭证失效被踢
             */
        int INVALID_TOKEN = 999312;
    }

    public interface CategorieType {
        /*
            系统补单
             */
        int SYSTEM = 0;
        /*
            人工补单
             */
        int MANUAL = 1;
        /*
            索赔退款
             */
        int WITHDRAW = 2;
    }

    /**
     * Only the success (2) and failure (3) callback codes are named; any other code falls through
     * a check on these two.
     */
    public interface Didi19PayCode {
        /*
            19付SDK-回调-成功
             */
        int DDPSDK_CODE_SUCCESS = 2;
        /*
            19付SDK-回调-失败
             */
        int DDPSDK_CODE_FAILD = 3;
    }

    /**
     * Numbering starts at 1, so 0 is not a valid car type. Other is 6, placed between truck and
     * van codes rather than last.
     */
    public interface OrderCarType {
        /**
         * "小面包车"
         */
        int MiniVan = 1;
        /**
         * "中面包车"
         */
        int MediumVan = 2;
        /**
         * 小挂车
         */
        int VotSmallflatbedtruck = 3;
        /**
         * 中挂车
         */
        int Mediumflatbedtruck = 4;
        /**
         * 大平板车
         */
        int Vot42Truck = 5;

        /**
         * 其他
         */
        int Other = 6;
        /**
         * 依维柯
         */
        int VotIvec = 7;
        /**
         * 4-2 厢货
         */
        int Vot42Van = 8;
    }
}
