/*
 * Gathers fixed values for routing, engine and page state, bundle names, error codes and tracking
 * events as public static final fields, with no methods. Many tracking entries come in pairs: a
 * machine key such as PAGE_VIEW and a human label such as PAGE_VIEW_NAME. Several values appear
 * under more than one field name, so a receiver that sees a value cannot always tell which field
 * supplied it.
 */
package com.didi.drn.util;

import org.jetbrains.annotations.NotNull;

/**
 * Desc: 埋点, 日志，错误 常量
 */
public final class Const {

    /**
     * This is a shared instance of a class that holds only static fields, so the instance carries
     * no state of its own.
     */
    @NotNull
    public static final Const INSTANCE = new Const();

    // ===================== 公共常量

    // drn scheme
    @NotNull
    public static final String SCHEME_DRN = "drn";

    // drn host
    @NotNull
    public static final String SCHEME_DRN_HOST = "router";

    // drn path
    @NotNull
    public static final String SCHEME_DRN_PATH = "/page";

    // drn fragment path
    @NotNull
    public static final String SCHEME_DRN_FRAGMENT_PATH = "/page/fragment";

    // JS error 分类
    public static final int DRN_JS_ERROR = -100000;
    /**
     * The soft and fatal codes each step one below the general JS error code, giving -100000,
     * -100001 and -100002, all apart from SUCCESS at 0.
     */
    public static final int DRN_JS_ERROR_SOFT = -100001;
    public static final int DRN_JS_ERROR_FATAL = -100002;

    // 是否可复用
    @NotNull
    public static final String CONST_REUSE_KEY = "reuse";

    public static final int SUCCESS = 0;

    /**
     * These are short labels that tell the JS side from the native side.
     */
    @NotNull
    public static final String JAVASCRIPT = "JS";
    @NotNull
    public static final String NATIVE = "NA";

    // drn 错误信息
    @NotNull
    public static final String JS_FILE_OPEN_ERROR =
        "JSBigFileString::fromPath - Could not open file";

    /**
     * The engine reuse modes are plain distinct ints from 0 to 4, so a new mode needs a number not
     * yet taken.
     */
    public static final int CONST_ENGINE_NOT_REUSE = 0; // 非复用
    public static final int CONST_ENGINE_PRELOAD = 1; // 预加载引擎，未使用
    public static final int CONST_ENGINE_PRELOAD_BIZ = 2;
    public static final int CONST_ENGINE_REUSE = 3; // 可复用
    public static final int CONST_ENGINE_ROUTER_REUSE = 4; // 必须复用

    // 新路由
    @NotNull
    public static final String CONST_NEW_ROUTER_KEY = "new_router";

    // 唯一引擎
    @NotNull
    public static final String CONST_PRELOAD_BIZ_KEY = "preload_biz";
    //页面状态
    public static final int CONST_PRELOADING_STATE = 0; // 正在预加载
    public static final int CONST_PRELOAD_STATE = 1; // 预加载完成
    public static final int CONST_USING_STATE = 2; // 页面正在使用
    public static final int CONST_ERROR_STATE = 5; // 页面加载错误
    public static final int CONST_FORCE_UPGRADE_STATE = 6; // 强制升级

    /**
     * This state is declared after the others, but its value 4 falls between the using state 2 and
     * the error state 5. Page states use 0, 1, 2, 4, 5 and 6, leaving 3 free.
     */
    public static final int CONST_NOT_IN_USE_STATE = 4; // 页面退出

    @NotNull
    public static final String CONST_PRE_LOAD_ENGINE_PREFIX = "PRELOAD_";
    @NotNull
    public static final String CONST_BASE_BUNDLE_NAME = "drn-base";
    /**
     * The common bundle name starts with the base bundle name, "drn-base", followed by
     * "-dependency-third-party".
     */
    @NotNull
    public static final String CONST_COMMON_BUNDLE_NAME = "drn-base-dependency-third-party";
    @NotNull
    public static final String CONST_EXCEPTION_CAUSE = "cause";// 原始异常内容
    @NotNull
    public static final String CONST_IS_FATAL = "isFatal";// 是否严重错误
    /**
     * This value uses an underscore where CONST_BASE_BUNDLE_NAME uses a hyphen, so
     * "drn-base".startsWith("drn_base") is false and neither can stand in for the other.
     */
    @NotNull
    public static final String CONST_BASE_BUNDLE_PREFIX = "drn_base";
    /**
     * Only 1 and 2 are defined as view stack modes, so 0 matches neither.
     */
    public static final int CONST_VIEW_STACK_MODE_IS_STACK = 1; // 为栈结构
    public static final int CONST_VIEW_STACK_MODE_IS_FRONT_AND_BACKGROUND = 2; // 前后台结构

