/*
 * Contract for components that perform a UI operation from a JSON payload and can report a JSON
 * result through a callback.
 */
package com.didichuxing.ui.core;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

/**
 * UIAction中定义的组件实现此接口, 用来执行UI操作
 */
public interface UIComponent {
    interface UIClickCallback {
        void onResult(@Nullable String json);
    }

    void handleAction(@Nullable JSONObject payload, @Nullable UIClickCallback callback);
}
