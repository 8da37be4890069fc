/*
 * Sends one recording to an HTTP speech recognition endpoint as JSON and hands the raw response
 * text to a callback. curl turns the audio bytes into a list of unsigned values, fills a
 * TestAudioReq and serializes it with Gson. It then derives a short SHA-256 based bearer token and
 * posts the request with OkHttp in a blocking call. The call runs on the calling thread, so on
 * Android it cannot run on the main thread.
 */
package com.weltetor.didispeech.client;

import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.weltetor.didispeech.AsrClientCallback;
import com.weltetor.didispeech.SpeechLogger;
import com.weltetor.didispeech.framework.utils.SpeechOmegaUtil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class NewAsrClient {

    private static String url = "https://aiot-proxy.example/speech/facade/api/stream/asr";

    /**
     * Gson writes these fields under their own names, so renaming a field changes the JSON the
     * server receives. caller and processName start with fixed defaults.
     */
    public static class TestAudioReq {
        private String caller = "driver-assistant";
        private String processName = "rte-asr-http.2.0.0";
        private String sessionId;
        private boolean isFinal;
        private boolean isStream;
        private ArrayList<Integer> audioData;
        private Integer sampleRate;
        private String keywords;

        public TestAudioReq(String sessionId, boolean isFinal, boolean isStream, ArrayList<Integer> audioData, Integer sampleRate, String keywords) {
            this.sessionId = sessionId;
            this.isFinal = isFinal;
            this.isStream = isStream;
            this.audioData = audioData;
            this.sampleRate = sampleRate;
            this.keywords = keywords;
        }

        public ArrayList<Integer> getAudioData() {
            return audioData;
        }

        public String getCaller() {
            return caller;
        }

        public String getKeywords() {
            return keywords;
        }

        public String getProcessName() {
            return processName;
        }

        public Integer getSampleRate() {
            return sampleRate;
        }

        public String getSessionId() {
            return sessionId;
        }

        public boolean isFinal() {
            return isFinal;
        }

        public boolean isStream() {
            return isStream;
        }

        public void setCaller(String caller) {
            this.caller = caller;
        }
    }

    public static void curl(final byte[] audioData, String keywords, String caller, String sessionIdParam, String urlParam, AsrClientCallback callback, boolean isStream) {
        String sessionId = sessionIdParam;
        keywords = (null == keywords) ? "" : keywords;
        // Used only for logging. split always yields at least one element, so empty keywords count
        // as 1.
        int keywordSize = keywords.split(" ").length;
        try {
            ArrayList<Integer> audio = new ArrayList<>();
            // Each byte becomes its unsigned value, for example -1 becomes 255, so the JSON holds
            // numbers 0..255.
            for (byte f : audioData) {
                audio.add(f & 0xff);
            }
            if (TextUtils.isEmpty(sessionIdParam)) {
                sessionId = UUID.randomUUID().toString();
            }
            String postUrl;
            if (TextUtils.isEmpty(urlParam)) {
                postUrl = url;
            } else {
                postUrl = urlParam;
            }
            // Every request is marked final and declares 16000 Hz whatever the audio; isStream is
            // passed through.
            final TestAudioReq asrReq = new TestAudioReq(sessionId, true, isStream, audio, 16000, keywords);
            if (caller != null && !caller.isEmpty()) {
                SpeechLogger.debug("test asr request caller=" + caller);
                asrReq.setCaller(caller);
            }
            // serializeNulls writes null fields as JSON null instead of omitting them.
            String reqText = new GsonBuilder().serializeNulls().create().toJson(asrReq);
            long time = System.currentTimeMillis();
            String rid = UUID.randomUUID().toString().replace("-", "");
            SpeechLogger.debug("test asr request url=" + postUrl + " sessionId=" + sessionId + " keywords len=" + keywordSize + " audioSize=" + audio.size() + " caller=" + asrReq.getCaller());
            // The hash input joins caller, the millisecond time, the request id and the exact JSON
            // body. The same rid and time go out as headers, so none of these may change between
            // hashing and sending.
            String keyStr = asrReq.getCaller() + "-" + time + "-" + rid + "-" + reqText;
            // Retrieve the SHA-256 object
            final MessageDigest digest = MessageDigest.getInstance("SHA-256");
            final byte[] bytes = digest.digest(keyStr.getBytes(StandardCharsets.UTF_8));
            final StringBuilder hexString = new StringBuilder();
            for (byte aByte : bytes) {
                String formattedByte = String.format("%02x", aByte & 0xFF);
                hexString.append(formattedByte);
            }
            // Keeps hex characters 8 to 15 of the 64-character digest, that is digest bytes 4 to
            // 7, as an 8-character token.
            final String token = hexString.substring(8, 16);

            Headers headers = new Headers.Builder()
                    .add("Content-Type", "application/json")
                    .add("didi-header-rid", rid)
                    .add("callTime", String.valueOf(time))
                    .add("Authorization", "Bearer " + token)
                    .build();
            OkHttpClient client = new OkHttpClient.Builder().readTimeout(60, TimeUnit.SECONDS).build();
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), reqText.getBytes(StandardCharsets.UTF_8));
            // execute blocks until the response arrives or the 60 second read timeout fires.
            final Response response = client.newCall(new Request.Builder().url(postUrl).headers(headers).post(body).build()).execute();
            final String resultStr = response.body().string();
            SpeechLogger.debug("test asr result inner=" + resultStr);
            // The callback runs only on success, always with true. On any exception it is not
            // called, and the error is logged and tracked with code -3.
            callback.onResult(resultStr, true);
        } catch (Exception e) {
            SpeechLogger.error("test asr result." + " sessionIdParam=" + sessionIdParam + " exception=" + e.getMessage());
            SpeechOmegaUtil.getInstance().trackError(-3, "sessionIdParam=" + sessionIdParam + " " + e.getMessage());
            e.printStackTrace();
        }
    }

}
