package com.didi.global.loading;

import com.didi.global.loading.render.GradientLoadingRender;

/** How a loading shows; each type makes its render. */
public enum LoadingRenderType {
    ANIMATION {
        @Override
        public ILoadingRender createRender() {
            return new GradientLoadingRender();
        }
    };

    public abstract ILoadingRender createRender();
}
