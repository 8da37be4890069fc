/*
 * Declares the NativeIMService contract for messaging. Unread counts and sends answer
 * asynchronously through promises. getNewMessageNotifyName is a blocking read that returns a
 * string directly. The page-showing calls are fire-and-forget.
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

public abstract class NativeIMServiceSpec extends ReactContextBaseJavaModule implements TurboModule {
  public static final String NAME = "NativeIMService";
  public NativeIMServiceSpec(ReactApplicationContext context) {
    super(context);
  }

  /**
   * The count arrives only when the implementation settles the promise, and getUnreadMessageCount
   * does the same for the conversation described by its params map.
   */
  @DoNotStrip
  @ReactMethod
  public abstract void getAllUnreadMessageCount(
      Promise promise
);

  @DoNotStrip
  @ReactMethod(isBlockingSynchronousMethod = true)
  public abstract String getNewMessageNotifyName(
);

  @DoNotStrip
  @ReactMethod
  public abstract void getUnreadMessageCount(
      ReadableMap params,
      Promise promise
);

  @Override
  @Nonnull
  public String getName() {
    return NAME;
  }

  /**
   * params identifies the target as a map, and content is a single string. The promise reports the
   * send result, and sendTextMessage has the same shape.
   */
  @DoNotStrip
  @ReactMethod
  public abstract void sendImageMessage(
      ReadableMap params,
      String content,
      Promise promise
);

  @DoNotStrip
  @ReactMethod
  public abstract void sendTextMessage(
      ReadableMap params,
      String content,
      Promise promise
);

  @DoNotStrip
  @ReactMethod
  public abstract void showMessageListPage(
);

  @DoNotStrip
  @ReactMethod
  public abstract void showMessagePage(
      ReadableMap params
);

}
