package com.didi.sdk.audiorecorder;

import android.text.TextUtils;

import com.didi.sdk.audiorecorder.helper.AudioUploader;
import com.didi.sdk.audiorecorder.helper.recorder.AudioRecorder;
import com.didi.sdk.audiorecorder.helper.recorder.Supporter;
import com.didi.sdk.audiorecorder.helper.recorder.modules.MicInputStream;
import com.didi.sdk.audiorecorder.model.RecordResult;
import com.didi.sdk.audiorecorder.net.UploadService;
import com.didi.sdk.audiorecorder.utils.BroadcastHelper;
import com.didi.sdk.audiorecorder.utils.LogUtil;
import com.didichuxing.foundation.spi.ServiceLoader;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Records the microphone (8 kHz, mono, 16 bit) into WAV files of the host's segment length in the
 * host's cache directory, and sends each finished file to the host's upload url (or through its
 * UploadService). Files that fail to send stay on disk and are tried again by resumeUploadTasks,
 * up to the host's retry count and until they expire. The host is the AudioRecordContext
 * registered under the business alias.
 */
public class AudioRecordManager {

    private static final String TAG = "AudioRecordManager";

    /**
     * Errors reported to the error listener.
     */
    public static final int ERROR_NO_CONTEXT = 1;
    public static final int ERROR_MIC_START = 2;
    public static final int ERROR_MIC_READ = 3;
    public static final int ERROR_FILE = 4;

    /**
     * Upload failure reasons.
     */
    public static final int UPLOAD_FAIL_NETWORK = 1;
    public static final int UPLOAD_FAIL_SERVER = 2;
    public static final int UPLOAD_FAIL_RETRY_EXHAUSTED = 3;

    private static final int SAMPLE_RATE = 8000;
    private static final int BYTES_PER_SECOND = SAMPLE_RATE * 2;
    private static final int WAV_HEADER_SIZE = 44;
    private static final String SUFFIX = ".wav";

    /**
     * A frame whose loudest sample stays under this counts as silent; the mic counts as silent
     * after SILENCE_MILLIS of such frames.
     */
    private static final int SILENCE_AMPLITUDE = 100;
    private static final long SILENCE_MILLIS = 5000L;

    private static final AudioRecordManager INSTANCE = new AudioRecordManager();

    public interface MicSilenceListener {
        void onSilenceChanged(boolean isSilence);
    }

    private volatile AudioRecordContext recordContext;

    private volatile AudioRecorder.RecordListener recordListener;
    private volatile AudioRecorder.OnErrorListener errorListener;
    private volatile AudioUploader.UploadListener uploadListener;
    private volatile MicSilenceListener micSilenceListener;

    private final Set<Supporter.Pcm8kConsumer> pcm8kConsumers = new CopyOnWriteArraySet<>();
    private final Set<Supporter.Pcm16kConsumer> pcm16kConsumers = new CopyOnWriteArraySet<>();

    private final ExecutorService uploadExecutor = Executors.newSingleThreadExecutor();
    private final Set<String> uploading = Collections.synchronizedSet(new HashSet<String>());
    private final Map<String, Integer> failures = new ConcurrentHashMap<>();

    private volatile Thread recordThread;
    private volatile boolean recording;
    private volatile boolean paused;
    private volatile boolean sliceRequested;
    private volatile String speechDetectParams;

    private OkHttpClient httpClient;

    public static AudioRecordManager get() {
        return INSTANCE;
    }

    private AudioRecordManager() {
    }

    /**
     * Picks the host registered under alias; its logger becomes the recorder's.
     */
    public void setBusinessAlias(String alias) {
        AudioRecordContext context = ServiceLoader.load(AudioRecordContext.class, alias).get();
        recordContext = context;
        if (context != null) {
            LogUtil.setLogger(context.getLogger());
            BroadcastHelper.getInstance().init(context.getAppContext());
        }
        LogUtil.log(TAG, "business alias " + alias + (context == null ? ": no context registered" : ""));
    }

    public void setRecordListener(AudioRecorder.RecordListener listener) {
        recordListener = listener;
    }

    public void setOnErrorListener(AudioRecorder.OnErrorListener listener) {
        errorListener = listener;
    }

