/*
 * Wraps an InfoEntity and reads sections of its JSON msg string. content and listen are parsed
 * once and cached after a successful parse. The bid-log maps are parsed again on every call and
 * come back empty when the key is absent or the parse fails.
 */
package com.didiglobal.express.driver.ui.info;

import androidx.annotation.Keep;

import com.didi.hummerx.comp.lib.ttssound.model.Listen;
import com.didiglobal.express.driver.db.entity.InfoEntity;
import com.didiglobal.express.driver.service.log.LogService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

public class InfoWrapper implements Serializable {
    private InfoEntity entity;
    private Listen listen = null;
    private Content content = null;
    private static final String REACH_LOG = "ReachCenterMsg";

    public InfoWrapper(InfoEntity entity) {
        this.entity = entity;
    }

    /**
     * Any failure, whether msg is not JSON or the key does not hold an object, is logged and gives
     * an empty map instead of null. Gson fills an Object-typed map with Double for JSON numbers.
     */
    private HashMap<String, Object> parseBidLogJson(String jsonKey) {
        try {
            JSONObject jsonObject = new JSONObject(entity.msg);
            if (jsonObject.has(jsonKey)) {
                JSONObject data = jsonObject.getJSONObject(jsonKey);
                String tagObj = data.toString();
                Type type = new TypeToken<HashMap<String, Object>>() {
                }.getType();
                Gson gson = new Gson();
                return gson.fromJson(tagObj, type);
            } else {
                LogService.getInstance().infoWithTag(REACH_LOG, "parseBidLogJson key=" + jsonKey + " is null");
                return new HashMap<>();
            }
        } catch (Exception e) {
            LogService.getInstance().errorWithTagAndThrowable(REACH_LOG, "parseBidLogJson key=" + jsonKey + " Error: " + entity.msg, e);
            return new HashMap<>();
        }
    }

    //默认返回bid2Log，没有则解析旧bid
    public HashMap<String, Object> getBidLog() {
        // Falls back to "bidLog" when "bidLogV2" is missing or empty. Example: msg
        // {"bidLogV2":{},"bidLog":{"a":1}} returns {a=1.0}.
        HashMap<String, Object> bidLogV2 = getBidLogV2();
        if (bidLogV2 != null && !bidLogV2.isEmpty()) {
            return bidLogV2;
        }
        return parseBidLogJson("bidLog");
    }

    //解析bidLogV2
    public HashMap<String, Object> getBidLogV2() {
        return parseBidLogJson("bidLogV2");
    }

    /**
     * A failed parse leaves content null, so the next call parses again and may return null again.
     */
    public Content getContent() {
        if (this.content == null) {
            try {
                JSONObject jsonObject = new JSONObject(entity.msg);
                JSONObject data = jsonObject.getJSONObject("content");
                this.content = new Gson().fromJson(data.toString(), Content.class);
            } catch (Exception e) {

            }
        }
        return this.content;
    }


    /**
     * Same caching as getContent: the parse is repeated while listen is still null.
     */
    public Listen getListen() {
        if (this.listen == null) {
            try {
                JSONObject jsonObject = new JSONObject(entity.msg);
                JSONObject data = jsonObject.getJSONObject("listen");
                this.listen = new Gson().fromJson(data.toString(), Listen.class);
            } catch (Exception e) {

            }
        }
        return this.listen;

    }

    @Keep
    public static class Content implements Serializable {
        public String title;
        public String summary;
        /**
         * Gson builds the object with its no-argument constructor, so this "" default stays when
         * msg has no landingPage key.
         */
        public String landingPage = "";
        public int click;
        public Detail detail;
        public String link;
    }

    public static class Detail implements Serializable {
        public String content;
    }
}
