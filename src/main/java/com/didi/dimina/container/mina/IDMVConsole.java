/*
 * Collects console log entries and pushes them as "serviceConsole" messages to attached web view
 * engines, or discards every call in the no-op variant. RealVConsole stores entries only once at
 * least one engine is attached. attach sends the whole stored list to the newly attached engine,
 * while flush sends only the most recent entry to every attached engine. Both reuse one shared
 * consoleMessage object whose "consoleList" field they overwrite before each send.
 */
package com.didi.dimina.container.mina;

import com.didi.dimina.container.messager.MessageWrapperBuilder;
import com.didi.dimina.container.util.JSONUtil;
import com.didi.dimina.container.webengine.WebViewEngine;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public interface IDMVConsole {
    /**
     * attach dmWebView
     * @param dmWebView 要接收日志的引擎
     */
    void attach(WebViewEngine dmWebView);
    /**
     * 打Log
     * @param level 日志级别
     * @param logMsg 日志信息
     */
    void log(int level, String logMsg);
    /**
     * 刷新日志
     */
    void flush();

    /**
     * 调试控制台
     */
    class RealVConsole implements IDMVConsole {
        public static final int MAX_LOG_SIZE = 10000;
        /**
         * Engines in attach order; attaching the same engine twice adds it twice, so it then
         * receives each flush twice.
         */
        public final List<WebViewEngine> engines;
        /** 所有的日志 */
        public final JSONArray consoleList;
        /** 最新的日志，每次都只push这条消息 */
        public final JSONObject latestLog;
        /** 用来包装consoleList */
        public final JSONObject consoleMessage;

        public RealVConsole() {
            this.engines = new ArrayList<>();
            this.consoleList = new JSONArray();
            this.latestLog = new JSONObject();
            this.consoleMessage = new JSONObject();
        }

        @Override
        public void attach(WebViewEngine dmWebView) {
            // engine attach完以后，需要立即push之前存好的日志
            if (null != dmWebView.getDmMina()) {
                try {
                    // Overwrites the field flush may have set to a one-element list, so the new
                    // engine gets the complete stored history.
                    consoleMessage.put("consoleList", consoleList);
                    JSONObject message = new MessageWrapperBuilder().data(consoleMessage).build();
                    dmWebView.getDmMina().getMessenger().sendToWebView(dmWebView, "serviceConsole", message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The engine is added even when getDmMina() is null, so later log calls start storing
            // entries and flush checks getDmMina() again per engine.
            engines.add(dmWebView);
        }

        @Override
        public void log(int level, String logMsg) {
            // With no engine attached, the message is dropped entirely: it is neither stored nor
            // kept as latestLog.
            if (engines.size() > 0) {
                JSONObject log = new JSONObject();
                // Levels outside 0 to 3 match no case, so an empty object is appended and
                // latestLog keeps its previous entry.
                switch (level) {
                    case 0:
                        JSONUtil.putInt(log, "type", 0);
                        JSONUtil.putString(log, "content", logMsg);
                        JSONUtil.putInt(latestLog, "type", 0);
                        JSONUtil.putString(latestLog,"content", logMsg);
                        break;
                    case 1:
                        JSONUtil.putInt(log, "type",1);
                        JSONUtil.putString(log, "content",logMsg);
                        JSONUtil.putInt(latestLog, "type",1);
                        JSONUtil.putString(latestLog,"content", logMsg);
                        break;
                    case 2:
                        JSONUtil.putInt(log, "type",2);
                        JSONUtil.putString(log, "content",logMsg);
                        JSONUtil.putInt(latestLog, "type",2);
                        JSONUtil.putString(latestLog,"content", logMsg);
                        break;
                    case 3:
                        JSONUtil.putInt(log, "type",3);
                        JSONUtil.putString(log, "content",logMsg);
                        JSONUtil.putInt(latestLog, "type",3);
                        JSONUtil.putString(latestLog,"content", logMsg);
                        break;
                }
                // The trim runs before the append and makes room for it, so the list holds at most
                // MAX_LOG_SIZE entries.
                if (consoleList.length() >= MAX_LOG_SIZE) {
                    // Drops the oldest entry, for example at 10000 entries one is removed and the
                    // following put brings the count back to 10000.
                    consoleList.remove(0);
                }
                consoleList.put(log);
            }
        }

        @Override
        public void flush() {
            // A fresh one-element array is used so the stored consoleList itself is not replaced;
            // before any log call it holds an empty object.
            JSONArray latestLogList = new JSONArray();
            latestLogList.put(latestLog);
            try {
                consoleMessage.put("consoleList", latestLogList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // One wrapped message is built and the same instance is sent to every engine.
            JSONObject message = new MessageWrapperBuilder().data(consoleMessage).build();
            for (WebViewEngine webViewEngine : engines) {
                if(null != webViewEngine.getDmMina()){
                    webViewEngine.getDmMina().getMessenger().sendToWebView(webViewEngine, "serviceConsole", message);
                }
            }
        }

    }

    /**
     * Used where the console is disabled, so callers can invoke it without null checks.
     */
    class NOVConsole implements IDMVConsole {

        @Override
        public void attach(WebViewEngine dmWebView) {

        }

        @Override
        public void log(int level, String logMsg) {

        }

        @Override
        public void flush() {

        }
    }
}
