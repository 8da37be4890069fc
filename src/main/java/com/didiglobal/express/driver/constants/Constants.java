/*
 * Holds string constants used as shared key names. Because they are compile-time constants, each
 * referencing class has their values inlined at build time.
 */
package com.didiglobal.express.driver.constants;

/**
 * 常量
 */
public class Constants {

    public static final String MEMORY_WX_SHARE_INFO = "memory__wx_share_info";

    public static final String DEVELOPER_DISABLE_REST_DRN = "developer_disable_rest_drn";

    public static final String DEVELOPER_SHOW_PAGE_INFO = "developer_show_page_info";

    public static final String HUMMER_NAMESPACE = "_HUMMER_SDK_NAMESPACE_DEFAULT_";

    public static final String FREIGHT_DEVELOPER_RIGHTS = "freight_developer_rights";
}
