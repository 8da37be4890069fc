/*
 * Startup task that subscribes to external messages through MessageCenter, with this task as the
 * owner and an ExternalPushHandler using the logo icon. Any exception during subscription is
 * swallowed, so the launch continues without the handler.
 */
package com.didiglobal.express.driver.launch;

import com.alibaba.android.alpha.Task;
import com.didi.sdk.messagecenter.MessageCenter;
import com.didi.sdk.messagecenter.model.ExternalMessage;
import com.didiglobal.express.driver.R;

public final class InitExternalPush extends Task {

    public InitExternalPush() {
        super("initExternalPush");
    }

    @Override
    public void run() {
        try {
            MessageCenter.create(
                    InitExternalPush.this).subscribe(ExternalMessage.class).handler(
                    new ExternalPushHandler(R.mipmap.icon_logo)
            );

        } catch (Exception ignore) {
        }
    }
}
