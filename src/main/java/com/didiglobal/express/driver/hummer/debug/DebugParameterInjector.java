/*
 * Builds a plain-text dump of the user and order data held by ExpressContext and hands it to the
 * Hummer dev tools through a parameter injector. Each injector call appends to the builder it is
 * given, and nothing is kept between calls.
 */
package com.didiglobal.express.driver.hummer.debug;

import com.blankj.utilcode.util.GsonUtils;
import com.didi.hummer.devtools.HummerDevTools;
import com.didiglobal.express.driver.bean.OrderDetail;
import com.didiglobal.express.driver.hummer.export.ExpressContext;

import java.util.Map;

public class DebugParameterInjector {

    public static HummerDevTools.IParameterInjector createInjector() {
        HummerDevTools.IParameterInjector injector = new HummerDevTools.IParameterInjector() {
            @Override
            public void a(StringBuilder builder) {
                appendDebugInfo(builder);
            }
        };
        return injector;
    }


    /**
     * Each section is written only when its source is non-null, as a label line, the Gson JSON
     * text, then CRLF; with both null the builder is left unchanged.
     */
    public static void appendDebugInfo(StringBuilder builder) {
        Map<String, Object> userInfo = ExpressContext.userInfo();
        if (userInfo != null) {
            builder.append("userInfo:");
            builder.append("\n");
            String userInfoDesc = GsonUtils.toJson(userInfo);
            builder.append(userInfoDesc);
            builder.append("\r\n");
        }
        OrderDetail orderDetail = ExpressContext.orderInfo();
        if (orderDetail != null) {
            builder.append("orderInfo:");
            builder.append("\n");
            String orderInfoDesc = GsonUtils.toJson(orderDetail);
            builder.append(orderInfoDesc);
            builder.append("\r\n");
        }
    }
}
