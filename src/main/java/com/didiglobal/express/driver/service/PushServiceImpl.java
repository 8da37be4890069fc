/*
 * Implements PushServiceProvider on top of DPushManager and MessageCenter. On the outgoing side,
 * send wraps an object in a SendMessage, Gson turns it into JSON, and sendRaw packs that into a
 * BinaryMsg with optional city id and hint content. On the incoming side, the handler set up in
 * start() forwards each raw JSON message to every messenger in NotifyCenterManager as
 * notify_tcp_<cmd>. It then parses the body into a typed payload for the PushListeners registered
 * for that cmd. listenersByCmd links register and unregister to dispatch, and cityId is cached
 * from global preferences once found.
 */
package com.didiglobal.express.driver.service;

import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.didi.drn.api.DRNMessenger;
import com.didi.sdk.messagecenter.MessageCenter;
import com.didi.sdk.messagecenter.interfaces.IHandler;
import com.didi.sdk.protobuf.BinaryMsg;
import com.didi.sdk.push.manager.ConnectionListener;
import com.didi.sdk.push.manager.DPushLisenter;
import com.didi.sdk.push.manager.DPushManager;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.didiglobal.express.driver.app.SpService;
import com.didiglobal.express.driver.app.SpServiceProvider;
import com.didiglobal.express.driver.env.Env;
import com.didiglobal.express.driver.env.config.TraceHelper;
import com.didiglobal.express.driver.framework.DriverApplication;
import com.didiglobal.express.driver.http.NewHeaderContentInterceptor;
import com.didiglobal.express.driver.msg.MRecv;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.service.log.LogType;
import com.didiglobal.express.driver.service.push.PushListener;
import com.didiglobal.express.driver.service.push.PushServiceProvider;
import com.didiglobal.express.driver.util.AppUtil;
import com.didiglobal.express.driver.utils.CommonUtils;
import com.didiglobal.express.driver.utils.Crc32Utils;
import com.didiglobal.express.driver.utils.GsonConverter;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import okio.ByteString;

import org.json.JSONObject;

/**
 * 消息推送的sdk服务实现
 */
@ServiceProvider(PushServiceProvider.class)
public class PushServiceImpl implements PushServiceProvider {
    public final static String TAG = "ExpressDriver_PushService";

    /**
     * 0 means the city is not yet known. While cityId holds it, getCityId keeps re-reading
     * preferences and buildBinaryMsg leaves city_id out.
     */
    public static int UNSET_CITY_ID = 0;
    public boolean flag;
    public int count;
    /**
     * Maps each cmd to its listeners. A LinkedList is created on the first register for that cmd
     * and stays in the map even after it becomes empty.
     */
    public final SparseArray<List<PushListener>> listenersByCmd = new SparseArray<>();
    public final Gson gson = GsonConverter.getGson();
    public final String appId = String.valueOf(CommonUtils.getAppId());
    /**
     * Holds the last hint built. It stays "" until a city id is known, and a non-empty value is
     * kept if the city later reads as unknown.
     */
    public String hintContent = "";
    public int cityId = UNSET_CITY_ID;

    @Override
    public void setPushListener(DPushLisenter dPushLisenter) {
        DPushManager.getInstance().registerPush(dPushLisenter);
    }

    /**
     * 以二进制格式发送tcp消息
     *
     * @param cmd 消息id
     * @param msg 消息内容
     */
    @Override
    public void send(int cmd, Serializable msg) {
        // Every exception is logged with its message only; the caller is never told that sending
        // failed.
        try {
            SendMessage m = new SendMessage();
            m.cmd = cmd;
            m.role = 28;
            m.appId = appId;
            // AppUtil.getDeviceId, despite its name, gives the app version (WsgSecInfo.q).
            m.appVersion = AppUtil.getDeviceId(DriverApplication.getInstance());
            m.body = gson.toJson(msg);
            // Only in the local environment is a traceId attached; a null osim key becomes an
            // empty string.
            if (Env.isLocalEnv()) {
                String osimKey = Env.getOsimKey();
                String traceId = Env.buildTraceId(null == osimKey ? "" : osimKey, Crc32Utils.generate(48));
                m.traceId = traceId;
            }
            // msg was serialized on its own first, so body travels as a JSON string nested inside
            // the SendMessage JSON.
            String json = gson.toJson(m);
            LogService.getInstance().infoTyped(LogType.TCP, "send||cmd=" + cmd + "||msg=" + json);
            sendRaw(json);
        } catch (Exception e) {
            LogService.getInstance().errorWithTag(TAG, e.getMessage());
        }
    }

