/*
 * Forwards script calls to a ValueAnimation. createInstance builds one from up to two numbers, and
 * invoke maps each method name to a field write or a call. Setters only store values that the next
 * start reads, so they must come before start, while on can come before or after it.
 */
package com.didiglobal.express.driver.hummer.export;

import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.BaseInvoker;

public class ValueAnimation$$Invoker extends BaseInvoker<ValueAnimation> {
  @Override
  public String getName() {
    return "ValueAnimation";
  }

  @Override
  public ValueAnimation createInstance(JSValue jsValue, Object[] args) {
    // Missing or null arguments keep the 0 defaults, so new ValueAnimation(10) runs from 10 to 0.
    float attr = 0;
    float attr0 = 0;
    if (args.length > 0) {
      if (args[0] != null) {
        attr = ((Number) args[0]).floatValue();
      }
    }
    if (args.length > 1) {
      if (args[1] != null) {
        attr0 = ((Number) args[1]).floatValue();
      }
    }

    return new ValueAnimation(attr, attr0);
  }

  @Override
  public Object invoke(ValueAnimation instance, String methodName, Object[] args) {
    float attr = 0;
    int type = 0;
    String attr10 = null;
    String value = null;
    JSCallback function = null;

    switch (methodName) {
      case "startAnim":
      // Both names go to the same start, which cancels any running animator and builds a new one.
      case "start":
        instance.start();
        break;
      case "setDuration":
        if (args.length > 0) {
          if (args[0] != null) {
            attr = ((Number) args[0]).floatValue();
          }
        }
        // The value is in seconds, which getAnimDuration turns into milliseconds. A missing
        // argument writes 0 rather than keeping the old value.
        instance.duration = (float) attr;
        break;
      case "setRepeatCount":
        if (args.length > 0) {
          if (args[0] != null) {
            type = ((Number) args[0]).intValue();
          }
        }
        instance.repeatCount = type;
        break;
      case "setStart":
        if (args.length > 0) {
          if (args[0] != null) {
            attr = ((Number) args[0]).floatValue();
          }
        }
        instance.start = (float) attr;
        break;
      case "setEnd":
        if (args.length > 0) {
          if (args[0] != null) {
            attr = ((Number) args[0]).floatValue();
          }
        }
        instance.end = (float) attr;
        break;
      case "setEasing":
        if (args.length > 0) {
          if (args[0] != null) {
            // Any non-null value becomes text. A missing or null argument stores null, which
            // getInterpolator treats like ease-in-out.
            value = String.valueOf(args[0]);
          }
        }
        instance.easing = value;
        break;
      case "setDelay":
        if (args.length > 0) {
          if (args[0] != null) {
            attr = ((Number) args[0]).floatValue();
          }
        }
        instance.delay = (float) attr;
        break;
      case "on":
        if (args.length > 0) {
          if (args[0] != null) {
            attr10 = String.valueOf(args[0]);
          }
        }
        if (args.length > 1) {
          if (args[1] != null) {
            function = (JSCallback) args[1];
          }
        }
        // A null or unmatched type leaves the callback as it was. Type update with no second
        // argument clears it.
        instance.on(attr10, function);
        break;
    }
    
    // Unknown names fall through silently, and nothing is returned to script.
    return null;
  }
}
