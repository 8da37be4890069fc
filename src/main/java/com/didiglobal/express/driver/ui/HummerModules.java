/*
 * Module id values; HomeFragment.createPage stores INDEX in the page params under KEY.
 */
package com.didiglobal.express.driver.ui;

public interface HummerModules {
    String KEY = "moduleID";

    String INDEX = "index";                 // 首页
    String ORDER = "order";                 // 订单
    String SETTING = "setting";             // 设置
    String RECRUIT = "recruit";             // 招募
    String SUPPORT = "support";             // 服务
}
