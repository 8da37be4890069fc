/*
 * Service-provider entry registered under DRNReactPackageProvider through the ServiceProvider
 * annotation; each call returns a new insertion-ordered set holding a single fresh
 * DRNPickerPackage.
 */
package com.didi.drn.picker.drnpackage;

import com.didi.drn.api.core.DRNReactPackageProvider;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.facebook.react.ReactPackage;

import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

@ServiceProvider(DRNReactPackageProvider.class)
public final class DRNPickerProvider implements DRNReactPackageProvider {
    @Override
    @NotNull
    public Set<ReactPackage> addReactPackage() {
        Set<ReactPackage> packageSet = new LinkedHashSet<>();
        packageSet.add(new DRNPickerPackage());
        return packageSet;
    }
}
