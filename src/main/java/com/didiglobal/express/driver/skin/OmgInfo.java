package com.didiglobal.express.driver.skin;

import java.io.Serializable;
import java.util.Map;

/**
 * 埋点数据
 */
public class OmgInfo implements Serializable {

    /**
     * 埋点事件类型： 1：曝光 2：点击 3：关闭
     */
    public int[] event_type;

    /**
     * 埋点详情事件
     */
    public Map<String, Object> ext_attrs;

    /**
     * eventType=1 事件：曝光
     */
    public static final int EXPOSURE = 1;

    /**
     * eventType=2 事件：点击
     */
    public static final int CLICK = 2;


    /**
     * eventType=3 事件：关闭
     */
    public static final int CLOSE = 3;
}
