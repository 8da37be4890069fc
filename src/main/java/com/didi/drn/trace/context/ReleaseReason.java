/*
 * Three release reasons: destroy, reload and FCP timeout.
 */
package com.didi.drn.trace.context;

public enum ReleaseReason {
  DESTROY,
  RELOAD,
  FCP_TIMEOUT
}
