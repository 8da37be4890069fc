/*
 * Routes script calls to an HMTurntableView: createInstance builds the view with an optional id,
 * and invoke handles two method names whose first argument is an array. An array may arrive either
 * as a string, which goes through HMGsonUtil, or as an object cast straight to the Java array
 * type. It is then passed on together with the context held by the base invoker. Both cases return
 * null.
 */
package com.didiglobal.express.driver.hummer.export;

import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.core.util.HMGsonUtil;
import com.didi.hummer.render.component.view.BaseInvoker;
import com.google.gson.reflect.TypeToken;

public class TurntableView$$Invoker extends BaseInvoker<HMTurntableView> {
  @Override
  public String getName() {
    return "TurntableView";
  }

  @Override
  public HMTurntableView createInstance(JSValue jsValue, Object[] args) {
    String nativeId = null;
    if (args.length > 0) {
      if (args[0] != null) {
        nativeId = String.valueOf(args[0]);
      }
    }

    return new HMTurntableView(mHummerContext, jsValue, nativeId);
  }

  @Override
  public Object invoke(HMTurntableView instance, String methodName, Object[] args) {
    HMTurntableView.TurntableZone[] attr = null;
    JSCallback function = null;
    String attr0 = null;
    String[] attr10 = null;

    switch (methodName) {
      case "prefetchImage":
        if (args.length > 0) {
          if (args[0] instanceof String) {
            String arg = (String) args[0];
            // When either HMGsonUtil check on the string holds, the array comes from HMGsonUtil.a
            // given the String[] TypeToken type. A null first argument fails instanceof and is
            // cast to a null array.
            if (HMGsonUtil.d(arg) || HMGsonUtil.c(arg)) {
              attr10 = HMGsonUtil.a((String) args[0], new TypeToken<String[]>(){}.getType());
            } else {
              attr10 = (String[]) args[0];
            }
          } else {
            attr10 = (String[]) args[0];
          }
        }
        if (args.length > 1) {
          if (args[1] != null) {
            function = (JSCallback) args[1];
          }
        }
        instance.prefetchImage(mHummerContext, attr10, function);
        break;
      case "setTurntableZones":
        if (args.length > 0) {
          if (args[0] instanceof String) {
            String arg = (String) args[0];
            if (HMGsonUtil.d(arg) || HMGsonUtil.c(arg)) {
              attr = HMGsonUtil.a((String) args[0], new TypeToken<HMTurntableView.TurntableZone[]>(){}.getType());
            } else {
              attr = (HMTurntableView.TurntableZone[]) args[0];
            }
          } else {
            attr = (HMTurntableView.TurntableZone[]) args[0];
          }
        }
        if (args.length > 1) {
          if (args[1] != null) {
            // The second argument is optional and reaches setTurntableZones as null when absent,
            // and a number becomes its String form.
            attr0 = String.valueOf(args[1]);
          }
        }
        instance.setTurntableZones(mHummerContext, attr, attr0);
        break;
    }
    
    return null;
  }
}
