/*
 * Carries the inputs of one face check as a Serializable bean, so it can be written out and read
 * back, for example as an Intent extra. Plain getters and setters hold the business code, token,
 * session, user info, location text, display notes and options, and nothing is validated.
 */
package com.didichuxing.diface;

import com.didi.safety.onesdk.FrameCallbackHelper;

import java.io.Serializable;

/**
 * One face check: the business ids and what the capture pages show.
 */
public class DiFaceParam implements Serializable {

    private int bizCode;
    private String token;
    private String sessionId;
    private String userInfo;
    private String a3;
    /**
     * lat and lng are held as strings and are stored and returned unchanged.
     */
    private String lat;
    private String lng;
    private String data;
    /**
     * Zero when never set, because int fields default to zero.
     */
    private int style;
    private String note1;
    private String note2;
    private String host;
    private String cameraPermissionInstructions;
    /**
     * False unless set.
     */
    private boolean needVideoFrame;
    /**
     * transient, so serialization skips it: a deserialized copy reads it back as null, even if a
     * callback was set before, and must have it set again.
     */
    private transient FrameCallbackHelper.PreviewDataCallback previewDataCallback;

    public int getBizCode() {
        return bizCode;
    }

    public void setBizCode(int bizCode) {
        this.bizCode = bizCode;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }

    public String getA3() {
        return a3;
    }

    public void setA3(String a3) {
        this.a3 = a3;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public String getNote1() {
        return note1;
    }

    public void setNote1(String note1) {
        this.note1 = note1;
    }

    public String getNote2() {
        return note2;
    }

    public void setNote2(String note2) {
        this.note2 = note2;
    }

    /**
     * Sets both notes in one call; a null argument clears that note.
     */
    public void setGuideNotes(String note1, String note2) {
        this.note1 = note1;
        this.note2 = note2;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getCameraPermissionInstructions() {
        return cameraPermissionInstructions;
    }

    public void setCameraPermissionInstructions(String text) {
        this.cameraPermissionInstructions = text;
    }

    public boolean getNeedVideoFrame() {
        return needVideoFrame;
    }

    public void setNeedVideoFrame(boolean needVideoFrame) {
        this.needVideoFrame = needVideoFrame;
    }

    public FrameCallbackHelper.PreviewDataCallback getPreviewDataCallback() {
        return previewDataCallback;
    }

    public void setPreviewDataCallback(FrameCallbackHelper.PreviewDataCallback callback) {
        this.previewDataCallback = callback;
    }
}
