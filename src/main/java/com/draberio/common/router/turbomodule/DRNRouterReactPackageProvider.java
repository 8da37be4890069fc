package com.draberio.common.router.turbomodule;

import com.didi.drn.api.core.DRNReactPackageProvider;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.facebook.react.ReactPackage;

import org.jetbrains.annotations.NotNull;

import java.util.LinkedHashSet;
import java.util.Set;

/** Brings the JS router package into every DRN engine (listed in the SPI registry). */
@ServiceProvider(DRNReactPackageProvider.class)
public final class DRNRouterReactPackageProvider implements DRNReactPackageProvider {
    @Override
    @NotNull
    public Set<ReactPackage> addReactPackage() {
        Set<ReactPackage> packages = new LinkedHashSet<>();
        packages.add(new DRNCommonRouterPackage());
        return packages;
    }
}
