package com.didiglobal.lambo.looper;

/**
 * A Handler allows you to send and process Message through its MessageLooper.
 */
public abstract class Handler {

    /**
     * Each handler owns its own looper and queue. sendMessage only enqueues, and handleMessage
     * later runs on a pool thread.
     */
    public final MessageLooper looper = new MessageLooper();

    /**
     * Dispatches the message to {@link #handleMessage(Message)}.
     */
    public void dispatchMessage(Message msg) {
        handleMessage(msg);
    }

    /**
     * Returns a new Message from the global message pool.
     */
    public final Message obtainMessage() {
        return Message.obtainWithTarget(this);
    }

    /**
     * Pushes a message onto the end of the message queue.
     */
    public void sendMessage(Message msg) {
        looper.enqueue(msg);
    }

    /**
     * Subclasses override this to receive messages.
     */
    public void handleMessage(Message msg) {
    }
}
