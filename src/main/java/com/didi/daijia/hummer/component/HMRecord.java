/*
 * Exposes the RecordManager singleton to script as the Recorder component. initRecord wraps a
 * RecordParam in a RecordConfig.IUserConfig whose getters read the param's fields on each call,
 * then installs it on the manager. The other methods forward straight to the manager, with
 * uploadAllRecord mapped to resumeUploadTasks. The component keeps no state of its own, so every
 * instance drives the same manager.
 */
package com.didi.daijia.hummer.component;

import com.didi.daijia.record.RecordConfig;
import com.didi.daijia.record.RecordManager;
import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;

@Component("Recorder")
public class HMRecord {

    @JsMethod("initRecord")
    public void initRecord(final RecordParam recordParam) {
        // A null param returns before setUserConfig, so any config already installed stays in
        // place.
        if (recordParam == null) {
            return;
        }

        // The anonymous config holds a reference to recordParam and reads its fields on every
        // getter call, so later changes to that object show through.
        RecordConfig.IUserConfig iUserConfig = new RecordConfig.IUserConfig() {
            @Override
            public String getToken() {
                return recordParam.token;
            }

            @Override
            public String getUserId() {
                return recordParam.userId;
            }

            @Override
            public String getUserPhone() {
                return recordParam.tel;
            }

            @Override
            public long getOrderId() {
                return recordParam.oid;
            }
        };

        RecordManager.getInstance().setUserConfig(iUserConfig);
    }

    @JsMethod("startRecord")
    public void startRecord(){
        RecordManager.getInstance().startRecord();
    }

    @JsMethod("resumeRecord")
    public void resumeRecord(){
        RecordManager.getInstance().resumeRecord();
    }

    @JsMethod("pauseRecord")
    public void pauseRecord(){
        RecordManager.getInstance().pauseRecord();
    }

    @JsMethod("stopRecord")
    public void stopRecord(){
        RecordManager.getInstance().stopRecord();
    }

    @JsMethod("isRecording")
    public boolean isRecording(){
        return RecordManager.getInstance().isRecording();
    }

    @JsMethod("uploadAllRecord")
    public void uploadAllRecord(){
        RecordManager.getInstance().resumeUploadTasks();
    }

    @JsMethod("stopRecordDelay")
    public void stopRecordDelay(long delayTime){
        // The delay is passed on unchanged as a long; the code here does not check zero or
        // negative values.
        RecordManager.getInstance().stopRecordDelay(delayTime);
    }

    /**
     * Carries the user data from script. The getters map tel to getUserPhone and oid to
     * getOrderId.
     */
    public class RecordParam{
        public String token;
        public String userId;
        public String tel;
        public long oid;

    }
}