    // =========getEngine 事件======================
    @NotNull
    public static final String GET_ENGINE = "get_engine";
    @NotNull
    public static final String GET_ENGINE_START = "getEngineStart";
    @NotNull
    public static final String GET_ENGINE_END = "getEngineEnd";

    @NotNull
    public static final String METRIC = "metric";
    @NotNull
    public static final String STAGE = "stage";

    @NotNull
    public static final String TRACK_END = "end";
    //===========fcp trace============
    @NotNull
    public static final String GET_ENGINE_START_FCP = "GetEngineStart";
    @NotNull
    public static final String OPEN_PAGE_FCP = "OpenPage";
    @NotNull
    public static final String PAGE_FIRST_RENDER_FCP = "PageFirstRender";
    @NotNull
    public static final String PAGE_RENDER_FCP = "PageRender";
    /**
     * "GetEngineEnd" differs from GET_ENGINE_END's "getEngineEnd" only in the case of its first
     * letter, and the start pair differs the same way. A case-sensitive match therefore keeps the
     * FCP trace apart from the get_engine stages.
     */
    @NotNull
    public static final String GET_ENGINE_END_FCP = "GetEngineEnd";
    //=====　获取详情事件  =======================
    @NotNull
    public static final String FETCH_BUNDLE_START = "FetchBundleStart";
    /**
     * This value is camel case with a capital first letter, unlike the snake_case
     * "fetch_bundle_end" held by DRN_FETCH_BUNDLE_END.
     */
    @NotNull
    public static final String FETCH_BUNDLE_END = "FetchBundleEnd";
    @NotNull
    public static final String PAGE_RENDER_START = "PageRenderStart";
    @NotNull
    public static final String PAGE_RENDER_END = "PageRenderEnd";

    //======= openpage start=========
    @NotNull
    public static final String OPEN_PAGE = "open_page";
    @NotNull
    public static final String OPEN_PAGE_START = "openPageStart";
    @NotNull
    public static final String RENDER = "render";
    @NotNull
    public static final String RENDER_START = "renderStart";
    @NotNull
    public static final String RENDER_FINISH = "renderFinish";


    /**
     * The word order differs from BASE_BUNDLE_LOAD_START, "LoadBaseBundleStart" against
     * "baseBundleLoadStart", so the two never match.
     */
    @NotNull
    public static final String LOAD_BASE_BUNDLE_START = "LoadBaseBundleStart";
    @NotNull
    public static final String LOAD_BASE_BUNDLE_END = "LoadBaseBundleEnd";
    @NotNull
    public static final String LOAD_BIZ_BUNDLE_START = "LoadBizBundleStart";
    @NotNull
    public static final String LOAD_BIZ_BUNDLE_END = "LoadBizBundleEnd";
    @NotNull
    public static final String PAGE_VIEW = "page_view";
    @NotNull
    public static final String PAGE_VIEW_NAME = "页面访问";
    /**
     * This holds the same value, "page_view", as PAGE_VIEW.
     */
    @NotNull
    public static final String DRN_PAGE_VIEW = "page_view";
    /**
     * This differs from PAGE_FCP only in case: "page_fcp" against "page_FCP".
     */
    @NotNull
    public static final String PAGE_FCP_OLD = "page_fcp";
    /**
     * This holds the same value, "FCP", as the FCP field further down.
     */
    @NotNull
    public static final String PAGE_FCP_NAME = "FCP";
    @NotNull
    public static final String PAGE_FCP = "page_FCP";
    @NotNull
    public static final String PAGE_FSR = "page_FSR";
    @NotNull
    public static final String PAGE_RENDER = "page_render";
    @NotNull
    public static final String PAGE_QUIT = "page_quit";
    @NotNull
    public static final String PAGE_QUIT_NAME = "页面退出";
    @NotNull
    public static final String BASE_BUNDLE_LOAD_START = "baseBundleLoadStart";
    @NotNull
    public static final String BASE_BUNDLE_LOAD_END = "baseBundleLoadEnd";
    @NotNull
    public static final String BIZ_BUNDLE_REQUEST_START = "bizBundleRequestStart";
    @NotNull
    public static final String BIZ_BUNDLE_REQUEST_END = "bizBundleRequestEnd";
    @NotNull
    public static final String BIZ_BUNDLE_LOAD_START = "bizBundleLoadStart";
    @NotNull
    public static final String BIZ_BUNDLE_LOAD_END = "bizBundleLoadEnd";

