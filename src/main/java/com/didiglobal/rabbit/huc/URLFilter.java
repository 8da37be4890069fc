package com.didiglobal.rabbit.huc;

import java.io.IOException;
import java.net.URL;

/**
 * 自定义的URL筛选器，用于检查即将被请求的URL是否合法。
 */
@Deprecated
public interface URLFilter {

    /**
     * 检查给定的URL是否可通过。
     *
     * @param url 待检查的URL
     * @throws IOException 如果给定的URL不合法
     */
    void filter(URL url) throws IOException;
}
