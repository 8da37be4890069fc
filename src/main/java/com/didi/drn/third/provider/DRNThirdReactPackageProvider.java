/*
 * Supplies a set of third-party React Native packages (image loading, network info, shadows,
 * gradients, screens, animation, safe areas, gestures, Lottie, web views, clipboard) through the
 * DRNReactPackageProvider interface. The ServiceProvider annotation marks the class as an
 * implementation of that interface.
 */
package com.didi.drn.third.provider;

import com.BV.LinearGradient.LinearGradientPackage;
import com.airbnb.android.react.lottie.LottiePackage;
import com.didi.drn.api.core.DRNReactPackageProvider;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.dropShadow.DropShadowPackage;
import com.dylanvann.fastimage.FastImageViewPackage;
import com.facebook.react.ReactPackage;
import com.reactnativecommunity.clipboard.ClipboardPackage;
import com.reactnativecommunity.netinfo.NetInfoPackage;
import com.reactnativecommunity.webview.RNCWebViewPackage;
import com.swmansion.gesturehandler.RNGestureHandlerPackage;
import com.swmansion.reanimated.ReanimatedPackage;
import com.swmansion.rnscreens.RNScreensPackage;
import com.th3rdwave.safeareacontext.SafeAreaContextPackage;

import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

@ServiceProvider(DRNReactPackageProvider.class)
public final class DRNThirdReactPackageProvider implements DRNReactPackageProvider {

  @Override
  @NotNull
  public Set<ReactPackage> addReactPackage() {
    // A LinkedHashSet keeps insertion order, so packages come back in the order added; each call
    // builds fresh package instances.
    Set<ReactPackage> packages = new LinkedHashSet<>();
    packages.add(new FastImageViewPackage());
    packages.add(new NetInfoPackage());
    packages.add(new DropShadowPackage());
    packages.add(new LinearGradientPackage());
    packages.add(new RNScreensPackage());
    packages.add(new ReanimatedPackage());
    packages.add(new SafeAreaContextPackage());
    packages.add(new RNGestureHandlerPackage());
    packages.add(new LottiePackage());
    packages.add(new RNCWebViewPackage());
    packages.add(new ClipboardPackage());
    return packages;
  }
}
