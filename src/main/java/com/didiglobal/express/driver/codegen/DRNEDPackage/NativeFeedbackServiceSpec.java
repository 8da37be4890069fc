/*
 * Declares the NativeFeedbackService contract. Capture calls such as album selection, photo taking
 * and screenshot upload answer through promises. Media preview, media removal and data submission
 * take a parameter map and report nothing back.
 */
package com.didiglobal.express.driver.codegen.DRNEDPackage;

import com.facebook.proguard.annotations.DoNotStrip;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;

public abstract class NativeFeedbackServiceSpec extends ReactContextBaseJavaModule implements TurboModule {
  public static final String NAME = "NativeFeedbackService";
  public NativeFeedbackServiceSpec(ReactApplicationContext context) {
    super(context);
  }

  @Override
  @Nonnull
  public String getName() {
    return NAME;
  }

  /**
   * Fire-and-forget: JavaScript gets no confirmation, and any failure stays on the native side.
   * The same holds for removeMedia and submitData.
   */
  @DoNotStrip
  @ReactMethod
  public abstract void previewMedia(
      ReadableMap params
);

  @DoNotStrip
  @ReactMethod
  public abstract void removeMedia(
      ReadableMap params
);

  /**
   * The selection result reaches JavaScript only through the promise, so the promise must be
   * settled even when no item is picked. takePhoto follows the same pattern.
   */
  @DoNotStrip
  @ReactMethod
  public abstract void selectFromAlbum(
      Promise promise
);

  @DoNotStrip
  @ReactMethod
  public abstract void submitData(
      ReadableMap params
);

  @DoNotStrip
  @ReactMethod
  public abstract void takePhoto(
      Promise promise
);

  /**
   * Combines an options map with a promise, so the upload outcome is delivered asynchronously.
   */
  @DoNotStrip
  @ReactMethod
  public abstract void uploadScreenshot(
      ReadableMap options,
      Promise promise
);

}
