/*
 * Runs the new keyword engine for one wake-up session at a time and reports to a
 * WakeupEventListener instead of an event bus. startListening attaches to the shared recorder with
 * freshly obtained streams. onPcmFeed writes PCM into them, and run() on the single worker thread
 * reads chunks back, turns them into short arrays and hands them to KwsEngineJni until a detection
 * is accepted, then ends the session through stopWakeUpSession. When voiceprint is initialised and
 * the engine returns a speaker result, a mismatch posts an error and listening continues. Every
 * detection is passed to uploadAudio, which reports it and may write the engine's audio as a WAV
 * file and upload it through VoiceHttpClient on the same executor; setContext must be called first
 * for uploads to happen.
 */
package com.weltetor.didispeech.wake;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.weltetor.didispeech.client.OmegaUtils;
import com.weltetor.didispeech.client.VoiceSDKClientImpl;
import com.weltetor.didispeech.client.WakeupEventListener;
import com.weltetor.didispeech.framework.Supporter;
import com.weltetor.didispeech.framework.model.AudioRecordMode;
import com.weltetor.didispeech.framework.test.TestConfig;
import com.weltetor.didispeech.framework.utils.AudioInputOutputBuffer;
import com.weltetor.didispeech.SpeechApolloUtil;
import com.weltetor.didispeech.SpeechLogger;
import com.weltetor.didispeech.framework.utils.SpeechOmegaUtil;
import com.weltetor.didispeech.framework.utils.SpeechStreamUtil;
import com.weltetor.didispeech.init.KwsEngineJni;
import com.weltetor.didispeech.register.VoiceHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 唤醒事件管理器 (新引擎)
 */
public class NewEventManagerWake implements Supporter.PcmConsumer, Runnable {

    public final String logTag = "NewEventManagerWake---->";
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One thread is shared by the detection loop and the upload tasks, so an upload queued during
     * a session starts only after run() returns.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Its streams are obtained again by resetStreams on each start, because stopWakeUpSession
     * closes outputStream.
     */
    public AudioInputOutputBuffer audioBuffer = new AudioInputOutputBuffer(32000);
    public AudioRecordMode audioRecordMode;
    public OutputStream outputStream;
    public InputStream inputStream;
    public Context context;
    public String uid;
    public VoiceHttpClient voiceHttpClient;
    public WakeupEventListener wakeupListener;
    public final byte[] pcmBuffer = new byte[6400];
    /**
     * Volatile because start and stop change it under the class lock, while onPcmFeed and the
     * run() loop read it without that lock. It starts true so the first startListening passes its
     * guard.
     */
    public volatile boolean closed = true;

    /**
     * Stores the application context instead of the one passed in, and builds the VoiceHttpClient
     * that uploadAudio needs; until this runs, uploadAudio reports and then returns without
     * uploading. A null context throws here.
     */
    public void setContext(Context context, String uid) {
        this.context = context.getApplicationContext();
        this.uid = uid;
        this.voiceHttpClient = new VoiceHttpClient(this.context);
    }

