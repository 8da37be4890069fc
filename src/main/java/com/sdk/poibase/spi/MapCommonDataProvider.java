package com.sdk.poibase.spi;

import com.didichuxing.foundation.spi.annotation.ServiceProviderInterface;

/**
 * 用于判断依赖mapcommon的模块是否可用
 */
@ServiceProviderInterface
public interface MapCommonDataProvider {

    /**
     * 是否可用
     */
    boolean isAvailable();
}