    @NotNull
    public static final String DRN_PAGE_BACK_PRESSED = "back_pressed";

    /**
     * This holds the same value, "page_quit", as PAGE_QUIT.
     */
    @NotNull
    public static final String DRN_PAGE_QUIT = "page_quit";

    @NotNull
    public static final String DRN_PAGE_RENDER_START = "page_render_start";

    @NotNull
    public static final String DRN_PAGE_RENDER_END = "page_render_end";

    @NotNull
    public static final String DRN_FETCH_BUNDLE_START = "fetch_bundle_start";

    @NotNull
    public static final String DRN_FETCH_BUNDLE_END = "fetch_bundle_end";

    @NotNull
    public static final String DRN_FETCH_ENGINE_START = "fetch_engine_start";

    @NotNull
    public static final String DRN_ENGINE_BUNDLE_LOAD_START = "engine_bundle_load_start";

    @NotNull
    public static final String DRN_ENGINE_BUNDLE_LOAD_END = "engine_bundle_load_end";

    @NotNull
    public static final String DRN_FETCH_ENGINE_END = "fetch_engine_end";

    /**
     * The value is "drn_app_background", not a form of the field name, so a search for the sent
     * value must use that string.
     */
    @NotNull
    public static final String DRN_DRN_PAGE_PAUSE = "drn_app_background";

    @NotNull
    public static final String DRN_SDK_INIT = "sdk_init";



    //消息通道  分类

    @NotNull
    public static final String DRN_DRN_PAGE_ERROR = "drn_page_error";

    @NotNull
    public static final String ENGINE_BUNDLE_LOAD = "engine_bundle_load";
    @NotNull
    public static final String BUNDLE_FETCH_BIZ = "bundle_fetch_biz";
    /**
     * This label, "Biz Bundle 下载", is the same as BUNDLE_DOWNLOAD_BIZ_NAME, although their keys
     * differ.
     */
    @NotNull
    public static final String BUNDLE_FETCH_BIZ_NAME = "Biz Bundle 下载";

    @NotNull
    public static final String BUNDLE_LOAD_BIZ = "bundle_load_biz";
    @NotNull
    public static final String BUNDLE_LOAD_BIZ_NAME = "Biz Bundle 加载";

    @NotNull
    public static final String BUNDLE_LOAD_BASE = "bundle_load_base";
    @NotNull
    public static final String BUNDLE_LOAD_BASE_NAME = "Base Bundle 加载";

    /**
     * Both download keys carry a "drn_" prefix that the fetch and load keys above do not have.
     */
    @NotNull
    public static final String BUNDLE_DOWNLOAD_BASE = "drn_bundle_download_base";
    @NotNull
    public static final String BUNDLE_DOWNLOAD_BASE_NAME = "Base Bundle 下载";
    @NotNull
    public static final String BUNDLE_DOWNLOAD_BIZ = "drn_bundle_download_biz";
    @NotNull
    public static final String BUNDLE_DOWNLOAD_BIZ_NAME = "Biz Bundle 下载";

    /**
     * The label is camel case, "drawError", while its key below is snake_case,
     * "dispatch_draw_error".
     */
    @NotNull
    public static final String DISPATCH_DRAW_ERROR_NAME = "drawError";

    @NotNull
    public static final String DISPATCH_DRAW_ERROR = "dispatch_draw_error";
    @NotNull
    public static final String FCP = "FCP";
    @NotNull
    public static final String BACKGROUND_TIMEOUT_RELOAD = "background_timeout_reload";

    /**
     * This value, like PAGE_ENFORCE_UPGRADE and PAGE_RELOAD, begins with "drn_page_error". A
     * prefix check on DRN_DRN_PAGE_ERROR's value therefore matches all three as well as that key
     * itself.
     */
    @NotNull
    public static final String PAGE_ENFORCE_UPGRADE_SHOW = "drn_page_error_enforce_upgrade_show";

    @NotNull
    public static final String PAGE_ENFORCE_UPGRADE = "drn_page_error_enforce_upgrade";

    @NotNull
    public static final String PAGE_ENFORCE_UPGRADE_NAME = "强制升级";

    @NotNull
    public static final String PAGE_RELOAD = "drn_page_error_reload";

    @NotNull
    public static final String PAGE_RELOAD_NAME = "错误兜底页重试";

}
