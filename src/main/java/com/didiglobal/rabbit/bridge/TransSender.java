package com.didiglobal.rabbit.bridge;

import com.didiglobal.rabbit.trans.pb.PushMsg;
import com.didiglobal.rabbit.util.Logger;

public interface TransSender {
    TransSender NONE = new TransSender() {
        @Override
        public void registerConnectCallback(ConnectCallback cb) {
            // Logs an error because reaching the NONE sender means no real TransSender was
            // configured.
            Logger.e("TransSender", "registerConnectCallback走到了NONE中，逻辑不对！！！");
        }

        @Override
        public void registerPushCallback(PushCallback cb) {
            Logger.e("TransSender", "registerCallback走到了NONE中，逻辑不对！！！");
        }

        @Override
        public int sendData(int tunnelId, byte[] buffer, int size, byte[] report, boolean enableRebuild) {
            // Sends nothing and reports 0.
            return 0;
        }

        @Override
        public String getChannelName() {
            return "";
        }

        @Override
        public boolean isConnected() {
            return false;
        }

        @Override
        public boolean isReady() {
            return false;
        }

        @Override
        public int getConnectState() {
            return 0;
        }
    };

    void registerConnectCallback(ConnectCallback cb);

    void registerPushCallback(PushCallback cb);

    int sendData(int tunnelId, byte[] buffer, int size, byte[] report, boolean enableRebuild);

    String getChannelName();

    boolean isConnected();

    boolean isReady();

    int getConnectState();

    /**
     * Delivers a pushed message: its push message type, the registered type, the push sequence id
     * (to answer a message that needs a response) and the parsed message. Its one caller, carrot's
     * RegisterCallbackRspListener, passes these; the form (socketId, result, byte[] data, msg) that
     * stood here had no caller and no implementation.
     */
    interface PushCallback {
        void onPushReceived(int msgType, int type, int seqId, PushMsg msg);
    }

    interface ConnectCallback {
        void onConnected();
    }
}