    /**
     * 初始化消息中心并通知登录成功
     */
    @Override
    public void stop() {
        //通知login
        LogService.getInstance().infoWithTag(TAG, "notify MessageCenter login success");
        // Runs in this order: init MessageCenter, start push, then report login success with the
        // application context.
        DriverApplication context = DriverApplication.getInstance();
        MessageCenter.init(context);
        MessageCenter.startPush();
        MessageCenter.notifyLoginSuccess(context);
    }

    /**
     * 添加特定类型的消息监听器
     *
     * @param cmd     消息类型
     * @param handler 消息处理器
     * @return 是否添加成功
     */
    @Override
    public boolean register(int cmd, PushListener handler) {
        // Adds handler to the cmd's list. Adding the same handler twice is ignored.
        List<PushListener> listeners = listenersByCmd.get(cmd);
        // The list for a cmd is created here on the first registration. Duplicates are found with
        // contains, which uses equals, and add on a LinkedList otherwise returns true.
        if (listeners == null) {
            listeners = new LinkedList<>();
            listenersByCmd.put(cmd, listeners);
        }
        if (listeners.contains(handler)) {
            return false;
        }
        return listeners.add(handler);
    }

    /**
     * 移除特定类型的消息监听器
     *
     * @param cmd     消息类型
     * @param handler 消息处理器
     */
    @Override
    public void unregister(int cmd, PushListener handler) {
        // Unknown cmds and handlers are ignored. An emptied list stays in the map, and dispatch
        // treats it the same as no list.
        List<PushListener> listeners = listenersByCmd.get(cmd);
        if (listeners != null) {
            listeners.remove(handler);
        }
    }

    /**
     * 获取所属城市
     */
    public final int getCityId() {
        // Lazy lookup: if preferences are null or the key is missing, cityId stays 0 and the next
        // call tries again.
        if (cityId == UNSET_CITY_ID) {
            SpServiceProvider.Preferences prefs = SpService.getInstance().global();
            if (null != prefs) {
                cityId = prefs.getInt("group_city_id", UNSET_CITY_ID);
            }
        }
        return cityId;
    }

    /**
     * 将收到的tcp消息分发到各个组件
     *
     * @param msg        消息内容
     * @param clazz      消息内容对应的类型
     */
    public final void dispatchMessage(MRecv.RecvMessage msg, Class<?> clazz) {
        // A listener receives the whole RecvMessage when clazz is null or RecvMessage itself, and
        // msg.data otherwise. Each listener has its own try/catch, so one failure does not stop
        // the others.
        int cmd = msg.cmd;
        List<PushListener> listeners = listenersByCmd.get(cmd);
        if (listeners == null || listeners.isEmpty()) {
            return;
        }
        // listener之间不要强依赖关系
        for (PushListener l : listeners) {
            try {
                if (clazz == null || clazz == MRecv.RecvMessage.class) {
                    l.onPush(cmd, msg);
                } else {
                    l.onPush(cmd, msg.data);
                }
            } catch (Throwable e) {
                LogService.getInstance().errorWithTagAndThrowable(TAG, "dispatch push message error", e);
            }
        }
    }

