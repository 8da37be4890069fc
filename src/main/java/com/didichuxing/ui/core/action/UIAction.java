/*
 * Interface for UI operations applied to a component, plus a static helper that fills in default
 * arguments before calling execute.
 */
package com.didichuxing.ui.core.action;

import com.didichuxing.ui.core.UIComponent;

import org.jetbrains.annotations.Nullable;

/**
 * UIAction是一个UI操作对象，用来通知各个UI组件进行UI操作
 * 一个UI操作应该和一个组件关联
 */
public interface UIAction {
    /**
     * 执行UI操作
     */
    void execute(@Nullable UIComponent component, @Nullable UIComponent.UIClickCallback clickCallback);

    final class DefaultImpls {
        @SuppressWarnings("unused")
        public static void execute(UIAction uiAction, UIComponent component, UIComponent.UIClickCallback clickCallback, int mask, Object thiz) {
            if (thiz != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: execute");
            }
            if ((mask & 1) != 0) {
                component = null;
            }
            if ((mask & 2) != 0) {
                clickCallback = null;
            }

            uiAction.execute(component, clickCallback);
        }
    }
}
