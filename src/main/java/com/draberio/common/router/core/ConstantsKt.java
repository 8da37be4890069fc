/*
 * Holds only string constants for DRN routing and has no behavior. The values mix camelCase, upper
 * snake case and prefixed forms, so every value must be matched exactly as written.
 */
package com.draberio.common.router.core;

import org.jetbrains.annotations.NotNull;

/**
 * DRN 路由相关常量定义
 */
public final class ConstantsKt {

    @NotNull
    public static final String DRN = "drn";

    /**
     * Unlike the other values, this one carries a DNav_ prefix.
     */
    @NotNull
    public static final String REQUEST_BUILD_URI = "DNav_request_build_uri";

    @NotNull
    public static final String DRN_USE_NEW_ROUTER = "useNewRouter";

    /**
     * Unlike the other keys, the value equals the constant's own name.
     */
    @NotNull
    public static final String DRN_DISABLE_SWIPE_BACK = "DRN_DISABLE_SWIPE_BACK";

    @NotNull
    public static final String DRN_NA_ROOT_TAG = "naRouterTag";

    @NotNull
    public static final String DRN_MODULE_NAME = "moduleName";

    @NotNull
    public static final String DRN_BUNDLE_NAME = "bundleName";

    @NotNull
    public static final String DRN_NAV_ACTION = "drnNavAction";

    @NotNull
    public static final String PARAM_BIZ_URL = "drnURLs";

    @NotNull
    public static final String PARAM_DRN_PAGE = "drnPage";

    @NotNull
    public static final String PARAM_DRN_BUNDLE = "drnBundle";
}
