/*
 * Runs a DNN voice-activity detector over an audio input stream on a single background thread.
 * start initialises the native detector with a dictionary path, resets state and submits
 * VadAudioTask. That task reads 1024-byte chunks, feeds them to the native side, maps the returned
 * numeric state to a SpeechStatus and hands each detected block to the consumer. The stream,
 * consumer and error listener must be set before start, because the task and the error paths call
 * them. stop closes the stream and raises the stopped flag; the task then exits, releases the
 * native detector and shuts its executor down.
 */
package com.weltetor.speechdetect.dnn;

import com.weltetor.didispeech.jni.DnnJni;
import com.weltetor.didispeech.SpeechLogger;
import com.weltetor.speechdetect.framework.utils.SpeechStreamUtil;
import com.weltetor.speechdetect.vad.VadInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * vad 检测类
 */
public class DetectVadImpl {

    public final String logTag = "DetectVadImpl--->";
    public DetectVadIn.OnErrorListener errorListener;
    public InputStream inputStream;
    public DetectVadIn.VADConsumer consumer;
    public final int bufferSize = 1024;
    public final byte[] buffer = new byte[bufferSize];
    /**
     * Starts true so the first start call initialises. It is volatile because stop and the task
     * run on different threads.
     */
    public volatile boolean stopped = true;

    /**
     * Status sent with the next block. It is set back to DEFAULT after every block, so BEGIN or
     * END is delivered only once.
     */
    public VadInputStream.SpeechStatus status = VadInputStream.SpeechStatus.DEFAULT;

    public DnnJni dnnJni = new DnnJni();

    /**
     * Capacity of the buffer used for each getVadData call, asked of the native side for a
     * 1024-byte input chunk.
     */
    public int frameSize;

    // 上一次获取的 VAD 状态
    public int lastVadState = Integer.MIN_VALUE;

    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;

    }

    public void setErrorListener(DetectVadIn.OnErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setConsumer(DetectVadIn.VADConsumer consumer) {
        this.consumer = consumer;
    }

    /**
     * Replaced in start once a finished task has shut it down, since a shut-down executor rejects
     * new tasks.
     */
    public Executor executor = Executors.newSingleThreadExecutor();

    /**
     * 此处增加词典文件的路径地址
     *
     * @param dicPath
     */
    public void start(String dicPath) {

        // The check is repeated under a lock on the class, which all instances share, so two
        // racing start calls cannot both initialise the native detector and submit a task.
        if (stopped) {
            synchronized (DetectVadImpl.class) {
                if (stopped) {
                    //VAD初始化
                    int isError = dnnJni.init(dicPath);
                    // A non-zero init result reports code 0 and returns with stopped still true,
                    // so no task is started.
                    if (isError != 0) {
                        SpeechLogger.error("the vad  init==isError==");
                        errorListener.onError(0, "vad init");
                        return;
                    }
                    frameSize = dnnJni.getFrameSize(bufferSize);
                    //状态信息重置
                    reset();
                    stopped = false;
                    if (executor instanceof ExecutorService && ((ExecutorService) executor).isShutdown()) {
                        executor = Executors.newSingleThreadExecutor();
                    }
                    executor.execute(new VadAudioTask());
                }
            }

        }
    }


    /**
     * 任务线程
     */
    public class VadAudioTask implements Runnable {

        @Override
        public void run() {
            try {
                while (!stopped) {
                    if (inputStream == null) {
                        break;
                    }
                    // 读取到流数据 此步第一步操作数据
                    int length = SpeechStreamUtil.readFully(inputStream, buffer, 0, buffer.length);
                    // A read shorter than the buffer is treated as the end of the audio and marks
                    // this chunk END.
                    if (length < buffer.length) {
                        //此处表示为 音频流数据没有再更多的数据来
                        status = VadInputStream.SpeechStatus.END;
                    }
                    //VAD 模块数据送入
                    int ret = dnnJni.sendData(buffer, length);
                    //数据发送失败
                    if (ret != 0) {
                        // A failed send is reported, but the loop carries on and still queries
                        // state and data for this chunk.
                        SpeechLogger.error("the send data is error==" + ret);
                        errorListener.onError(11, "data send");
                    }

                    //VAD 状态获取
                    int curr = dnnJni.getVadState();

                    //状态切换统一
                    if (lastVadState == Integer.MIN_VALUE && curr == 0) {
                        // A state of 0 as the first reading after a reset gives READY. A state of
                        // 1 or 2 right after 0 or a reset gives BEGIN, and 6 gives END at any
                        // point. Any other state leaves the status as the read set it.
                        status = VadInputStream.SpeechStatus.READY;
                    } else if ((lastVadState == 0 || Integer.MIN_VALUE == lastVadState) && (1 == curr || 2 == curr)) {
                        //开始判定条件
                        status = VadInputStream.SpeechStatus.BEGIN;
                    } else if (6 == curr) {
                        status = VadInputStream.SpeechStatus.END;
                    } else if (curr == 3) {
                        //句子失败处理
                        reset();
                        // State 3 resets the native detector and lastVadState and skips fetching
                        // data for this chunk, so the next chunk starts fresh.
                        continue;
                    }
                    // Stored after the mapping so the BEGIN test sees the previous chunk's state.
                    // For example, 0 then 1 gives BEGIN, while 1 then 2 gives no new status.
                    lastVadState = curr;


                    // A new array per chunk. The consumer then gets a copy trimmed to the returned
                    // length.
                    byte[] dataVadArray = new byte[frameSize];
                    int vadDataLen = dnnJni.getVadData(dataVadArray, frameSize);

                    //VAD数据发送错误 返回的值小于零  数据还没有接收完毕  但是为End 的情况下  持续获取数据
                    if (vadDataLen > 0 || status == VadInputStream.SpeechStatus.END) {

                        if (vadDataLen == 0 && status == VadInputStream.SpeechStatus.END) {
                            // When END arrives with no audio, ten bytes from the frame buffer are
                            // still sent, so the consumer receives the END status.
                            vadDataLen = 10;
                        }

                        byte[] vadDataArray = new byte[vadDataLen];
                        System.arraycopy(dataVadArray, 0, vadDataArray, 0, vadDataLen);
                        consumer.onAudioData(vadDataArray, vadDataLen, status);
                    } else if (vadDataLen < 0) {
                        // A negative length stops the loop and reports code 22.
                        stopped = true;

                        errorListener.onError(22, "data get ");
                    }

                    status = VadInputStream.SpeechStatus.DEFAULT;

                }
            } catch (IOException e) {
                // Only IO and null-pointer failures are caught here; the finally block still runs
                // for any exit.
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } finally {
                SpeechLogger.info(logTag + "the  vad detect == is stop");
                // The native detector is released on the task thread whenever the loop ends, so
                // each start needs a fresh init.
                dnnJni.release();
                // This shutdown is why start checks isShutdown and builds a new executor.
                if (executor instanceof ExecutorService) {
                    ((ExecutorService) executor).shutdown();
                }
            }
        }
    }

    public void stop() {
        // Takes the same class lock as start, so a stop cannot interleave with initialisation.
        synchronized (DetectVadImpl.class) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            stopped = true;
        }
    }

    /**
     * Called from start, on state 3, and by the consumer on END. A new utterance therefore begins
     * with lastVadState unset and DEFAULT status.
     */
    public void reset() {
        this.dnnJni.reset();
        lastVadState = Integer.MIN_VALUE;
        status = VadInputStream.SpeechStatus.DEFAULT;
    }
}
