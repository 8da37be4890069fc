package com.didi.hummer.register;

import com.didi.hummer.context.HummerContext;
import com.didi.hummer.meta.ComponentInvokerIndex;
import com.didi.hummer.meta.ComponentJsCodeInfo;
import com.didi.hummerx.comp.push.didi.HMXTCPService$$Invoker;

import java.util.HashSet;
import java.util.Set;

/**
 * Registers the hummerx push module's invokers (HMXTCPService) and their JS bindings.
 */
public class HummerRegister$$hummerx_push_didi implements ComponentInvokerIndex {

    /**
     * One class per component; each JS method calls the native method name that the component's
     * invoker dispatches (the @JsMethod name on the JS side). All methods are static, so they pass 0
     * as the object id.
     */
    public static final String JS_CODE = "var HMXTCPService = class HMXTCPService extends Base {\n    constructor(...args) {\n        super('HMXTCPService', ...args);\n    }\n    static addTcpListener(...args) {\n        let stash = args;\n        args = transArgs(...args);\n        invoke('HMXTCPService', 0, 'addTcpListener', ...args);\n    }\n    static removeTcpListener(...args) {\n        let stash = args;\n        args = transArgs(...args);\n        invoke('HMXTCPService', 0, 'removeTcpListener', ...args);\n    }\n    static sendTcpMessage(...args) {\n        let stash = args;\n        args = transArgs(...args);\n        invoke('HMXTCPService', 0, 'sendTcpMessage', ...args);\n    }\n}\n__GLOBAL__.HMXTCPService = HMXTCPService;\n";

    public Set invokers = new HashSet();
    public ComponentJsCodeInfo jsCodeInfo = new ComponentJsCodeInfo();

    public HummerRegister$$hummerx_push_didi() {
        addInvokers();
        loadJsCode();
    }

    /**
     * Registers the invokers and evaluates JS_CODE in the page's context, as HummerRegisterHelper
     * calls it.
     */
    public static void a(HummerContext ctx) {
        ctx.H(new HMXTCPService$$Invoker());
        ctx.g(JS_CODE, "hummerx_push_didi.js");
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
        invokers.add(new HMXTCPService$$Invoker());
    }

    public final void loadJsCode() {
        jsCodeInfo.d(JS_CODE, "hummerx_push_didi.js");
    }
}
