package com.didi.hummer.register;

import com.didi.hummer.context.HummerContext;
import com.didi.hummer.meta.ComponentInvokerIndex;
import com.didi.hummer.meta.ComponentJsCodeInfo;
import com.didi.hummerx.component.HMXToast$$Invoker;

import java.util.HashSet;
import java.util.Set;

/**
 * Registers the hummerx component module's invokers (HMXToast) and their JS bindings.
 */
public class HummerRegister$$hummerx_didi_component implements ComponentInvokerIndex {

    /**
     * One class per component; each JS method calls the native method name that the component's
     * invoker dispatches (the @JsMethod name on the JS side). All methods are static, so they pass 0
     * as the object id.
     */
    public static final String JS_CODE = "var HMXToast = class HMXToast extends Base {\n    constructor(...args) {\n        super('HMXToast', ...args);\n    }\n    static show(...args) {\n        let stash = args;\n        args = transArgs(...args);\n        invoke('HMXToast', 0, 'show', ...args);\n    }\n}\n__GLOBAL__.HMXToast = HMXToast;\n";

    public Set invokers = new HashSet();
    public ComponentJsCodeInfo jsCodeInfo = new ComponentJsCodeInfo();

    public HummerRegister$$hummerx_didi_component() {
        addInvokers();
        loadJsCode();
    }

    /**
     * Registers the invokers and evaluates JS_CODE in the page's context, as HummerRegisterHelper
     * calls it.
     */
    public static void a(HummerContext ctx) {
        ctx.H(new HMXToast$$Invoker());
        ctx.g(JS_CODE, "hummerx_didi_component.js");
    }

    @Override
    public ComponentJsCodeInfo a() {
        return jsCodeInfo;
    }

    @Override
    public Set b() {
        return invokers;
    }

    public final void addInvokers() {
        invokers.add(new HMXToast$$Invoker());
    }

    public final void loadJsCode() {
        jsCodeInfo.d(JS_CODE, "hummerx_didi_component.js");
    }
}
