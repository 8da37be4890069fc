package com.didi.hummer.register;

import com.didi.hummer.context.HummerContext;
import com.didi.hummer.meta.ComponentInvokerIndex;
import com.didi.hummer.meta.ComponentJsCodeInfo;
import com.didi.hummerx.comp.lib.ttssound.model.Sound$$Invoker;
import com.didi.hummerx.comp.lib.ttssound.model.TTS$$Invoker;

import java.util.HashSet;
import java.util.Set;

/**
 * Registers the hummerx TTS/sound module's invokers (TTS, Sound of comp.lib.ttssound.model) and their JS
 * bindings. The older comp.lib.ttssound.Sound has the same JS name "Sound" and is left out, so it
 * cannot shadow this one.
 */
public class HummerRegister$$hummerx_tts_sound implements ComponentInvokerIndex {

    /**
     * One class per component; each JS method calls the native method name that the component's
     * invoker dispatches (the @JsMethod name on the JS side). All methods are static, so they pass 0
     * as the object id.
     */
    public static final String JS_CODE = "var TTS = class TTS extends Base {\n    constructor(...args) {\n        super('TTS', ...args);\n    }\n    static speaking(...args) {\n        let stash = args;\n        args = transArgs(...args);\n        invoke('TTS', 0, 'playTtsByPriority', ...args);\n    }\n    static prioritySpeaking(...args) {\n        let stash = args;\n        args = transArgs(...args);\n        invoke('TTS', 0, 'playTtsPrioritySpeaking', ...args);\n    }\n    static stop(...args) {\n        let stash = args;\n        args = transArgs(...args);\n        invoke('TTS', 0, 'stop', ...args);\n    }\n}\n__GLOBAL__.TTS = TTS;\nvar Sound = class Sound extends Base {\n    constructor(...args) {\n        super('Sound', ...args);\n    }\n    static playSystemSoundId(...args) {\n        let stash = args;\n        args = transArgs(...args);\n        invoke('Sound', 0, 'play', ...args);\n    }\n    static playUrl(...args) {\n        let stash = args;\n        args = transArgs(...args);\n        invoke('Sound', 0, 'playUrl', ...args);\n    }\n    static playVibrate(...args) {\n        let stash = args;\n        args = transArgs(...args);\n        invoke('Sound', 0, 'playVibrate', ...args);\n    }\n    static priorityPlaySystemSoundId(...args) {\n        let stash = args;\n        args = transArgs(...args);\n        invoke('Sound', 0, 'priorityPlay', ...args);\n    }\n    static stop(...args) {\n        let stash = args;\n        args = transArgs(...args);\n        invoke('Sound', 0, 'stop', ...args);\n    }\n}\n__GLOBAL__.Sound = Sound;\n";

    public Set invokers = new HashSet();
    public ComponentJsCodeInfo jsCodeInfo = new ComponentJsCodeInfo();

    public HummerRegister$$hummerx_tts_sound() {
        addInvokers();
        loadJsCode();
    }

    /**
     * Registers the invokers and evaluates JS_CODE in the page's context, as HummerRegisterHelper
     * calls it.
     */
    public static void a(HummerContext ctx) {
        ctx.H(new TTS$$Invoker());
        ctx.H(new Sound$$Invoker());
        ctx.g(JS_CODE, "hummerx_tts_sound.js");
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
        invokers.add(new TTS$$Invoker());
        invokers.add(new Sound$$Invoker());
    }

    public final void loadJsCode() {
        jsCodeInfo.d(JS_CODE, "hummerx_tts_sound.js");
    }
}
