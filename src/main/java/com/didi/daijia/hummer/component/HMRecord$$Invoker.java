/*
 * Routes script calls to an HMRecord instance by method name. Only "isRecording" produces a value,
 * boxed as a Boolean. Every other method and any unknown name returns null. "initRecord" accepts a
 * RecordParam object or JSON text, and "stopRecordDelay" takes a numeric delay.
 */
package com.didi.daijia.hummer.component;

import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.core.util.HMGsonUtil;
import com.didi.hummer.render.component.view.BaseInvoker;
import com.google.gson.reflect.TypeToken;

public class HMRecord$$Invoker extends BaseInvoker{

    @Override
    public String getName() {
        return "HMRecord";
    }

    @Override
    protected Object b(JSValue caller, Object[] args) {
        return this.createInstance(caller, args);
    }

    protected HMRecord createInstance(JSValue caller, Object[] args) {
        return new HMRecord();
    }

    @Override
    protected Object c(Object instance, String methodName, Object[] args) {
        return this.invoke((HMRecord)instance, methodName, args);
    }

    protected Object invoke(HMRecord instance, String methodName, Object[] args) {
        Object result = null;
        switch(methodName) {
            case "initRecord":
                // A String argument is parsed into HMRecord.RecordParam only when HMGsonUtil.hf
                // returns false for it. Otherwise args[0] is cast as it is, and a missing argument
                // passes null, which initRecord ignores.
                instance.initRecord(args.length > 0 ? (HMRecord.RecordParam) (args[0] instanceof String && !HMGsonUtil.hf((String)args[0]) ? HMGsonUtil.fromJson((String)args[0], new TypeToken<HMRecord.RecordParam>() {
                }.getType()):
                        args[0]):
                        null);
                break;
            case "startRecord":
                instance.startRecord();
                break;
            case "resumeRecord":
                instance.resumeRecord();
                break;
            case "pauseRecord":
                instance.pauseRecord();
                break;
            case "stopRecord":
                instance.stopRecord();
                break;
            case "isRecording":
                // The boolean from isRecording is autoboxed so it can travel back to script as an
                // Object.
                result = instance.isRecording();
                break;
            case "uploadAllRecord":
                instance.uploadAllRecord();
                break;
            case "stopRecordDelay":
                // Any Number is narrowed with longValue, so 1500.7 becomes 1500. A missing or null
                // argument becomes a delay of 0, and a non-Number fails the cast.
                instance.stopRecordDelay(args.length > 0 ? (args[0] != null ? ((Number)args[0]).longValue() : 0L) : 0L);
                break;
            default:
                break;
        }

        return result;
    }
}
