/*
 * Holds the string keys and the default bundle name used when passing DRN page and bundle data.
 * The INSTANCE singleton carries no state, and nothing here reads or checks the values.
 */
package com.didiglobal.express.driver.v2.constants;

import org.jetbrains.annotations.NotNull;

public final class DRNConst {
    @NotNull
    public static final DRNConst INSTANCE = new DRNConst();

    @NotNull
    public static final String MODULE_NAME = "module_name";

    @NotNull
    public static final String PAGE_PARAMS = "page_params";

    @NotNull
    public static final String BUNDLE_URL = "bundle_url";

    @NotNull
    public static final String USE_NEW_ROUTER = "useNewRouter";

    @NotNull
    public static final String BUNDLE_NAME = "bundle_name";

    @NotNull
    public static final String DEFAULT_BUNDLE_NAME = "drn-hy-freight-driver";

    @NotNull
    public static final String BUNDLE_KEY_LINK = "BUNDLE_KEY_LINK";

    @NotNull
    public static final String DRN_BUNDLE = "drnBundle";

    @NotNull
    public static final String DRN_PAGE = "drnPage";
}