    /**
     * 开始唤醒
     * 
     * @param listener 唤醒事件监听器
     */
    public void startWakeUp(final WakeupEventListener listener) {
        try {
            // The rate is always 16000, and MIC_USE is false whenever TestConfig.a() returns true.
            // A JSONException here is tracked, logged and posted to the listener as error -3.
            JSONObject jso = new JSONObject();
            jso.put("sample", 16000);
            boolean useMic = !TestConfig.a();
            jso.put(WakeUpConfig.MIC_USE, useMic);
            startListening(jso, listener);
        } catch (JSONException exception) {
            OmegaUtils.trackEvent(-1, "start wakeup error", exception.getMessage());
            SpeechLogger.error(logTag + "Failed to start wakeup: " + exception.getMessage());
            if (listener != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onWakeupError(-3, "Failed to start wakeup=" + exception.getMessage());
                    }
                });
            }
        }
    }

    /**
     * 停止唤醒
     */
    public void stopWakeUp() {
        stopWakeUpSession();
    }
    
    /**
     * 停止唤醒会话
     */
    private void stopWakeUpSession() {
        // Uses the class lock shared with startListening, so calling it while already closed does
        // nothing. run() also calls it on the worker thread after an accepted detection.
        synchronized (NewEventManagerWake.class) {
            if (!closed) {
                // Detached before outputStream is closed. A write that still races the close only
                // logs an IOException in onPcmFeed.
                audioRecordMode.detachConsumer(this, false);
                SpeechLogger.debug("stop wakeup and finalizeStreaming");
                try {
                    if (outputStream != null) {
                        // The closed stream is never reused, because resetStreams obtains new
                        // streams on the next start.
                        outputStream.close();
                    }
                } catch (IOException e) {
                    SpeechLogger.error(logTag + "close writer error: " + e.getMessage());
                }
                closed = true;
            }
        }
    }

    /**
     * 重置音频流
     */
    public final void resetStreams() {
        // Called from startListening before the consumer is attached, so each session writes and
        // reads through newly obtained streams rather than the one stopWakeUpSession closed.
        audioBuffer.g();
        outputStream = audioBuffer.f();
        inputStream = audioBuffer.e();
    }

    /**
     * 开始监听
     * 
     * @param json 参数
     * @param listener 唤醒事件监听器
     */
    public final void startListening(JSONObject json, WakeupEventListener listener) throws JSONException {
        // Double-checked guard: the unlocked read of the volatile flag skips the lock when a
        // session is already running, and the locked re-check stops two concurrent starts from
        // both attaching.
        if (closed) {
            synchronized (NewEventManagerWake.class) {
                if (closed) {
                    // Replaced on every start, even with null, and read later by the run() loop
                    // and by posted callbacks.
                    this.wakeupListener = listener;
                    boolean useMic = json.optBoolean(WakeUpConfig.MIC_USE, true);
                    audioRecordMode = AudioRecordMode.getInstance();
                    
                    // 重置音频流
                    resetStreams();
                    
                    // Cleared before the consumer is added, because onPcmFeed drops every frame
                    // while closed is true.
                    closed = false;
                    audioRecordMode.addConsumer(this);
                    
                    try {
                        // If this throws IOException, the catch undoes the consumer and the flag
                        // and never queues run(), so engine streaming never starts.
                        audioRecordMode.startRecord(useMic);
                        
                        // 通知监听器唤醒就绪
                        if (wakeupListener != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    wakeupListener.onWakeupReady();
                                }
                            });
                        }
                        
                        // Queued after the ready callback is posted; run() then holds the executor
                        // until closed becomes true.
                        executor.submit(this);
                    } catch (IOException exception) {
                        audioRecordMode.detachConsumer(this, false);
                        closed = true;
                        // The permission failure is reported as -2 both to tracking and to the
                        // listener, distinct from the -3 that startWakeUp uses for JSON failures.
                        OmegaUtils.trackEvent(-2, "start wakeup error", "Recording permission denied: " + exception.getMessage());
                        if (wakeupListener != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    wakeupListener.onWakeupError(-2, "Recording permission denied");
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onPcmFeed(byte[] pcmData, int length) {
        // 检查是否已经停止，避免向已关闭的流写入数据
        if (closed || outputStream == null) {
            return;
        }
        try {
            outputStream.write(pcmData, 0, length);
        } catch (IOException exception) {
            SpeechLogger.error(logTag + "write data is error==" + exception.getMessage());
        }
    }

    @Override
    public void run() {
        // Start Streaming
        KwsEngineJni.getInstance().startStreaming();
        SpeechLogger.debug("tts engine start Streaming");

        try {
            SpeechLogger.debug(logTag + "run() started");
            while (!closed) {
                // closed is checked again after this read, so a chunk read while a stop was in
                // progress is discarded rather than scored.
                int length = SpeechStreamUtil.e(inputStream, pcmBuffer, 0, pcmBuffer.length);
                
                // 检查是否在读取后检测到 closed
                if (closed) {
                    SpeechLogger.debug(logTag + "Detected isClosed=true, exiting loop");
                    break;
                }
                
                short[] pcmData =  SpeechStreamUtil.b(pcmBuffer, length);
                SpeechLogger.debug(logTag + "Calling processAudioChunk, pcmData.length=" + pcmData.length);

                // process data
                KwsEngineJni.DetectionResult result = null;
                try {
                    // The engine is always told 16000, matching the "sample" value startWakeUp
                    // sets. Any exception here is tracked as -1 and leaves result null.
                    result = KwsEngineJni.getInstance().safeProcessAudioChunk(pcmData, 16000);
                    if(result!=null) {
                        SpeechLogger.debug(logTag + "processPcmData returned: " + result.score);
                    }
                } catch (Exception e) {
                    OmegaUtils.trackEvent(-1, "process data error", e.getMessage());
                    SpeechLogger.error(logTag + "processPcmData exception: " + e.getMessage());
                }
                
                // Check if result is null (engine not ready or error occurred)
                if (result == null) {
                    // A null result, whether from an exception or from the engine itself, is
                    // tracked as -2 and the chunk is skipped. The loop keeps reading, so a
                    // persistent null gives one track event per chunk.
                    OmegaUtils.trackEvent(-2, "process data error", "processAudioChunk returned null");
                    SpeechLogger.error(logTag + "processAudioChunk returned null! Engine not initialized?");
                    continue;
                }
                
                SpeechLogger.debug(logTag + "score=" + result.score + " detected=" + result.detected);

                if (result.detected) {
                    // 关键日志：唤醒结果信息
                    StringBuilder summary = new StringBuilder();
                    // Uses 0 for a missing audio_buffer and adds speaker fields only when a
                    // speaker result exists; the text is passed to uploadAudio as the report
                    // message.
                    summary.append("score=").append(result.score)
                           .append(", start_time=").append(result.start_time)
                           .append(", end_time=").append(result.end_time)
                           .append(", buffer_start_time=").append(result.buffer_start_time)
                           .append(", audio_buffer_size=").append(result.audio_buffer != null ? result.audio_buffer.size() : 0);
                    if (result.speaker_result != null) {
                        summary.append(", is_same_speaker=").append(result.speaker_result.is_same_speaker)
                                .append(", similarity=").append(result.speaker_result.similarity)
                                .append(", threshold=").append(result.speaker_result.threshold);
                    }
                    String dataString = summary.toString();
                    // Three outcomes follow. With voiceprint initialised and a speaker result, the
                    // detection is accepted or rejected by the match. With voiceprint initialised
                    // but no result, it is accepted as a keyword hit. Without voiceprint, it is
                    // accepted and onWakeUp is posted.
                    SpeechLogger.info(logTag + "★★★ WAKEUP DETECTED! score=" + result.score + " ★★★");

                    // Check if voiceprint is enabled
                    if(VoiceSDKClientImpl.getInstance().isInitVoicePrint()) {
                        SpeechLogger.info(logTag+"Voiceprint is init");
                        List<Short> audioBuffer = result.audio_buffer;
                        // Check voiceprint result
                        if (result.speaker_result != null) {
                            SpeechLogger.info(logTag+"Voiceprint result.speaker_result!=null");
                            final KwsEngineJni.SpeakerVerificationResult spkResult = result.speaker_result;
                            final boolean isSameSpeaker = spkResult.is_same_speaker;
                            final double similarity = spkResult.similarity;
                            
                            SpeechLogger.info(logTag + "Voiceprint verification: similarity=" + similarity 
                                    + " threshold=" + spkResult.threshold 
                                    + " matched=" + isSameSpeaker);
                            
                            // Uploaded before the match is acted on, with isMatch set to the
                            // verification result and is_from_key_words false, so uploadAudio's
                            // apollo filter decides whether a rejected sample is kept.
                            uploadAudio(
                                    audioBuffer,
                                    isSameSpeaker, similarity, false,
                                    dataString,
                                    isSameSpeaker ? "voiceprint_matched" : "voiceprint_not_matched");

                            // A match posts onVoiceprint rather than onWakeUp and then falls
                            // through to stopWakeUpSession, ending the session.
                            if (isSameSpeaker) {
                                // Voiceprint matched - accept wakeup
                                if (wakeupListener != null) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            wakeupListener.onVoiceprint();
                                            SpeechLogger.info("start upload");
                                        }
                                    });
                                }
                                SpeechLogger.info(logTag + "Voiceprint matched, accepting wakeup");
                            } else {
                                // Voiceprint NOT matched - reject wakeup
                                SpeechLogger.info(logTag + "Voiceprint NOT matched, rejecting wakeup");
                                // A mismatch posts error -4 with the similarity, and the continue
                                // below skips stopWakeUpSession, so the session keeps listening
                                // for the next detection.
                                if (wakeupListener != null) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            wakeupListener.onWakeupError(-4, "Voiceprint NOT matched, rejecting wakeup similarity=" + similarity);
                                        }
                                    });
                                }
                                // Continue listening, don't stop wakeup session
                                continue;
                            }
                        } else {
                            // No voiceprint verification result, accept wakeup
                            SpeechLogger.info(logTag + "Voiceprint verification not enabled, accepting wakeup");
                            // With voiceprint initialised but no speaker result, the detection is
                            // uploaded as a keyword hit with similarity 0.0, and the session ends
                            // after this branch.
                            uploadAudio(
                                    audioBuffer,
                                    true, 0.0, true,
                                    dataString,
                                    "keyWords");
                        }
                    } else {
                        //上传音频
                        uploadAudio(
                                result.audio_buffer,
                                true, 0.0, true,
                                dataString,
                                "keyWords");

                        // Voiceprint not enabled - notify wakeup
                        if (wakeupListener != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    wakeupListener.onWakeUp();
                                }
                            });
                        }
                    }
                    // 唤醒被接受后停止本次唤醒会话
                    stopWakeUpSession();
                }
            }
            // Reached once closed is true, either after an accepted detection or after stopWakeUp;
            // upload tasks queued during the session start only after this method returns.
            SpeechLogger.debug(logTag + "run() loop exited, isClosed=" + closed);
        } catch (Exception exception) {
            // Catches any exception that escapes the loop, tracks it as -3 and ends run().
            OmegaUtils.trackEvent(-3, "process data error", exception.getMessage());
            SpeechLogger.error(logTag + "run json exception==" + exception.getMessage());
        }
    }

    /**
     * 上报 omega 日志，并按 apollo 配置上传唤醒音频
     */
    public final void uploadAudio(List<Short> audioBuffer, boolean isMatch, double similarity, boolean is_from_key_words, String msg, String type) {

        // 生成文件名
        String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        // Named from the local time down to the second, in yyyyMMdd_HHmmss form.
        final String fileName = "voiceprint_wake_" + timestamp + ".wav";

        //纯文本上报
        int bufferSize = audioBuffer != null ? audioBuffer.size() : 0;
        // The text report is sent on every call, before any filter below, with bufferSize 0 when
        // the list is null.
        SpeechOmegaUtil.d().h(fileName,  similarity, "driver-assistant", uid, bufferSize, msg, type);

        //根据apollo判断是否需要录音上传
        if(SpeechApolloUtil.isToggleAllowed("Android_assistant_audio_file_upload")) {
            // When the toggle is on, is_need_match (default 1) filters uploads: 1 skips unmatched
            // voiceprint samples, 2 skips keyword detections, and any other value uploads all. For
            // example, a voiceprint mismatch (isMatch false, is_from_key_words false) is dropped
            // under 1 but kept under 2. With the toggle off, nothing is filtered here.
            String key = "is_need_match";
            int is_need_match = SpeechApolloUtil.getExperimentValue("Android_assistant_audio_file_upload",key,1);
            SpeechLogger.debug(logTag + "apollo isNeedMatch=" + is_need_match);
            if(is_need_match == 1 && !isMatch) {
                return;
            } else if(is_need_match == 2 && is_from_key_words){
                return;
            }
        }

        // Without setContext both fields are null, so the call ends here, after the report.
        if (context == null || voiceHttpClient == null) {
            SpeechLogger.error(logTag + "Context or VoiceHttpClient is null, cannot upload audio");
            SpeechLogger.error(logTag + "mContext is null: " + (context == null));
            SpeechLogger.error(logTag + "mVoiceHttpClient is null: " + (voiceHttpClient == null));
            return;
        }

        // A null or empty sample list gives nothing to write, so no file is created.
        if (audioBuffer == null || audioBuffer.isEmpty()) {
            SpeechLogger.error(logTag + "Audio buffer is empty, cannot upload");
            return;
        }

        // The task goes to the same single-thread executor as the detection loop, so it waits
        // until run() has returned, and it reads the sample list only at that later time.
        SpeechLogger.info(logTag+"All checks passed, submitting upload task to wakeThread");

        // Run upload in a background thread
        executor.submit(new Runnable() {
            @Override
            public void run() {
                SpeechLogger.info(logTag+"===== Upload task started =====");
                try {
                    // 转换为 WAV 文件
                    File audioFile = new File(context.getFilesDir(), fileName);
                    SpeechLogger.debug(logTag + "Converting PCM to WAV: " + audioBuffer.size() + " samples");
                    SpeechLogger.debug(logTag + "Saving to: " + audioFile.getAbsolutePath());

                    // The file goes into the app's files directory and is deleted again in both
                    // the success and the failure callback.
                    boolean success = writeWav(audioBuffer, audioFile);
                    
                    // writeWav returns false on IOException or on a size mismatch; then the
                    // failure is tracked and no upload is attempted.
                    if (success && audioFile.exists()) {
                        SpeechLogger.debug(logTag + "WAV file created successfully, size: " + audioFile.length() + " bytes");
                        
                        // 上传音频文件
                        SpeechLogger.info(logTag + "Calling uploadAudioFile with uid: " + uid);
                        voiceHttpClient.uploadAudioFile(uid, audioFile.getAbsolutePath(), new VoiceHttpClient.RegisterCallback() {
                            @Override
                            public void onSuccess() {
                                SpeechLogger.info(logTag + "Audio uploaded successfully");
                                // 上传成功后删除文件
                                if (audioFile.exists()) {
                                    boolean deleted = audioFile.delete();
                                    if (deleted) {
                                        SpeechLogger.debug(logTag + "Deleted uploaded WAV file");
                                    }
                                }
                            }

                            @Override
                            public void onFailure(int code, String message) {
                                SpeechLogger.error(logTag + "Audio upload failed: " + code + ", " + message);
                                // The HTTP code and message go to tracking unchanged.
                                OmegaUtils.trackEvent(code, "upload file",  message);
                                // 上传失败也删除文件
                                if (audioFile.exists()) {
                                    boolean deleted = audioFile.delete();
                                    if (deleted) {
                                        SpeechLogger.debug(logTag + "Deleted failed WAV file");
                                    }
                                }
                            }
                        });
                    } else {
                        SpeechLogger.error(logTag + "Failed to create WAV file");
                        OmegaUtils.trackEvent(-1, "upload file", "Failed to create WAV file");
                    }
                } catch (Exception e) {
                    SpeechLogger.error(logTag + "Error in upload task: " + e.getMessage());
                    OmegaUtils.trackEvent(-1, "upload file", "Upload task exception: " + e.getMessage());
                    e.printStackTrace();
                }
            }
        });

        SpeechLogger.info(logTag+"===== Upload task submitted =====");
    }

    /**
     * 将 PCM 数据转换为 WAV 文件
     * 
     * @param pcmData PCM 音频数据 (16-bit PCM)
     * @param outputFile 输出 WAV 文件
     * @return true 如果成功，false 否则
     */
    public final boolean writeWav(List<Short> pcmData, File outputFile) {
        // Writes a 44-byte RIFF/WAVE header for 16000 Hz mono 16-bit PCM, followed by the samples.
        // It then confirms that the file length equals 44 plus twice the sample count.
        final int sampleRate = 16000;
        final int channels = 1;
        final int bitsPerSample = 16;
        
        FileOutputStream fos = null;
        try {
            
            // 将 List<Short> 转换为字节数组 (小端序)
            int audioDataSize = pcmData.size() * 2; // 每个 short 占 2 个字节
            byte[] audioData = new byte[audioDataSize];
            for (int i = 0; i < pcmData.size(); i++) {
                short sample = pcmData.get(i);
                // Each short becomes two bytes, low byte first; for example, sample -2 (0xFFFE) is
                // written as 0xFE then 0xFF.
                audioData[i * 2] = (byte) (sample & 0xFF);        // 低字节
                audioData[i * 2 + 1] = (byte) ((sample >> 8) & 0xFF); // 高字节
            }
            
            // 计算 WAV 文件参数
            int byteRate = sampleRate * channels * bitsPerSample / 8;
            // byteRate = 16000 * 1 * 16 / 8 = 32000 bytes per second, and blockAlign = 1 * 16 / 8
            // = 2 bytes per frame.
            short blockAlign = (short) (channels * bitsPerSample / 8);
            int dataChunkSize = audioDataSize;
            // The RIFF size leaves out the 8 bytes of the "RIFF" tag and the size field itself.
            // The 4-byte "WAVE" tag, the 24-byte fmt chunk and the 8-byte data header make 36. For
            // 16000 samples the data is 32000 bytes, chunkSize is 32036 and the file is 32044
            // bytes.
            int chunkSize = 36 + dataChunkSize;
            
            SpeechLogger.debug(logTag + "Converting " + pcmData.size() + " samples to WAV, " + audioDataSize + " bytes");
            SpeechLogger.debug(logTag + "WAV parameters: rate=" + sampleRate + ", channels=" + channels + ", dataSize=" + dataChunkSize);
            
            fos = new FileOutputStream(outputFile);
            
            // 写入 WAV 文件头
            // RIFF 块
            fos.write("RIFF".getBytes());
            writeIntLE(fos, chunkSize);
            fos.write("WAVE".getBytes());
            
            // fmt 子块
            fos.write("fmt ".getBytes());
            // 16 is the fmt body length for plain PCM: 2 bytes format, 2 channels, 4 rate, 4 byte
            // rate, 2 block align and 2 bits per sample.
            writeIntLE(fos, 16); // fmt 块大小
            writeShortLE(fos, (short) 1); // 音频格式 (1 = PCM)
            writeShortLE(fos, (short) channels); // 声道数
            writeIntLE(fos, sampleRate); // 采样率
            writeIntLE(fos, byteRate); // 字节率
            writeShortLE(fos, blockAlign); // 块对齐
            writeShortLE(fos, (short) bitsPerSample); // 每个采样点的位数
            
            // data 子块
            fos.write("data".getBytes());
            writeIntLE(fos, dataChunkSize); // data 块大小
            
            // 写入音频数据 (PCM)
            fos.write(audioData);
            
            // Closed before measuring so the length covers every written byte; the finally block
            // closes again, which FileOutputStream tolerates.
            fos.close();
            
            // 验证文件大小
            long fileSize = outputFile.length();
            long expectedSize = 44 + audioDataSize; // 44 是 WAV 文件头大小
            SpeechLogger.debug(logTag + "Expected size: " + expectedSize + ", actual: " + fileSize);
            
            // A mismatch returns false, so uploadAudio tracks the failure and skips the upload.
            if (fileSize != expectedSize) {
                SpeechLogger.error(logTag + "File size mismatch!");
                return false;
            }
            
            SpeechLogger.debug(logTag + "WAV file saved: " + outputFile.getAbsolutePath() + ", size: " + fileSize + " bytes");
            return true;
        } catch (IOException e) {
            SpeechLogger.error(logTag + "Failed to save WAV file: " + e.getMessage());
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    SpeechLogger.error(logTag + "Error closing file: " + e.getMessage());
                }
            }
        }
    }

    
    /**
     * 写入小端序 int
     */
    public final void writeIntLE(FileOutputStream fos, int value) throws IOException {
        // Lowest byte first; for example, 32000 (0x00007D00) is written as 00 7D 00 00.
        // FileOutputStream.write(int) keeps only the low eight bits, and the masks make that
        // explicit.
        fos.write(value & 0xFF);
        fos.write((value >> 8) & 0xFF);
        fos.write((value >> 16) & 0xFF);
        fos.write((value >> 24) & 0xFF);
    }
    
    /**
     * 写入小端序 short
     */
    public final void writeShortLE(FileOutputStream fos, short value) throws IOException {
        // The same order for two bytes. The arithmetic shift brings in sign bits, but the mask
        // keeps only the high byte, so -2 is written as FE FF.
        fos.write(value & 0xFF);
        fos.write((value >> 8) & 0xFF);
    }
    
}
