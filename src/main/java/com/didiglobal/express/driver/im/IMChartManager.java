package com.didiglobal.express.driver.im;

import android.app.Application;
import android.content.Context;

import com.didi.beatles.im.access.IMBusinessParam;
import com.didi.beatles.im.access.IMEngine;
import com.didiglobal.express.driver.bean.IMContext;
import com.didiglobal.express.driver.bean.ImParams;

/**
 * Chats of an order between the driver and the sender: the IM parameters of a page's IMContext
 * become the IM SDK's business parameters, and the chat screen is opened through the SDK.
 */
public final class IMChartManager {
    private static final IMChartManager INSTANCE = new IMChartManager();

    private Context context;

    private IMChartManager() {
    }

    public static IMChartManager getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        context = app;
        IMEngine.getInstance(app);
    }

    /** One chat per peer: the session is keyed by the peer's passport id. */
    public static long buildSessionId(long peerPassportId) {
        return peerPassportId;
    }

    /** Business = the product line; self = the driver's passport id; peer = the sender's. */
    public static IMBusinessParam buildBusinessParam(IMContext imContext) {
        IMBusinessParam param = new IMBusinessParam();
        param.businessId = imContext.productLine;
        ImParams imParams = imContext.imParams;
        if (imParams != null) {
            param.selfUid = imParams.passportDid;
            param.peerUid = imParams.passportPid;
            param.sessionId = buildSessionId(imParams.passportPid);
        }
        return param;
    }

    public void startChatDetailActivity(IMContext imContext) {
        if (imContext == null) {
            return;
        }
        IMEngine.startChatDetailActivity(context, buildBusinessParam(imContext));
    }
}
