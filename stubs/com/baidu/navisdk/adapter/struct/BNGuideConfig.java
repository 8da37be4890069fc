/* Stand-in for the navigation SDK (outside code that can't be had; the navigation engine is a plain stand-in): written from its callers. */
package com.baidu.navisdk.adapter.struct;

import android.os.Bundle;

import com.baidu.navisdk.adapter.IBNRouteGuideManager;

public class BNGuideConfig {
    public final Bundle params;
    public final IBNRouteGuideManager.NaviAddViewCallback aboveBottomView;

    BNGuideConfig(Builder b) {
        params = b.params;
        aboveBottomView = b.aboveBottomView;
    }

    public static class Builder {
        private Bundle params;
        private IBNRouteGuideManager.NaviAddViewCallback aboveBottomView;

        public Builder params(Bundle params) {
            this.params = params;
            return this;
        }

        public Builder addAboveBottomView(IBNRouteGuideManager.NaviAddViewCallback callback) {
            this.aboveBottomView = callback;
            return this;
        }

        public BNGuideConfig build() {
            return new BNGuideConfig(this);
        }
    }
}
