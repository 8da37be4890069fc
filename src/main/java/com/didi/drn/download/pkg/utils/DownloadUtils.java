/*
 * Declares only a public no-argument constructor, with no state or methods.
 */
package com.didi.drn.download.pkg.utils;

public final class DownloadUtils {

  public DownloadUtils() {}
}
