/*
 * Bridges script calls to an HMSlideButton: createInstance builds the button from an optional id
 * argument, and invoke maps each method name string to one setter or action on that instance,
 * converting the first argument along the way. Strings arrive through String.valueOf, numbers as
 * Number narrowed to int or float, flags as Boolean, and listeners as JSCallback. invoke always
 * returns null, so no call here hands a value back to the script.
 */
package com.didiglobal.express.driver.hummer.export;

import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.BaseInvoker;

public class SliderButton$$Invoker extends BaseInvoker<HMSlideButton> {
  @Override
  public String getName() {
    return "SliderButton";
  }

  @Override
  public HMSlideButton createInstance(JSValue jsValue, Object[] args) {
    // The id is optional: with no argument or a null one, the button is built with a null id, and
    // a non-string such as the number 7 becomes "7" through String.valueOf.
    String nativeId = null;
    if (args.length > 0) {
      if (args[0] != null) {
        nativeId = String.valueOf(args[0]);
      }
    }

    return new HMSlideButton(mHummerContext, jsValue, nativeId);
  }

  @Override
  public Object invoke(HMSlideButton instance, String methodName, Object[] args) {
    // These locals start at their defaults on each call, and only the matched case overwrites one,
    // so a missing or null argument reaches the setter as null, 0 or false, and a listener as
    // null.
    String attr = null;
    JSCallback function = null;
    int type = 0;
    float attr0 = 0;

    // A method name with no matching case leaves the instance untouched, and the call returns
    // null.
    switch (methodName) {
      case "addTouchEventListener":
        if (args.length > 0) {
          if (args[0] != null) {
            function = (JSCallback) args[0];
          }
        }
        instance.addTouchEventListener(function);
        break;
      case "setLabel":
        if (args.length > 0) {
          if (args[0] != null) {
            attr = String.valueOf(args[0]);
          }
        }
        instance.setLabel(attr);
        break;
      case "setSuccessLabel":
        if (args.length > 0) {
          if (args[0] != null) {
            attr = String.valueOf(args[0]);
          }
        }
        instance.setSuccessLabel(attr);
        break;
      case "setBackgroundLabel":
        if (args.length > 0) {
          if (args[0] != null) {
            attr = String.valueOf(args[0]);
          }
        }
        instance.setBackgroundLabel(attr);
        break;
      case "setBackgroundLabelColor":
        if (args.length > 0) {
          if (args[0] != null) {
            attr = String.valueOf(args[0]);
          }
        }
        instance.setBackgroundLabelColor(attr);
        break;
      case "setBackgroundLabelSize":
        if (args.length > 0) {
          if (args[0] != null) {
            // A non-Number argument, such as a string, fails this cast with ClassCastException,
            // and a fractional number is truncated, so 14.7 becomes 14.
            type = ((Number) args[0]).intValue();
          }
        }
        instance.setBackgroundLabelSize(type);
        break;
      case "setLabelColor":
        if (args.length > 0) {
          if (args[0] != null) {
            attr = String.valueOf(args[0]);
          }
        }
        instance.setLabelColor(attr);
        break;
      case "setSuccessLabelColor":
        if (args.length > 0) {
          if (args[0] != null) {
            attr = String.valueOf(args[0]);
          }
        }
        instance.setSuccessLabelColor(attr);
        break;
      case "setLabelSize":
        if (args.length > 0) {
          if (args[0] != null) {
            type = ((Number) args[0]).intValue();
          }
        }
        instance.setLabelSize(type);
        break;
      case "setSuccessLabelSize":
        if (args.length > 0) {
          if (args[0] != null) {
            type = ((Number) args[0]).intValue();
          }
        }
        instance.setSuccessLabelSize(type);
        break;
      case "setForegroundColor":
        if (args.length > 0) {
          if (args[0] != null) {
            attr = String.valueOf(args[0]);
          }
        }
        instance.setForegroundColor(attr);
        break;
      case "setBackgroundColor":
        if (args.length > 0) {
          if (args[0] != null) {
            attr = String.valueOf(args[0]);
          }
        }
        instance.setBackgroundColor(attr);
        break;
      case "setBackgroundRadius":
        if (args.length > 0) {
          if (args[0] != null) {
            // The radius keeps its fraction, unlike the int sizes, so 8.5 stays 8.5.
            attr0 = ((Number) args[0]).floatValue();
          }
        }
        instance.setBackgroundRadius((float) attr0);
        break;
      case "setDragAble":
        if (args.length > 0) {
          if (args[0] != null) {
            // The Boolean is folded into the shared int and tested with type > 0 below, so true
            // gives 1 and turns dragging on, while a missing argument leaves 0 and turns it off. A
            // non-Boolean throws ClassCastException.
            type = (((Boolean) args[0]).booleanValue()?1:0);
          }
        }
        instance.setDragAble(type > 0);
        break;
      case "setArrowType":
        if (args.length > 0) {
          if (args[0] != null) {
            type = ((Number) args[0]).intValue();
          }
        }
        instance.setArrowType(type);
        break;
      case "setArrowMarginLeft":
        if (args.length > 0) {
          if (args[0] != null) {
            type = ((Number) args[0]).intValue();
          }
        }
        instance.setArrowMarginLeft(type);
        break;
      case "reset":
        if (args.length > 0) {
          if (args[0] != null) {
            // This uses the same Boolean-to-int folding as setDragAble, so reset receives false
            // unless true is passed.
            type = (((Boolean) args[0]).booleanValue()?1:0);
          }
        }
        instance.reset(type > 0);
        break;
      case "showSuccess":
        // showSuccess takes no arguments, so any that are passed are ignored.
        instance.showSuccess();
        break;
      case "addChangeListener":
        if (args.length > 0) {
          if (args[0] != null) {
            function = (JSCallback) args[0];
          }
        }
        instance.addChangeListener(function);
        break;
    }
    
    return null;
  }
}
