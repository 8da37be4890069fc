/*
 * Declares a bundle loader that can report a long attempt ID.
 */
package com.facebook.drn.trace;

public interface RouteAwareJSBundleLoader {
  long getAttemptId();
}