    public void setUploadListener(AudioUploader.UploadListener listener) {
        uploadListener = listener;
    }

    public void setMicSilenceListener(MicSilenceListener listener) {
        micSilenceListener = listener;
    }

    public void register16kPcmConsumer(Supporter.Pcm16kConsumer consumer) {
        if (consumer != null) {
            pcm16kConsumers.add(consumer);
        }
    }

    /**
     * Parameters of the server's speech detection, sent with each file from now on.
     */
    public void updateSpeechDetectParams(org.json.JSONObject params) {
        speechDetectParams = params == null ? null : params.toString();
    }

    public boolean isRecording() {
        return recording;
    }

    public synchronized void startRecord() {
        if (recording) {
            return;
        }
        final AudioRecordContext context = recordContext;
        if (context == null) {
            notifyError(ERROR_NO_CONTEXT);
            return;
        }
        recording = true;
        paused = false;
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                record(context);
            }
        }, "AudioRecordManager");
        recordThread.start();
    }

    public synchronized void stopRecord() {
        if (!recording) {
            return;
        }
        recording = false;
        Thread thread = recordThread;
        recordThread = null;
        if (thread != null && thread != Thread.currentThread()) {
            try {
                thread.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public void pauseRecord() {
        if (recording && !paused) {
            paused = true;
            AudioRecorder.RecordListener listener = recordListener;
            if (listener != null) {
                listener.onPause();
            }
        }
    }

    public void resumeRecord() {
        if (recording && paused) {
            paused = false;
            AudioRecorder.RecordListener listener = recordListener;
            if (listener != null) {
                listener.onResume();
            }
        }
    }

    /**
     * Ends the current file now (it is sent) and goes on recording into a new one.
     */
    public void sliceAudioFile() {
        if (recording) {
            sliceRequested = true;
        }
    }

    /**
     * Sends again every finished file left in the cache directory; expired ones are deleted.
     */
    public void resumeUploadTasks() {
        final AudioRecordContext context = recordContext;
        if (context == null) {
            return;
        }
        File[] files = new File(context.getAudioCacheDir()).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (!file.getName().endsWith(SUFFIX) || isCurrentFile(file)) {
                continue;
            }
            if (System.currentTimeMillis() - file.lastModified() > context.getAudioExpiredDuration()) {
                LogUtil.log(TAG, "expired, deleted " + file.getName());
                file.delete();
                continue;
            }
            upload(context, resultOf(context, file));
        }
    }

    // ---- recording

    private volatile File currentFile;

    private boolean isCurrentFile(File file) {
        File current = currentFile;
        return current != null && current.getAbsolutePath().equals(file.getAbsolutePath());
    }

    private void record(AudioRecordContext context) {
        MicInputStream mic = MicInputStream.createStream(pcm8kConsumers, pcm16kConsumers, new AudioRecorder.OnErrorListener() {
            @Override
            public void onError(int what) {
                notifyError(what);
            }
        });
        if (!mic.start()) {
            recording = false;
            notifyError(ERROR_MIC_START);
            return;
        }
        AudioRecorder.RecordListener listener = recordListener;
        if (listener != null) {
            listener.onStart();
        }
        byte[] frame = MicInputStream.create8kPcmFrameBuffer();
        long silentSince = -1;
        boolean silent = false;
        Segment segment = null;
        try {
            while (recording) {
                int read = mic.read8kFrame(frame, 0, frame.length);
                if (read < 0) {
                    notifyError(ERROR_MIC_READ);
                    break;
                }
                if (read == 0 || paused) {
                    continue;
                }
                for (Supporter.Pcm8kConsumer consumer : pcm8kConsumers) {
                    consumer.onPcm8kFeed(frame, read);
                }
                long now = System.currentTimeMillis();
                if (peak(frame, read) < SILENCE_AMPLITUDE) {
                    if (silentSince < 0) {
                        silentSince = now;
                    }
                    if (!silent && now - silentSince >= SILENCE_MILLIS) {
                        silent = true;
                        notifySilence(true);
                    }
                } else {
                    silentSince = -1;
                    if (silent) {
                        silent = false;
                        notifySilence(false);
                    }
                }
                if (segment == null) {
                    segment = Segment.open(new File(context.getAudioCacheDir()), now);
                    currentFile = segment.file;
                }
                segment.write(frame, read);
                if (sliceRequested || segment.bytes >= (long) context.getAudioSegmentDuration() * BYTES_PER_SECOND / 1000) {
                    sliceRequested = false;
                    finish(context, segment);
                    segment = null;
                }
            }
        } catch (IOException e) {
            LogUtil.log("record failed", e);
            notifyError(ERROR_FILE);
        } finally {
            mic.close();
            if (segment != null) {
                finish(context, segment);
            }
            currentFile = null;
            recording = false;
            listener = recordListener;
            if (listener != null) {
                listener.onStop();
            }
        }
    }

    private void finish(AudioRecordContext context, Segment segment) {
        try {
            segment.close();
        } catch (IOException e) {
            LogUtil.log("closing " + segment.file + " failed", e);
            notifyError(ERROR_FILE);
            return;
        }
        currentFile = null;
        if (segment.bytes == 0) {
            segment.file.delete();
            return;
        }
        upload(context, new RecordResult(segment.file, context.getOrderIds(), context.getUploadUrl(), segment.startTime,
                System.currentTimeMillis(), (int) (segment.bytes / BYTES_PER_SECOND)));
    }

    private static int peak(byte[] pcm, int length) {
        int max = 0;
        for (int i = 0; i + 1 < length; i += 2) {
            int sample = Math.abs((short) ((pcm[i] & 0xFF) | (pcm[i + 1] << 8)));
            if (sample > max) {
                max = sample;
            }
        }
        return max;
    }

    /**
     * A WAV file being written: the header is filled in with the sizes when it is closed.
     */
    static final class Segment {
        final File file;
        final long startTime;
        final RandomAccessFile out;
        long bytes;

        private Segment(File file, long startTime) throws IOException {
            this.file = file;
            this.startTime = startTime;
            this.out = new RandomAccessFile(file, "rw");
            out.setLength(0);
            out.write(new byte[WAV_HEADER_SIZE]);
        }

        static Segment open(File dir, long startTime) throws IOException {
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            return new Segment(new File(dir, "audio_" + startTime + SUFFIX), startTime);
        }

        void write(byte[] pcm, int length) throws IOException {
            out.write(pcm, 0, length);
            bytes += length;
        }

        void close() throws IOException {
            out.seek(0);
            out.write(wavHeader(bytes));
            out.close();
        }
    }

    static byte[] wavHeader(long dataBytes) {
        byte[] header = new byte[WAV_HEADER_SIZE];
        putAscii(header, 0, "RIFF");
        putInt(header, 4, (int) (36 + dataBytes));
        putAscii(header, 8, "WAVE");
        putAscii(header, 12, "fmt ");
        putInt(header, 16, 16);
        putShort(header, 20, 1);
        putShort(header, 22, 1);
        putInt(header, 24, SAMPLE_RATE);
        putInt(header, 28, BYTES_PER_SECOND);
        putShort(header, 32, 2);
        putShort(header, 34, 16);
        putAscii(header, 36, "data");
        putInt(header, 40, (int) dataBytes);
        return header;
    }

    private static void putAscii(byte[] b, int at, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[at + i] = (byte) s.charAt(i);
        }
    }

    private static void putInt(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
        b[at + 2] = (byte) (v >> 16);
        b[at + 3] = (byte) (v >> 24);
    }

    private static void putShort(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
    }

    // ---- upload

    private RecordResult resultOf(AudioRecordContext context, File file) {
        long start = file.lastModified();
        String name = file.getName();
        try {
            start = Long.parseLong(name.substring("audio_".length(), name.length() - SUFFIX.length()));
        } catch (RuntimeException ignored) {
            // a file not named by this recorder keeps its modification time
        }
        long dataBytes = Math.max(0, file.length() - WAV_HEADER_SIZE);
        return new RecordResult(file, context.getOrderIds(), context.getUploadUrl(), start, file.lastModified(),
                (int) (dataBytes / BYTES_PER_SECOND));
    }

    private void upload(final AudioRecordContext context, final RecordResult result) {
        final String path = result.getFile().getAbsolutePath();
        if (!uploading.add(path)) {
            return;
        }
        uploadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                UploadService service = context.getUploadService();
                if (service != null) {
                    service.upload(result, new AudioUploader.UploadListener() {
                        @Override
                        public void onSuccess(RecordResult recordResult) {
                            uploaded(recordResult);
                        }

                        @Override
                        public void onFail(RecordResult recordResult, int reason, Throwable throwable) {
                            failed(context, recordResult, reason, throwable);
                        }
                    });
                    return;
                }
                post(context, result);
            }
        });
    }

    private void post(AudioRecordContext context, RecordResult result) {
        if (TextUtils.isEmpty(result.getUploadUrl())) {
            failed(context, result, UPLOAD_FAIL_SERVER, new IOException("no upload url"));
            return;
        }
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        addField(body, "order_ids", result.getOrderIds());
        addField(body, "business_id", context.getBusinessId());
        addField(body, "caller", context.getCaller());
        addField(body, "uid", context.getUserId());
        addField(body, "phone", context.getUserPhone());
        addField(body, "token", context.getUserToken());
        addField(body, "language", context.getLanguage());
        addField(body, "client_type", String.valueOf(context.getClientType()));
        addField(body, "utc_offset", String.valueOf(context.getUtcOffsetInMinutes()));
        addField(body, "start_time", String.valueOf(result.getStartRecordTime()));
        addField(body, "end_time", String.valueOf(result.getFinishRecordTime()));
        addField(body, "voice_len", String.valueOf(result.getVoiceLenInSeconds()));
        addField(body, "extra", context.getExtraJson());
        if (context.speechDetectEnable()) {
            addField(body, "speech_detect_params", speechDetectParams);
        }
        body.addFormDataPart("audio", result.getFile().getName(),
                RequestBody.create(MediaType.parse("audio/wav"), result.getFile()));
        Request request = new Request.Builder().url(result.getUploadUrl()).post(body.build()).build();
        try (Response response = client().newCall(request).execute()) {
            if (response.isSuccessful()) {
                uploaded(result);
            } else {
                failed(context, result, UPLOAD_FAIL_SERVER, new IOException("HTTP " + response.code()));
            }
        } catch (IOException e) {
            failed(context, result, UPLOAD_FAIL_NETWORK, e);
        }
    }

    private static void addField(MultipartBody.Builder body, String name, String value) {
        if (value != null) {
            body.addFormDataPart(name, value);
        }
    }

    private synchronized OkHttpClient client() {
        if (httpClient == null) {
            httpClient = new OkHttpClient();
        }
        return httpClient;
    }

    private void uploaded(RecordResult result) {
        uploading.remove(result.getFile().getAbsolutePath());
        failures.remove(result.getFile().getAbsolutePath());
        result.getFile().delete();
        AudioUploader.UploadListener listener = uploadListener;
        if (listener != null) {
            listener.onSuccess(result);
        }
    }

    private void failed(AudioRecordContext context, RecordResult result, int reason, Throwable throwable) {
        String path = result.getFile().getAbsolutePath();
        uploading.remove(path);
        Integer before = failures.get(path);
        int count = before == null ? 1 : before + 1;
        LogUtil.log("upload of " + result.getFile().getName() + " failed (" + reason + "), attempt " + count, throwable);
        int outcome = reason;
        if (count >= context.getMaxUploadRetryCount()) {
            // given up: the file is dropped
            outcome = UPLOAD_FAIL_RETRY_EXHAUSTED;
            failures.remove(path);
            result.getFile().delete();
        } else {
            failures.put(path, count);
        }
        AudioUploader.UploadListener listener = uploadListener;
        if (listener != null) {
            listener.onFail(result, outcome, throwable);
        }
    }

    private void notifyError(int what) {
        LogUtil.log(TAG, "error " + what);
        AudioRecorder.OnErrorListener listener = errorListener;
        if (listener != null) {
            listener.onError(what);
        }
    }

    private void notifySilence(boolean isSilence) {
        MicSilenceListener listener = micSilenceListener;
        if (listener != null) {
            listener.onSilenceChanged(isSilence);
        }
    }
}
