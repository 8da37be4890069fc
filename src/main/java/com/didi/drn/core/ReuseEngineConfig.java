package com.didi.drn.core;

import org.jetbrains.annotations.NotNull;

/**
 * Subclasses decide per container host whether an engine is reused.
 */
public abstract class ReuseEngineConfig {

    /**
     * 给drn配置engine复用功能
     * @param host 容器的host
     * @return engine是否可以复用
     */
    public abstract boolean canReuseEngine(@NotNull String host);
}
