/*
 * Connects five native invokers to JS classes for a Hummer page in two ways. The constructor fills
 * an invoker set and a code-info object, which a() and b() hand out as a ComponentInvokerIndex.
 * The static e takes a HummerContext and passes it new invokers and the JS source directly. The
 * two paths share only the JS_CODE constant and the file name. In the JS source, each class's
 * methods send their arguments through transArgs to invoke, together with the native name, an
 * object id and the method name.
 */
package com.didi.hummer.register;

import com.didi.daijia.hummer.component.HMFaceDetect$$Invoker;
import com.didi.daijia.hummer.component.HMNumberSecurity$$Invoker;
import com.didi.daijia.hummer.component.HMRecord$$Invoker;
import com.didi.daijia.hummer.component.HMTcpClient$$Invoker;
import com.didi.daijia.hummer.component.HMVoicePrompt$$Invoker;

import com.didi.hummer.context.HummerContext;
import com.didi.hummer.meta.ComponentInvokerIndex;
import com.didi.hummer.meta.ComponentJsCodeInfo;

import java.util.HashSet;
import java.util.Set;

/**
 * Registers the daijia Hummer components (TcpClient, VoicePrompt, Recorder, NumberSecurity,
 * FaceDetect) and their JS bindings, as HMDJCompManager.registerComponents calls it. Each JS class
 * carries its @Component name and invokes the native invoker under the invoker's name (HM...).
 */
public class HummerRegister$$djhummer implements ComponentInvokerIndex {

    /**
     * Each JS class extends Base, passes its native name to super and is published on __GLOBAL__
     * under its JS name; the names differ only for Recorder, which calls 'HMRecord'. TcpClient,
     * Recorder and NumberSecurity use instance methods that pass this.objID, so each JS object
     * maps to its own native one. VoicePrompt and FaceDetect have only static methods, which pass
     * 0. Only sendMessage, getConnectState, the three VoicePrompt is* checks and isRecording
     * return invoke's result; the other methods discard it.
     */
    public static final String JS_CODE = "var TcpClient = class TcpClient extends Base {\n    constructor(...args) {\n        super('HMTcpClient', ...args);\n    }\n    sendMessage(...args) {\n        args = transArgs(...args);\n        return invoke('HMTcpClient', this.objID, 'sendMessage', ...args);\n    }\n    connect(...args) {\n        args = transArgs(...args);\n        invoke('HMTcpClient', this.objID, 'connect', ...args);\n    }\n    reConnect(...args) {\n        args = transArgs(...args);\n        invoke('HMTcpClient', this.objID, 'reConnect', ...args);\n    }\n    close(...args) {\n        args = transArgs(...args);\n        invoke('HMTcpClient', this.objID, 'close', ...args);\n    }\n    getConnectState(...args) {\n        args = transArgs(...args);\n        return invoke('HMTcpClient', this.objID, 'getConnectState', ...args);\n    }\n    registerConnectListener(...args) {\n        args = transArgs(...args);\n        invoke('HMTcpClient', this.objID, 'registerConnectListener', ...args);\n    }\n    unregisterConnectListener(...args) {\n        args = transArgs(...args);\n        invoke('HMTcpClient', this.objID, 'unregisterConnectListener', ...args);\n    }\n    registerMessageListener(...args) {\n        args = transArgs(...args);\n        invoke('HMTcpClient', this.objID, 'registerMessageListener', ...args);\n    }\n    unregisterMessageListener(...args) {\n        args = transArgs(...args);\n        invoke('HMTcpClient', this.objID, 'unregisterMessageListener', ...args);\n    }\n}\n__GLOBAL__.TcpClient = TcpClient;\nvar VoicePrompt = class VoicePrompt extends Base {\n    constructor(...args) {\n        super('HMVoicePrompt', ...args);\n    }\n    static isPlaying(...args) {\n        args = transArgs(...args);\n        return invoke('HMVoicePrompt', 0, 'isPlaying', ...args);\n    }\n    static isTtsPlaying(...args) {\n        args = transArgs(...args);\n        return invoke('HMVoicePrompt', 0, 'isTtsPlaying', ...args);\n    }\n    static isVoicePlaying(...args) {\n        args = transArgs(...args);\n        return invoke('HMVoicePrompt', 0, 'isVoicePlaying', ...args);\n    }\n    static stopTts(...args) {\n        args = transArgs(...args);\n        invoke('HMVoicePrompt', 0, 'stopTts', ...args);\n    }\n    static pauseTts(...args) {\n        args = transArgs(...args);\n        invoke('HMVoicePrompt', 0, 'pauseTts', ...args);\n    }\n    static resumeTts(...args) {\n        args = transArgs(...args);\n        invoke('HMVoicePrompt', 0, 'resumeTts', ...args);\n    }\n    static stopAndRemoveTtsQueue(...args) {\n        args = transArgs(...args);\n        invoke('HMVoicePrompt', 0, 'stopAndRemoveTtsQueue', ...args);\n    }\n    static playTtsByPriority(...args) {\n        args = transArgs(...args);\n        invoke('HMVoicePrompt', 0, 'playTtsByPriority', ...args);\n    }\n    static insetTtsAtFirst(...args) {\n        args = transArgs(...args);\n        invoke('HMVoicePrompt', 0, 'insetTtsAtFirst', ...args);\n    }\n    static stopVoice(...args) {\n        args = transArgs(...args);\n        invoke('HMVoicePrompt', 0, 'stopVoice', ...args);\n    }\n    static playVoice(...args) {\n        args = transArgs(...args);\n        invoke('HMVoicePrompt', 0, 'playVoice', ...args);\n    }\n}\n__GLOBAL__.VoicePrompt = VoicePrompt;\nvar Recorder = class Recorder extends Base {\n    constructor(...args) {\n        super('HMRecord', ...args);\n    }\n    initRecord(...args) {\n        args = transArgs(...args);\n        invoke('HMRecord', this.objID, 'initRecord', ...args);\n    }\n    startRecord(...args) {\n        args = transArgs(...args);\n        invoke('HMRecord', this.objID, 'startRecord', ...args);\n    }\n    resumeRecord(...args) {\n        args = transArgs(...args);\n        invoke('HMRecord', this.objID, 'resumeRecord', ...args);\n    }\n    pauseRecord(...args) {\n        args = transArgs(...args);\n        invoke('HMRecord', this.objID, 'pauseRecord', ...args);\n    }\n    stopRecord(...args) {\n        args = transArgs(...args);\n        invoke('HMRecord', this.objID, 'stopRecord', ...args);\n    }\n    isRecording(...args) {\n        args = transArgs(...args);\n        return invoke('HMRecord', this.objID, 'isRecording', ...args);\n    }\n    uploadAllRecord(...args) {\n        args = transArgs(...args);\n        invoke('HMRecord', this.objID, 'uploadAllRecord', ...args);\n    }\n    stopRecordDelay(...args) {\n        args = transArgs(...args);\n        invoke('HMRecord', this.objID, 'stopRecordDelay', ...args);\n    }\n}\n__GLOBAL__.Recorder = Recorder;\nvar NumberSecurity = class NumberSecurity extends Base {\n    constructor(...args) {\n        super('HMNumberSecurity', ...args);\n    }\n    init(...args) {\n        args = transArgs(...args);\n        invoke('HMNumberSecurity', this.objID, 'init', ...args);\n    }\n    preCall(...args) {\n        args = transArgs(...args);\n        invoke('HMNumberSecurity', this.objID, 'preCall', ...args);\n    }\n    makeCall(...args) {\n        args = transArgs(...args);\n        invoke('HMNumberSecurity', this.objID, 'makeCall', ...args);\n    }\n}\n__GLOBAL__.NumberSecurity = NumberSecurity;\nvar FaceDetect = class FaceDetect extends Base {\n    constructor(...args) {\n        super('HMFaceDetect', ...args);\n    }\n    static faceDetect(...args) {\n        args = transArgs(...args);\n        invoke('HMFaceDetect', 0, 'faceDetect', ...args);\n    }\n}\n__GLOBAL__.FaceDetect = FaceDetect;\n";

