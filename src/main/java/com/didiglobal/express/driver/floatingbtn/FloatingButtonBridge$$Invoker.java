/*
 * Routes calls coming from Hummer JavaScript, by method name, to the static methods of
 * FloatingButtonBridge. It first turns each raw JS argument into the Java type that the target
 * method takes. Numbers become ints, other values become strings, and JSON-like strings are parsed
 * into OrderInfos or FloatButtonCustomConfig. Only the two boolean queries send a value back to
 * JavaScript. Every other call, including an unknown method name, returns null.
 */
package com.didiglobal.express.driver.floatingbtn;

import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.core.util.HMGsonUtil;
import com.didi.hummer.render.component.view.BaseInvoker;
import com.didiglobal.express.driver.msg.recv.OrderInfos;
import com.google.gson.reflect.TypeToken;

public class FloatingButtonBridge$$Invoker extends BaseInvoker<FloatingButtonBridge> {
    @Override
    public String getName() {
        // Matches the @Component name declared on FloatingButtonBridge.
        return "FloatingButtonBridge";
    }

    @Override
    public FloatingButtonBridge createInstance(JSValue jsValue, Object[] args) {
        // The created instance is handed back to invoke, but each case there calls a static method
        // and never reads it.
        return new FloatingButtonBridge();
    }

    @Override
    public Object invoke(FloatingButtonBridge instance, String method, Object[] args) {
        // Stays null for the void cases, so JavaScript receives null from them.
        Object result = null;
        switch (method) {
            case "floatingAnimationClose":
                return FloatingButtonBridge.floatingAnimationClose();
            case "checkFloatPermission":
                return FloatingButtonBridge.checkFloatPermission(mHummerContext);
            case "startFloatingButtonService":
                FloatingButtonBridge.startFloatingButtonService(mHummerContext);
                break;
            case "floatingOrderPushRestore":
                FloatingButtonBridge.floatingOrderPushRestore();
                break;
            case "floatingOrderPush": {
                int doveCode = 0;
                String content = null;
                Object obj;
                // A missing argument keeps its default (0 for the type, null for the text). A JS
                // number of any Number subclass is cut down by intValue, for example 2.7 becomes
                // 2.
                if (args.length > 0) {
                    obj = args[0];
                    if (obj != null) {
                        doveCode = ((Number) obj).intValue();
                    }
                }
                if (args.length > 1) {
                    obj = args[1];
                    if (obj != null) {
                        content = String.valueOf(obj);
                    }
                }
                com.didiglobal.express.driver.msg.recv.OrderInfos infos = null;
                if (args.length > 2) {
                    obj = args[2];
                    // The string is parsed through HMGsonUtil.a with the OrderInfos type only when
                    // HMGsonUtil.d or HMGsonUtil.c returns true for it. Any other value is cast
                    // straight to OrderInfos, so null stays null and a mismatched object throws
                    // ClassCastException.
                    infos = (obj instanceof String && (HMGsonUtil.d((String) obj) || HMGsonUtil.c((String) args[2])))
                            ? HMGsonUtil.a((String) args[2], new TypeToken<com.didiglobal.express.driver.msg.recv.OrderInfos>() {
                    }.getType())
                            : (com.didiglobal.express.driver.msg.recv.OrderInfos) args[2];
                }
                // doveCode reaches the bridge as the push type, so a value of 3 takes the
                // forced-order path there.
                FloatingButtonBridge.floatingOrderPush(doveCode, content, infos);
                break;
            }
            case "floatingOrderPushNormal": {
                com.didiglobal.express.driver.msg.recv.OrderInfos infos1 = null;
                if (args.length > 0) {
                    Object obj = args[0];
                    // Uses the same string-or-cast conversion as floatingOrderPush, applied to the
                    // first argument.
                    infos1 = (obj instanceof String && (HMGsonUtil.d((String) obj) || HMGsonUtil.c((String) args[0])))
                            ? HMGsonUtil.a((String) args[0], new TypeToken<com.didiglobal.express.driver.msg.recv.OrderInfos>() {
                    }.getType())
                            : (com.didiglobal.express.driver.msg.recv.OrderInfos) args[0];
                }
                // With no argument, infos1 is null and the bridge returns early.
                FloatingButtonBridge.floatingOrderPushNormal(infos1);
                break;
            }
            case "pushCustom": {
                com.didiglobal.express.driver.msg.recv.OrderInfos infos2 = null;
                if (args.length > 0) {
                    Object obj = args[0];
                    infos2 = (obj instanceof String && (HMGsonUtil.d((String) obj) || HMGsonUtil.c((String) args[0])))
                            ? HMGsonUtil.a((String) args[0], new TypeToken<com.didiglobal.express.driver.msg.recv.OrderInfos>() {
                    }.getType())
                            : (com.didiglobal.express.driver.msg.recv.OrderInfos) args[0];
                }
                FloatButtonCustomConfig config = null;
                if (args.length > 1) {
                    Object obj = args[1];
                    // The second argument is converted the same way, but into
                    // FloatButtonCustomConfig. A null config makes pushCustom return without any
                    // effect.
                    config = (obj instanceof String && (HMGsonUtil.d((String) obj) || HMGsonUtil.c((String) args[1])))
                            ? HMGsonUtil.a((String) args[1], new TypeToken<FloatButtonCustomConfig>() {
                    }.getType())
                            : (FloatButtonCustomConfig) args[1];
                }
                FloatingButtonBridge.pushCustom(infos2, config);
                break;
            }
        }
        return result;
    }
}
