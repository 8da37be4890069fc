// Stand-in for the maker's message-center SDK (com.didi.sdk.messagecenter.model): a message from an
// outside (system) push channel; body is its JSON text. Handler is told when one arrives and when
// its notification is clicked.
package com.didi.sdk.messagecenter.model;

import com.didi.sdk.messagecenter.interfaces.IHandler;

import org.json.JSONException;

public class ExternalMessage<T> extends BaseMessage<T> {
    public String body;

    public abstract static class Handler implements IHandler<ExternalMessage> {
        protected final int iconResId;

        public Handler(int iconResId) {
            this.iconResId = iconResId;
        }

        @Override
        public void handle(ExternalMessage message) {
            try {
                onNotifyMessageArrive(message);
            } catch (JSONException ignored) {
                // a malformed body is the app's to report; the message is dropped
            }
        }

        public void onNotifyMessageArrive(ExternalMessage<?> message) throws JSONException {
        }

        public void onMessageClick(ExternalMessage<?> message) throws JSONException {
        }
    }
}