    /**
     * Raw set of the invoker instances, filled by the constructor and returned as the same object
     * by b().
     */
    public Set invokers = new HashSet();
    public ComponentJsCodeInfo jsCodeInfo = new ComponentJsCodeInfo();

    /**
     * addInvokers and loadJsCode run here, so a() and b() return filled objects as soon as the
     * index is built.
     */
    public HummerRegister$$djhummer() {
        addInvokers();
        loadJsCode();
    }

    /** Registers the invokers and evaluates JS_CODE in the page's context. */
    public static void e(HummerContext ctx) {
        // Builds its own invokers, in the same order as addInvokers, instead of reusing the
        // invokers field, so it works without an instance.
        ctx.H(new HMTcpClient$$Invoker());
        ctx.H(new HMVoicePrompt$$Invoker());
        ctx.H(new HMRecord$$Invoker());
        ctx.H(new HMNumberSecurity$$Invoker());
        ctx.H(new HMFaceDetect$$Invoker());
        // The file name matches the one loadJsCode uses.
        ctx.g(JS_CODE, "djhummer.js");
    }

    /**
     * Returns the same object on every call, not a copy.
     */
    @Override
    public ComponentJsCodeInfo a() {
        return jsCodeInfo;
    }

    /**
     * Hands out the field itself, so a caller that changes the set changes this index.
     */
    @Override
    public Set b() {
        return invokers;
    }

    /**
     * Each call constructs new invoker objects; the constructor is the only caller shown.
     */
    public final void addInvokers() {
        invokers.add(new HMTcpClient$$Invoker());
        invokers.add(new HMVoicePrompt$$Invoker());
        invokers.add(new HMRecord$$Invoker());
        invokers.add(new HMNumberSecurity$$Invoker());
        invokers.add(new HMFaceDetect$$Invoker());
    }

    /**
     * Uses the same source and file name as e, so both registration paths are given identical JS.
     */
    public final void loadJsCode() {
        jsCodeInfo.d(JS_CODE, "djhummer.js");
    }
}
