package com.didichuxing.security.ocr;


import com.didi.safety.onesdk.BIZ_TYPE;
import com.didi.safety.onesdk.OneSdkError;
import com.didi.safety.onesdk.business.ApolloHolder;
import com.didi.safety.onesdk.business.BusinessStrategy;
import com.didi.safety.onesdk.business.detect.DetectPresenterImpl;
import com.didi.safety.onesdk.business.model.GuideResponseResult;
import com.didichuxing.dfbasesdk.encrypt.Encrypter;
import com.didichuxing.dfbasesdk.http.MultiSerializerForAccessSecurity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds the upload requests of an OCR card flow and keeps their state: the card result upload
 * (the picture, or the eID data), the low-quality picture uploads, and how a failed upload goes on
 * (retry while the card allows, else end).
 */
public class OcrUploadHelper {

    public static final int UPLOAD_NONE = 0;
    public static final int UPLOAD_RUNNING = 1;
    public static final int UPLOAD_SUCCESS = 2;
    public static final int UPLOAD_FAILED = 3;

    public final OcrBusinessStrategy strategy;
    /** The engine page of the card (door god or DZJ), if any. */
    public DetectPresenterImpl presenter;
    /** Key of the last encrypted upload; its response is decrypted with it. */
    public byte[] encryptKey;
    public final long startTime = System.currentTimeMillis();
    public int uploadStatus = UPLOAD_NONE;
    /** Failed uploads of the flow so far. */
    public int failCount;

    public OcrUploadHelper(OcrBusinessStrategy strategy) {
        this.strategy = strategy;
    }

    public void setPresenter(DetectPresenterImpl presenter) {
        this.presenter = presenter;
    }

    public byte[] getEncryptKey() {
        return encryptKey;
    }

    /** Seconds since the helper was made (the card's album flow began). */
    public double getElapsedTime() {
        return (System.currentTimeMillis() - startTime) / 1000.0;
    }

    public int getUploadStatus() {
        return uploadStatus;
    }

    /** @return true when the card's entry is handled here instead of by the strategy */
    public boolean handleCardSelect(int index) {
        return false;
    }

    /** @return true when the upload response is handled here instead of moving to the next card */
    public boolean tryHandleResponse(JSONObject response) {
        uploadStatus = UPLOAD_SUCCESS;
        return false;
    }

    /** @return true when the upload error is handled here instead of by the strategy */
    public boolean handleError(int code, String message, JSONObject cardRuleConfig) {
        uploadStatus = UPLOAD_FAILED;
        failCount++;
        return false;
    }

    /**
     * How the strategy goes on after a failed upload (BusinessStrategy.resolveErrorAction): retry
     * (1) while the card's failRetryTimes allow it, else end the flow (0).
     */
    public int handleErrorAction(int code) {
        GuideResponseResult.Card card = currentCard();
        if (card != null && failCount <= card.failRetryTimes) {
            return 1;
        }
        return 0;
    }

    /** The card's result upload: its picture (or eID data) and video with the flow's ids. */
    public void requestUploadBody(int cardIndex, BusinessStrategy.IUploadRequestBodyCallback callback) {
        GuideResponseResult.Card card = cardAt(cardIndex);
        OcrDetectStrategy detectStrategy = strategy.getOcrDetectStrategy();
        String eidData = detectStrategy != null ? detectStrategy.eidData : null;
        byte[] picture = detectStrategy != null ? readFile(detectStrategy.getCardFile()) : null;
        if (card == null || (picture == null && eidData == null)) {
            callback.onError(OneSdkError.TAKE_PHOTO_EXCEPTION);
            return;
        }
        uploadStatus = UPLOAD_RUNNING;
        try {
            JSONObject data = new JSONObject();
            data.put("cardName", card.cardName);
            data.put("uuid", strategy.uuid);
            data.put("album", strategy.isGuideActive() ? 1 : 0);
            if (eidData != null) {
                data.put("eidData", eidData);
            }
            Map<String, Object> body = buildBody(data, picture, "cardImg");
            if (detectStrategy.videoFile != null) {
                body.put("video", ApolloHolder.isOcrEnabled(BIZ_TYPE.TYPE_OCR.toString())
                        ? Encrypter.encryptFile(detectStrategy.videoFile, encryptKey) : detectStrategy.videoFile);
            }
            callback.onBodyReady(body);
        } catch (JSONException e) {
            uploadStatus = UPLOAD_FAILED;
            callback.onError(OneSdkError.PARSE_JSON_EXCEPTION);
        }
    }

