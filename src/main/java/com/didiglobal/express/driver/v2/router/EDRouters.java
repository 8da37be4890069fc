package com.didiglobal.express.driver.v2.router;

import org.jetbrains.annotations.NotNull;

public final class EDRouters {

    /**
     * Shared instance of a class whose members are all static constants, so it holds no state.
     */
    @NotNull
    public static final EDRouters INSTANCE = new EDRouters();

    @NotNull
    public static final String SCHEME_ED = "ed";
    @NotNull
    public static final String HOST_ROUTER = "router";
    @NotNull
    public static final String PATH_FRAGMENT_PREFIX = "/fragment/";
    @NotNull
    public static final String PATH_BAIDU_PRO_NAVI_V2 = PATH_FRAGMENT_PREFIX + "baidu_pro_navi_v2";
    @NotNull
    public static final String PATH_DRN_V2 = PATH_FRAGMENT_PREFIX + "drn_v2";
    @NotNull
    public static final String PATH_QR_SCANNER_V2 = PATH_FRAGMENT_PREFIX + "qr_scanner_v2";
    @NotNull
    public static final String PATH_WEBVIEW_V2 = PATH_FRAGMENT_PREFIX + "webview_v2";
    @NotNull
    public static final String PATH_H5_QR_SCANNER_V2 = PATH_FRAGMENT_PREFIX + "h5_qr_scanner_v2";
    /**
     * All these strings are compile-time constants and get inlined into callers, so code using
     * them must be recompiled after a change.
     */
    @NotNull
    public static final String ROUTE_BAIDU_PRO_NAVI_V2 = SCHEME_ED + "://" + HOST_ROUTER + PATH_BAIDU_PRO_NAVI_V2;
    @NotNull
    public static final String ROUTE_DRN_V2 = SCHEME_ED + "://" + HOST_ROUTER + PATH_DRN_V2;
    @NotNull
    public static final String ROUTE_QR_SCANNER_V2 = SCHEME_ED + "://" + HOST_ROUTER + PATH_QR_SCANNER_V2;
    @NotNull
    public static final String ROUTE_WEBVIEW_V2 = SCHEME_ED + "://" + HOST_ROUTER + PATH_WEBVIEW_V2;
    @NotNull
    public static final String ROUTE_H5_QR_SCANNER_V2 = SCHEME_ED + "://" + HOST_ROUTER + PATH_H5_QR_SCANNER_V2;

}
