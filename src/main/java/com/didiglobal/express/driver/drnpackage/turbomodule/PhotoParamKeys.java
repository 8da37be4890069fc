/*
 * String keys, each declared twice with the same value: as an interface constant and as a static
 * field of the nested Companion class. Interface fields are implicitly public static final, so
 * callers may write either PhotoParamKeys.X or PhotoParamKeys.Companion.X. Any changed value must
 * be changed in both places.
 */
package com.didiglobal.express.driver.drnpackage.turbomodule;

public interface PhotoParamKeys {

  String SUCCESS = "success";
  String MSG = "msg";
  String CODE = "code";
  String WATERMARK = "watermark";
  String QUALITY = "quality";
  String FILE_PATH = "filePath";
  String CHANNEL = "channel";
  String CANCEL = "cancel";
  String GIFT_URL = "giftUrl";
  String HEIGHT = "height";
  String PUBLIC_READ = "publicRead";

  Companion companion = Companion.INSTANCE;

  /**
   * Holder reached through the companion field; its private constructor leaves INSTANCE as the
   * only instance.
   */
  final class Companion {
    public static final Companion INSTANCE = new Companion();
    public static final String SUCCESS = "success";
    public static final String MSG = "msg";
    public static final String CODE = "code";
    public static final String WATERMARK = "watermark";
    public static final String QUALITY = "quality";
    public static final String FILE_PATH = "filePath";
    public static final String CHANNEL = "channel";
    public static final String CANCEL = "cancel";
    public static final String GIFT_URL = "giftUrl";
    public static final String HEIGHT = "height";
    public static final String PUBLIC_READ = "publicRead";

    private Companion() {
    }
  }
}
