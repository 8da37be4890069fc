/*
 * Integer codes that classify a failed attempt, running from 0x0001 to 0x000B with no gaps or
 * repeats, and no constant uses zero. All are compile-time constants, so code that reads them
 * inlines the values and must be recompiled when one changes.
 */
package com.didiglobal.rabbit.bridge;

/**
 * 统一的错误分类码。
 */
public final class RetryErrorClassCode {

    public static final int DNS_FAILURE = 0x0001;

    /** 连接阶段失败（未建链成功） */
    public static final int CONNECTION_FAILURE = 0x0002;

    /** 显式连接超时（Connect phase exceeded limit） */
    public static final int CONNECT_TIMEOUT = 0x0003;

    /** 读超时 */
    public static final int READ_TIMEOUT = 0x0004;

    /** 写超时 */
    public static final int WRITE_TIMEOUT = 0x0005;

    public static final int CALL_TIMEOUT = 0x0006;

    public static final int SSL_FAILURE = 0x0007;

    /** 服务返回 HTTP 408 */
    public static final int HTTP_408 = 0x0008;

    /** 服务返回 HTTP 429 */
    public static final int HTTP_429 = 0x0009;

    /** 服务返回 HTTP 5xx */
    public static final int HTTP_5XX = 0x000A;

    public static final int UNKNOWN_IO = 0x000B;
}
