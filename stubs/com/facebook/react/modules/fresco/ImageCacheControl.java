// Stand-in for React Native 0.77's com.facebook.react.modules.fresco.ImageCacheControl (an image
// source's cache policy), which react-android 0.76.5 -- the version the registry serves -- lacks.
package com.facebook.react.modules.fresco;

public enum ImageCacheControl {
    DEFAULT,
    RELOAD,
    FORCE_CACHE,
    ONLY_IF_CACHED
}
