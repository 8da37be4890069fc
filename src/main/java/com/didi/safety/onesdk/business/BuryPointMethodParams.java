/*
 * Carries the values of one report. Each setter stores one field and returns the same object, so a
 * call chain fills it. Fields left unset keep Java defaults, 0 for code, voice and both times and
 * null for message, the JSON objects and cards, so readers must allow for null.
 */
package com.didi.safety.onesdk.business;

import com.didi.safety.onesdk.business.model.GuideResponseResult;

import org.json.JSONObject;

import java.util.List;

/**
 * The values of one result/upload report, set fluently and read by BusinessStrategy's report
 * methods.
 */
public class BuryPointMethodParams {
    public int code;
    public String message;
    public long startTime;
    public long endTime;
    public int voice;
    public JSONObject result;
    public JSONObject extra;
    public JSONObject finalInitResult;
    public List<GuideResponseResult.Card> cards;

    public BuryPointMethodParams setCode(int code) {
        this.code = code;
        return this;
    }

    public BuryPointMethodParams setMessage(String message) {
        this.message = message;
        return this;
    }

    public BuryPointMethodParams setStartTime(long startTime) {
        this.startTime = startTime;
        return this;
    }

    public BuryPointMethodParams setEndTime(long endTime) {
        this.endTime = endTime;
        return this;
    }

    public BuryPointMethodParams setVoice(int voice) {
        this.voice = voice;
        return this;
    }

    public BuryPointMethodParams setResult(JSONObject result) {
        this.result = result;
        return this;
    }

    public BuryPointMethodParams setExtra(JSONObject extra) {
        this.extra = extra;
        return this;
    }

    public BuryPointMethodParams setFinalInitResult(JSONObject finalInitResult) {
        this.finalInitResult = finalInitResult;
        return this;
    }

    public BuryPointMethodParams setCards(List<GuideResponseResult.Card> cards) {
        // Keeps the list passed in, not a copy, so later changes to that list show here.
        this.cards = cards;
        return this;
    }
}
