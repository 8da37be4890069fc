/*
 * Web page request received by sticky subscribers in WebViewActivity and WebViewFragmentV2,
 * carrying url, title, pass-through params and a reload flag.
 */
package com.didiglobal.express.driver.event;

import java.util.Map;

/**
 * WebView中数据处理
 *
 */
public class NotifyWebEvent {
    //url 地址
    public String url;
    //标题
    public String name;
    //透传参
    public Map<String, Object> param;
    //是否需要刷新页面
    public boolean isReload;

    /**
     * Prints param through the map's own toString.
     */
    @Override
    public String toString() {
        return "NotifyWebEvent{" +
                "url='" + url + '\'' +
                ", name='" + name + '\'' +
                ", param=" + param +
                ", isReload=" + isReload +
                '}';
    }
}
