/*
 * Single-method callback that receives a router Result.
 */
package com.didi.drn.router.adapter;

import org.jetbrains.annotations.NotNull;

public interface DRNRouterCallback {

  void onResult(@NotNull Result result);
}
