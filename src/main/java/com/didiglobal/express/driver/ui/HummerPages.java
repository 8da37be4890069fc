/*
 * Script file names of Hummer pages; HomeFragment appends a name to Env.getHummerRoot() to form a
 * page url.
 */
package com.didiglobal.express.driver.ui;

public interface HummerPages {

    String PAGE_TAB_NEWS = "NewsPage.js";                           // 消息
    /**
     * Loaded by HomeFragment.loadMainPage when the new-driver notify event arrives.
     */
    String PAGE_MAIN_PAGE = "MainPage.js";                          // 主页Hummer
    String PAGE_EXPRESS_PROCESS = "ExpressProcessPage.js";          // 快件处理
    String PAGE_ORDER_PROCESS = "OrderProcess.js";                  // 订单处理
    String PAGE_COMMIT_ORDER_FEE = "CommitOrderFeePage.js";         // 提交订单费用
    /**
     * Same label as PAGE_EXPRESS_PROCESS but a different script file.
     */
    String PAGE_EXPRESS_PROCESS_V2 = "ExpressProcessV2Page.js";     // 快件处理
    String PAGE_HELP_PROCESS = "HelpProcessPage.js";
    String PAGE_Express_ORDER_ACCEPT = "ExpressAcceptPage.js";      // 快件接单页
    String PAGE_ORDER_DETAIL = "OrderDetail.js";                    // 订单详情
    String PAGE_HOT_MAP = "HotMapPage.js";                          // 热力图
    String PAGE_ORDER_ACCEPT = "OrderAcceptPage.js";                //接单页
    String PPAGE_VISITOR_TASKS  = "VisitorTasksPage.js";            //访客任务列表
    String PAGE_VISITOR = "VisitorHomePage.js";                     //访客首页
    String PAGE_VISITOR_MESSAGE = "VisitorMessagePage.js"; //消息页
    String PAGE_PAYMENT = "PaymentPage.js";;      // 付款页
    String PAGE_TAB_USER_CENTER_V2 = "UserCenterV2Page.js";  // 个人中心
    String PAGE_TAB_REWARD = "RewardPage.js";                // 奖励
    String PAGE_CONTACT_SUPER = "ContactListPage.js";        // 联系客服
    String PAGE_ORDER_PROCESS_V3 = "OrderProcessV3Page.js";     // 订单处理
    String CAR_POOL_PAGE_ORDER_PROCESS_V2 = "CarpoolOrderListV2Page.js"; // 拼车订单列表页
    String PAGE_NEW_ASSURE = "NewDriverAssurePage.js"; //新司机保障页
}