    /** A low-quality picture of the card, collected when the flow asks for them. */
    public void uploadFile(int cardIndex, File file, BusinessStrategy.IUploadRequestBodyCallback callback, String uuid) {
        uploadLowQuality(cardIndex, file, callback, uuid, "file");
    }

    /** The card's picture as it was shot, collected when the flow asks for low-quality pictures. */
    public void uploadCardImage(int cardIndex, File file, BusinessStrategy.IUploadRequestBodyCallback callback, String uuid) {
        uploadLowQuality(cardIndex, file, callback, uuid, "cardImg");
    }

    public final void uploadLowQuality(int cardIndex, File file, BusinessStrategy.IUploadRequestBodyCallback callback,
                                       String uuid, String partName) {
        GuideResponseResult guide = strategy.getGuideResponse();
        if (guide == null || !guide.lowQualityFileCollectSwitch) {
            return;
        }
        GuideResponseResult.Card card = cardAt(cardIndex);
        byte[] picture = readFile(file);
        if (card == null || picture == null) {
            callback.onError(OneSdkError.TAKE_PHOTO_EXCEPTION);
            return;
        }
        try {
            JSONObject data = new JSONObject();
            data.put("cardName", card.cardName);
            data.put("uuid", uuid);
            callback.onBodyReady(buildBody(data, picture, partName));
        } catch (JSONException e) {
            callback.onError(OneSdkError.PARSE_JSON_EXCEPTION);
        }
    }

    /**
     * The flow's ids with the data; encrypted (enReq/key, the picture with the same key) when the
     * OCR encryption switch is on.
     */
    public final Map<String, Object> buildBody(JSONObject data, byte[] picture, String partName) throws JSONException {
        Map<String, Object> body = new HashMap<>();
        data.put("oneId", strategy.oneSdkParam.oneId);
        data.put("bizCode", strategy.oneSdkParam.bizCode);
        data.put("token", strategy.oneSdkParam.token);
        if (ApolloHolder.isOcrEnabled(BIZ_TYPE.TYPE_OCR.toString())) {
            encryptKey = Encrypter.generateKey();
            body.put("enReq", Encrypter.encryptString(data.toString(), encryptKey));
            body.put("key", Encrypter.encryptKey(encryptKey));
            if (picture != null) {
                body.put(partName, new MultiSerializerForAccessSecurity.MemJpg(Encrypter.encryptBytes(picture, encryptKey), partName + ".jpg"));
            }
        } else {
            body.put("oneId", strategy.oneSdkParam.oneId);
            body.put("bizCode", strategy.oneSdkParam.bizCode);
            body.put("token", strategy.oneSdkParam.token);
            body.put("dataJson", data.toString());
            if (picture != null) {
                body.put(partName, new MultiSerializerForAccessSecurity.MemJpg(picture, partName + ".jpg"));
            }
        }
        return body;
    }

    public final GuideResponseResult.Card currentCard() {
        return strategy.getDetectController() != null
                ? strategy.getDetectController().getCurrentCard() : null;
    }

    public final GuideResponseResult.Card cardAt(int index) {
        GuideResponseResult guide = strategy.getGuideResponse();
        if (guide == null || guide.cards == null || index < 0 || index >= guide.cards.size()) {
            return null;
        }
        return guide.cards.get(index);
    }

    public static byte[] readFile(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }
}
