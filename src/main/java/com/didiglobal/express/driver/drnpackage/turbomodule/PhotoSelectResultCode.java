/*
 * Integer codes SUCCESS (1), CANCEL (0), FAILURE (2) and PERMISSION_DENIED (-1), declared on the
 * interface and again on the nested Companion.
 */
package com.didiglobal.express.driver.drnpackage.turbomodule;

public interface PhotoSelectResultCode {

  final int SUCCESS = 1;
  final int CANCEL = 0;
  final int FAILURE = 2;
  final int PERMISSION_DENIED = -1;

  Companion companion = Companion.INSTANCE;

  /**
   * Copies of the codes reachable as Companion.X; they must stay equal to the interface constants.
   */
  final class Companion {
    public static final Companion INSTANCE = new Companion();
    public static final int SUCCESS = 1;
    public static final int CANCEL = 0;
    public static final int FAILURE = 2;
    public static final int PERMISSION_DENIED = -1;

    private Companion() {
    }
  }
}
