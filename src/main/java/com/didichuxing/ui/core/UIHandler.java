/*
 * Contract for dispatching UIAction objects with extra arguments and for registering one nullable
 * listener that receives click results as JSON strings.
 */
package com.didichuxing.ui.core;

import com.didichuxing.ui.core.action.UIAction;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface UIHandler {
    interface UIClickListener {
        void onClick(@Nullable String json);
    }

    /**
     * 分发UI操作
     */
    void dispatch(@NotNull UIAction action, @NotNull Object... args);

  /**
   * 设置UI事件监听器
   */
  void setClickListener(@Nullable UIClickListener clickListener);
}
