/*
 * Bridges script calls to an HMRecord exposed under the name "Recorder". createInstance builds a
 * new HMRecord and ignores the script object and its arguments. invoke then routes each call by
 * method name to the matching HMRecord method.
 */
package com.didiglobal.express.driver.audiorecord;

import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.core.util.HMGsonUtil;
import com.didi.hummer.render.component.view.BaseInvoker;
import com.google.gson.reflect.TypeToken;

public class Recorder$$Invoker extends BaseInvoker<HMRecord> {
    @Override
    public String getName() {
        return "Recorder";
    }

    @Override
    public HMRecord createInstance(JSValue obj, Object[] args) {
        HMRecord instance = new HMRecord();
        return instance;
    }

    @Override
    public Object invoke(HMRecord instance, String method, Object[] args) {
        switch (method) {
            case "initRecord":
                RecordParam param = null;
                // With no arguments param stays null, and initRecord receives null.
                if (args.length > 0) {
                    // A String is turned into a RecordParam through HMGsonUtil.a with a
                    // RecordParam type token only when HMGsonUtil.d or HMGsonUtil.c returns true
                    // for it. Any other String, or any other type, is cast directly, which throws
                    // ClassCastException when it is not a RecordParam.
                    if (args[0] instanceof String && (HMGsonUtil.d((String) args[0]) || HMGsonUtil.c((String) args[0])))
                        param = HMGsonUtil.a((String) args[0], new TypeToken<RecordParam>(){}.getType());
                    else
                param = (RecordParam)args[0];
                }
                instance.initRecord(param);
                break;
            case "startRecord":
                instance.startRecord();
                break;
            case "stopRecord":
                instance.stopRecord();
                break;
            case "sliceAudioFile":
                instance.sliceAudioFile();
                break;
        }
        // Method names with no matching case fall through the switch and do nothing, and every
        // call returns null.
        return null;
    }
}
