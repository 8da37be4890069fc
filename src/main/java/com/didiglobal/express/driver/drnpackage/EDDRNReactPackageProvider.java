/*
 * Supplies extra React Native packages to the DRN container. The class is registered as a
 * DRNReactPackageProvider service through the SPI annotation so it can be found.
 */
package com.didiglobal.express.driver.drnpackage;

import androidx.annotation.Keep;

import com.didi.drn.api.core.DRNReactPackageProvider;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.draberio.common.router.turbomodule.DRNCommonRouterPackage;
import com.facebook.react.ReactPackage;
import com.horcrux.svg.SvgPackage;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

@ServiceProvider(value = {DRNReactPackageProvider.class})
@Keep
public final class EDDRNReactPackageProvider implements DRNReactPackageProvider {

    @Override
    @NotNull
    public Set<ReactPackage> addReactPackage() {
        // Returns a new set on each call, holding DRNEDPackage, the SVG package and the common
        // router package.
        HashSet<ReactPackage> packages = new HashSet<>();
        DRNEDPackage drnedPackage = new DRNEDPackage();
        packages.add(drnedPackage);
        SvgPackage svgPackage = new SvgPackage();
        packages.add(svgPackage);
        packages.add(new DRNCommonRouterPackage());
        return packages;
    }

}
