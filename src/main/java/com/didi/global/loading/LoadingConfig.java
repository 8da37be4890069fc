/*
 * Holds loading display settings (start delay, background color, render type, extras, cancelable
 * flag, gravity), built through a Builder that is prefilled with defaults. merge overlays a second
 * config onto this one and skips values that look unset, so a holder's base settings can be
 * refined per call. Instances are mutable, and the Builder hands back the very object it edits.
 */
package com.didi.global.loading;

import android.os.Bundle;
import android.view.Gravity;

import java.util.Arrays;

public class LoadingConfig {

    private long startDelay;
    private int backgroundColor;
    private LoadingRenderType renderType;
    private Bundle extras;
    private boolean cancelable;
    private int gravity;

    public static final int DEFAULT_COLOR = 0x4CFFFFFF;

    /**
     * Defaults are a 300 ms delay, bottom gravity, animation rendering and DEFAULT_COLOR;
     * cancelable stays false and extras stays null.
     */
    public static Builder newBuilder() {
        LoadingConfig config = new LoadingConfig();
        // 初始状态设置延迟300毫秒
        config.setStartDelay(300);
        // 默认为底部对齐
        config.setGravity(Gravity.BOTTOM);
        // 默认为动画
        config.setRenderType(LoadingRenderType.ANIMATION);
        // 默认的半透明白色背景颜色
        config.setBackgroundColor(DEFAULT_COLOR);
        return new Builder(config);
    }

    /**
     * 把config合入到当前配置里
     */
    public void merge(LoadingConfig config) {
        if (null == config) {
            return;
        }

        // Zero or negative delays count as unset, so merge cannot clear a delay back to 0.
        if (config.getStartDelay() > 0) {
            setStartDelay(config.getStartDelay());
        }

        // Copied unconditionally: merging a config whose cancelable is false turns cancelable off
        // here too.
        setCancelable(config.isCancelable());

        if (null != config.getRenderType()) {
            setRenderType(config.getRenderType());
        }

        // 0 counts as unset, so a fully transparent black color (value 0) cannot be merged in.
        if (0 != config.getBackgroundColor()) {
            setBackgroundColor(config.getBackgroundColor());
        }

        // A value of 0 is skipped; otherwise setGravity still accepts only TOP or BOTTOM.
        if (0 != config.getGravity()) {
            setGravity(config.getGravity());
        }
        if (null != config.getExtras()) {
            Bundle extraBundle = getExtras();
            // Existing extras are updated in place with putAll, so the Bundle already held here
            // changes for anyone else holding it; when there are none, the other config's Bundle
            // object itself is adopted.
            if (null != extraBundle) {
                extraBundle.putAll(config.getExtras());
            } else {
                setExtras(config.getExtras());
            }
        }
    }


    public long getStartDelay() {
        return startDelay;
    }

    /**
     * Private, yet reachable from the nested Builder, so outside code can set the delay only
     * through the Builder.
     */
    private void setStartDelay(long startDelayed) {
        this.startDelay = startDelayed;
    }

    public LoadingRenderType getRenderType() {
        return renderType;
    }

    public void setRenderType(LoadingRenderType renderType) {
        this.renderType = renderType;
    }

    public Bundle getExtras() {
        return extras;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }


    public boolean isCancelable() {
        return cancelable;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        // Any other value, including combined flags such as TOP | CENTER_HORIZONTAL, is ignored
        // and the previous gravity is kept.
        if (gravity == Gravity.TOP || gravity == Gravity.BOTTOM) {
            this.gravity = gravity;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LoadingConfig that = (LoadingConfig) o;
        // backgroundColor is left out, so configs that differ only in color are equal; hashCode
        // omits it as well, which keeps the two consistent.
        return cancelable == that.cancelable &&
                gravity == that.gravity &&
                startDelay == that.startDelay &&
                renderType == that.renderType &&
                equals(extras, that.extras);
    }

    private static boolean equals(Object o1, Object o2) {
        return o1 == o2 || (o1 != null && o1.equals(o2));
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{renderType, extras, cancelable, gravity, startDelay});
    }

    public static class Builder {
        private LoadingConfig config;

        Builder(LoadingConfig loadingConfig) {
            this.config = loadingConfig;
        }

        public Builder startDelay(long startDelay) {
            config.setStartDelay(startDelay);
            return this;
        }

        public Builder renderType(LoadingRenderType type) {
            config.setRenderType(type);
            return this;
        }

        public Builder extras(Bundle extras) {
            config.setExtras(extras);
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            config.setCancelable(cancelable);
            return this;
        }

        public Builder gravity(int gravity) {
            config.setGravity(gravity);
            return this;
        }

        public Builder backgroundColor(int color) {
            config.setBackgroundColor(color);
            return this;
        }

        /**
         * Returns the same instance the Builder edits, so later Builder calls still change the
         * config that was already built.
         */
        public LoadingConfig build() {
            return config;
        }
    }



}
