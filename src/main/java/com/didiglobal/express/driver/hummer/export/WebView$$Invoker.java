/*
 * Routes script calls to an HMWebView: createInstance builds it with an optional id, and invoke
 * forwards setters for the URL, the close callback and storage entries, converting arguments as it
 * goes. The two getter names return the instance's value directly, and all other cases return
 * null.
 */
package com.didiglobal.express.driver.hummer.export;

import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.BaseInvoker;

public class WebView$$Invoker extends BaseInvoker<HMWebView> {
  @Override
  public String getName() {
    return "WebView";
  }

  @Override
  public HMWebView createInstance(JSValue jsValue, Object[] args) {
    String nativeId = null;
    if (args.length > 0) {
      if (args[0] != null) {
        nativeId = String.valueOf(args[0]);
      }
    }

    return new HMWebView(mHummerContext, jsValue, nativeId);
  }

  @Override
  public Object invoke(HMWebView instance, String methodName, Object[] args) {
    String attr = null;
    JSCallback function = null;
    String key = null;
    String value = null;
    switch (methodName) {
      case "getCloseCallback":
        // This case returns rather than breaking, so the callback itself goes back to the script.
        return instance.getCloseCallback();
      case "setCloseCallback":
        if (args.length > 0) {
          if (args[0] != null) {
            function = (JSCallback) args[0];
          }
        }
        instance.setCloseCallback(function);
        break;
      case "setUrl":
        if (args.length > 0) {
          if (args[0] != null) {
            attr = String.valueOf(args[0]);
          }
        }
        instance.setUrl(attr);
        break;
      case "getUrl":
        return instance.getUrl();
      case "saveStorage":
        if (args.length > 0) {
          if (args[0] != null) {
            key = String.valueOf(args[0]);
          }
        }
        // key and value are read separately. A missing or null second argument reaches saveStorage
        // as a null value, and a number becomes its String form.
        if (args.length > 1) {
          if (args[1] != null) {
            value = String.valueOf(args[1]);
          }
        }
        instance.saveStorage(key, value);
        break;
    }
    
    return null;
  }
}
