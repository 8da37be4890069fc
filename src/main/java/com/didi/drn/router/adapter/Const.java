/*
 * Holds string constants for the router adapter: a host and path pair for routing URIs, keys for
 * page, URL, bundle, delegate and pause parameters, and a default container class name. All
 * members are static, and INSTANCE is a lone object with no state.
 */
package com.didi.drn.router.adapter;

import org.jetbrains.annotations.NotNull;

public final class Const {

  @NotNull
  public static final Const INSTANCE = new Const();

  @NotNull
  public static final String SCHEME_DRN_HOST = "router";

  @NotNull
  public static final String SCHEME_DRN_PATH = "/page";

  @NotNull
  public static final String DRN_DEV_PATH = "dev";

  @NotNull
  public static final String DRN = "drn";

  @NotNull
  public static final String DRN_URL_PARAM = "drnUrl";

  @NotNull
  public static final String DRN_URLS_PARAM = "drnURLs";

  @NotNull
  public static final String DRN_PAGE_PARAM = "drnPage";

  @NotNull
  public static final String DRN_INSTANCE_CONFIG = "DRN_INSTANCE_CONFIG";

  @NotNull
  public static final String DRN_BUNDLE_PARAM = "drnBundle";

  @NotNull
  public static final String DRN_DELEGATE_PARAM = "drnDelegate";

  @NotNull
  public static final String DRN_ENGINE_SHOULD_PAUSE_PARAM = "drnShouldPause";

  @NotNull
  public static final String DRN_CONTAINER_DELEGATE = "DRN_CONTAINER_DELEGATE";

  @NotNull
  public static final String DRN_IS_NEW_BUNDLE_MANAGER_PARAM = "isNewBundleManager";

  /**
   * Fully qualified class name held as a string rather than as a class reference.
   */
  @NotNull
  public static final String DRN_DEFAULT_CONTAINER = "com.didi.drn.container.DRNActivity";
}
