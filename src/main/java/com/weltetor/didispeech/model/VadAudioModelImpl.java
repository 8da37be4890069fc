/*
 * Streams audio through the native DNN voice activity detector on a background task and forwards
 * detected segments to the consumer. init loads the detector once and then starts the task. The
 * task reads from audioStream, feeds the detector, maps its raw status code to a SpeechStatus and
 * hands frame data to the consumer. The shared pendingInit flag ties them together: init clears it
 * to start the loop, and the task sets it to stop, after which the detector is released.
 */
package com.weltetor.didispeech.model;

import com.weltetor.didispeech.VadModel;
import com.weltetor.didispeech.SpeechLogger;
import com.weltetor.didispeech.framework.utils.SpeechStreamUtil;
import com.weltetor.didispeech.jni.DnnJni;
import com.weltetor.didispeech.util.VoiceTaskHelper;

/**
 * Runs the DNN voice activity detector over audioStream on a background task and turns its raw
 * status codes into SpeechStatus events for the consumer.
 */
public class VadAudioModelImpl extends VadModel {
    public DnnJni dnn = new DnnJni();
    /**
     * Last raw code from getVadStatus; Integer.MIN_VALUE marks that no code has been read since
     * reset, which lets the task recognise the first READY or BEGIN.
     */
    public int lastStatus;
    /**
     * Bytes requested from getData on each pass, set in init from the model.
     */
    public int frameSize;

    public VadAudioModelImpl(int sampleRate) {
        super(sampleRate);
        lastStatus = Integer.MIN_VALUE;
    }

    /**
     * Clears the detector and the transition state so the next status read counts as the first
     * one.
     */
    public void reset() {
        dnn.reset();
        lastStatus = Integer.MIN_VALUE;
        status = SpeechStatus.DEFAULT;
    }

    @Override
    public void init(String config) {
        // Double-checked on a class-wide lock, so concurrent callers across all instances load the
        // detector only once.
        if (pendingInit) {
            synchronized (VadModel.class) {
                if (pendingInit) {
                    int errNo = dnn.init(config);
                    SpeechLogger.info("vad init config=" + config);
                    if (errNo != 0) {
                        SpeechLogger.error("the vad  init==isError==4000");
                        errorListener.onError(4000, "vad init is error");
                        // Returns with pendingInit still true, so no task starts and a later init
                        // call can try again.
                        return;
                    }
                    reset();
                    frameSize = dnn.getFrameSize(modelFile);
                    // Must be cleared before the task is submitted, since its loop runs only while
                    // pendingInit is false.
                    pendingInit = false;
                    VoiceTaskHelper.getInstance().execute(new VadAudioTask());
                }
            }
        }
    }

    public class VadAudioTask implements Runnable {
        @Override
        public void run() {
            try {
                int res, nextStatus, sz, readSz, boff, offset;
                byte[] vdata;
                // Any branch that sets pendingInit to true ends the loop after this pass, and the
                // finally block then releases the detector.
                while (!pendingInit) {
                    readSz = SpeechStreamUtil.readFully(audioStream, buffer, 0, buffer.length);
                    // A short read means the stream ran out, so this pass reports END unless a
                    // status below overrides it.
                    if (readSz < buffer.length) {
                        status = SpeechStatus.END;
                    }
                    res = dnn.sendData(buffer, readSz);
                    // A send failure is reported but does not stop the loop.
                    if (res != 0) {
                        SpeechLogger.error("the send data is error==" + res);
                        errorListener.onError(4004, "vad send data is error");
                    }

                    nextStatus = dnn.getVadStatus();
                    // Only transitions produce events: READY only for a first code of 0, and BEGIN
                    // for 1 or 2 right after 0 or at the start; codes matching no branch keep the
                    // status already set.
                    if (lastStatus == Integer.MIN_VALUE && nextStatus == 0) {
                        //ready
                        status = SpeechStatus.READY;
                    } else if ((lastStatus == 0 || lastStatus == Integer.MIN_VALUE) && (1 == nextStatus || 2 == nextStatus)) {
                        //begin
                        status = SpeechStatus.BEGIN;
                    } else if (6 == nextStatus) {
                        status = SpeechStatus.END;
                        pendingInit = true;
                    } else if (nextStatus == 3) {
                        //error
                        status = SpeechStatus.ERR;
                        errorListener.onError(4002, "no speech");
                    }
                    lastStatus = nextStatus;
                    sz = frameSize;
                    vdata = new byte[sz];
                    res = dnn.getData(vdata, sz);
                    // For example, res 320 forwards 320 bytes; res 0 forwards something only at
                    // END, as the first 10 bytes of the new zero-filled frame.
                    if (res > 0 || (res == 0 && status == SpeechStatus.END)) {
                        offset = 0;
                        boff = res;
                        if (res == 0) {
                            boff = 10;
                        }
                        byte[] tmp = new byte[boff];
                        System.arraycopy(vdata, offset, tmp, 0, boff);
                        consumer.onAudioData(tmp, boff, status);
                    } else if (res < 0) {
                        pendingInit = true;
                        errorListener.onError(4003, "vad get data is error");
                    } else {
                        // No data and no END: only an ERR pass notifies the consumer and stops the
                        // loop.
                        if (status == SpeechStatus.ERR) {
                            consumer.onAudioData(null, 0, status);
                            pendingInit = true;
                        }
                    }
                    // Cleared on each pass so a status is delivered with one frame only.
                    status = SpeechStatus.DEFAULT;
                }

            } finally {
                SpeechLogger.debug("VadModel--->the  vad detect == is stop");
                dnn.release();
            }

        }
    }
}
