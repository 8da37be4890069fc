/*
 * Sets up the message center when the application is created: init, host, a reconnection listener,
 * push start, a login notice, and then PushService start. The listener turns each connection
 * result into bus events while a user is logged in. Kick-off codes post a PushKickOffEvent, and
 * every non-zero code posts a ConnectTcpFailEvent carrying the code and subcode. The listener is
 * registered before PushService is started.
 */
package com.didiglobal.express.comp.msggate;

import com.didi.sdk.messagecenter.MessageCenter;
import com.didi.sdk.push.manager.ConnectionListener;
import com.didi.sdk.push.manager.Result;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.didiglobal.express.comp.msggate.msg.ConnectTcpFailEvent;
import com.didiglobal.express.comp.msggate.msg.PushKickOffEvent;
import com.didiglobal.express.driver.app.LoginService;
import com.didiglobal.express.driver.framework.AbstractApplicationLifecycleListener;
import com.didiglobal.express.driver.framework.ApplicationContext;
import com.didiglobal.express.driver.framework.ApplicationLifecycleListener;
import com.didiglobal.express.driver.service.event.EventService;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.service.push.PushService;

@ServiceProvider(value = ApplicationLifecycleListener.class)
public class MsgGateApplication extends AbstractApplicationLifecycleListener {

    private static final String TAG = "ExpressDriver_MsgGateApplication";

    @Override
    public void onCreate(ApplicationContext context) {
        super.onCreate(context);
        initMessageCenter(context);
    }

    private void initMessageCenter(ApplicationContext context){
        LogService.getInstance().i(TAG, "init MessageCenter...");
        // init must come before setHost and startPush, which act on the centre it sets up.
        MessageCenter.init(context.getApplication());

        MessageCenter.setHost("msggate.example");


        PushService.getInstance().registerReconnectionListener(new ConnectionListener() {
            @Override
            public void onConnection(Result result) {
                int resultCode = result.getRetCode();
                int resultSubCode = result.getSubCode();
                // Results arriving while logged out are dropped, with no log line and no events.
                if (!LoginService.getInstance().isLogin()) {
                    return;
                }

                LogService.getInstance().i(TAG, "onConnection result, code: " + resultCode
                        + ", subCode: " + resultSubCode
                        + ", extra: " + result.getExtraMsg());


                // 被服务端踢下线
                if ((resultCode == -21)
                        || (resultCode == 130)) {
                    LogService.getInstance().e(TAG, "receive KickOff event.");
                    //推送重复登录消息到UI层
                    EventService.post(new PushKickOffEvent());
                }

                // 鉴权失败
                if(resultCode == -17
                        || (resultCode == 110 && resultSubCode == 606)){
                    // An auth failure is only logged here; it gets no event of its own.
                    LogService.getInstance().e(TAG, "receive AuthFailed event.");
                }
                // Any non-zero code, including the kick-off and auth codes above, posts a
                // ConnectTcpFailEvent. A kick-off therefore posts two events.
                if(resultCode != 0) {
                    //推送长链接connect结果到UI层
                    ConnectTcpFailEvent newEvent = new ConnectTcpFailEvent();
                    // Both code and subcode are copied so the UI can tell results apart, e.g. 110
                    // with subcode 606 versus 110 with another subcode.
                    newEvent.code = resultCode;
                    newEvent.subcode = resultSubCode;
                    EventService.post(newEvent);
                }
            }
        });

        //初始化push
        MessageCenter.startPush();
        // The login notice is sent only if the user is already logged in at startup; nothing in
        // this class sends it later.
        if (LoginService.getInstance().isLogin()) {
            LogService.getInstance().e(TAG, "notify MessageCenter login success");
            MessageCenter.notifyLoginSuccess(context.getApplication());
        }

        // Started last, so the reconnection listener above is already in place.
        PushService.getInstance().start();
    }
}