    /**
     * 启动消息推送通道
     */
    @Override
    public void start() {
        // 真正的注册
        MessageCenter.create(this).subscribe(MRecv.JsonRawMessage.class).handler((IHandler<MRecv.JsonRawMessage>) m -> {
            // 处理推送过来的消息
            String rawJson = new String(m.raw);
            // The raw bytes were decoded with the platform default charset, which is UTF-8 on
            // Android. Any parse or dispatch failure is caught below and logged with the raw text.
            try {
                JSONObject json = new JSONObject(rawJson);
                // optInt gives 0 when cmd is missing, and optString gives "" when body is missing.
                int cmd = json.optInt("cmd");
                String body = json.optString("body");

                LogService.getInstance().debugTyped(LogType.TCP, "receive||cmd=" + cmd + "||msg=" + rawJson);

                // JS messengers receive every message whether or not a listener exists. For
                // example, cmd 5 is sent as "notify_tcp_5" with the whole JSON object.
                int size = NotifyCenterManager.getMessengers().size();
                for (int i = 0; i < size; ++i) {
                    final DRNMessenger messenger = NotifyCenterManager.getMessengers().get(i);
                    if (messenger != null) {
                        try {
                            messenger.callJSFunction("notify_tcp_" + cmd, json);
                        } catch (Exception e) {
                            LogService.getInstance().warn(Log.getStackTraceString(e));
                        }
                    }
                }

                // Returns early so Gson does not parse the body when no PushListener is waiting
                // for this cmd.
                if (listenersByCmd.get(cmd) == null ||
                        listenersByCmd.get(cmd).isEmpty()) {
                    return;
                }

                MRecv.RecvMessage<Object> msg = new MRecv.RecvMessage<>();
                msg.cmd = cmd;
                msg.body = body;

                // When no class is mapped for the cmd, or it maps to RecvMessage, data stays null
                // and dispatchMessage hands listeners the message itself.
                Class<?> cls = MRecv.getMessageClass(cmd);
                if (cls != null && cls != MRecv.RecvMessage.class) {
                    msg.data = gson.fromJson(body, cls);
                }
                dispatchMessage(msg, cls);
            } catch (Throwable e) {
                LogService.getInstance().errorWithTag(TAG, "handle push message error: " + rawJson);
            }
        });
    }

    @Override
    public boolean isConnected() {
        return MessageCenter.isConnected();
    }

    /**
     * 直接发送String类型的消息，内部会转成byte数组发送
     * @param json 消息内容
     */
    public final void sendRaw(String json) {
        // A null string is logged and dropped before any encoding.
        if (null == json) {
            LogService.getInstance().warnWithTag(TAG, "send msg: message is null");
            return;
        }
        byte[] data = buildBinaryMsg(json);
        byte[] routePayload = new byte[8];
        // The result arrives later in this callback, after send() has returned. A null callback
        // info is ignored, and a non-zero retCode is logged and reported through TraceHelper with
        // no retry.
        DPushManager.getInstance().sendPushMessage(2049, data, routePayload, dPushCallbackInfo -> {
            if (null == dPushCallbackInfo) {
                return;
            }
            if (dPushCallbackInfo.retCode != 0) {
                LogService.getInstance().errorTyped(LogType.TCP, "send failed||" + gson.toJson(dPushCallbackInfo));
                TraceHelper.reportTcpConnectFailed();
            }
        });
    }

    /**
     * 构造发送的数据
     * @param json json字符串
     * @return final byte[]
     */
    public final byte[] buildBinaryMsg(String json) {
        // getBytes uses the platform default charset, UTF-8 on Android. The message type depends
        // only on whether the environment is local.
        byte[] bytes = json.getBytes();
        BinaryMsg.Builder builder = new BinaryMsg.Builder();
        // 设置消息的类型
        builder.type(Env.isLocalEnv() ? 35 : 32);
        // 设置消息的内容
        builder.payload(ByteString.of(bytes, 0, bytes.length));
        // 设置消息的hint_content
        if (!TextUtils.isEmpty(getHintContent())) {
            builder.hint_content(getHintContent());
        }
        // 设置消息的city_id
        int id = getCityId();
        // The int city id is widened to Long for the protobuf field and set only when known.
        if (id != UNSET_CITY_ID) {
            builder.city_id(Long.valueOf(id));
        }
        BinaryMsg binaryMsg = builder.build();
        return binaryMsg.toByteArray();
    }

    /**
     * 获取服务端校验参数的json串
     * @return json串
     */
    public String getHintContent() {
        // Rebuilds the hint from the current city each time a city is known; otherwise it returns
        // whatever was cached last.
        int currentCityId = getCityId();
        if (currentCityId != UNSET_CITY_ID) {
            NewHeaderContentInterceptor.HintContent cityHint = new NewHeaderContentInterceptor.HintContent(currentCityId);
            hintContent = new Gson().toJson(cityHint);
        }
        return hintContent;
    }

    /**
     * Gson serializes these package-private fields by reflection, so the field names become the
     * JSON keys seen by the server.
     */
    public static final class SendMessage implements Serializable {
        //业务id
        int role;
        //消息类型
        int cmd;
        //应用id
        String appId;
        //应用版本号
        String appVersion;
        //消息内容
        String body;

        String traceId;
    }

    @Override
    public void registerReconnectionListener(ConnectionListener connectionListener) {
        // Delegates directly to DPushManager; this class keeps no reference to the listener.
        DPushManager.getInstance().registerReconnectionListener(connectionListener);
    }
}
