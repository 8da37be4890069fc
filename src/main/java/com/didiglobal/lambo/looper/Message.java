package com.didiglobal.lambo.looper;

import java.util.Map;

/**
 * Defines a message containing a description and arbitrary data object that can be
 * sent to a {@link Handler}.
 */
public class Message {

    /**
     * User-defined message code so that the recipient can identify
     * what this message is about. Each {@link Handler} has its own name-space
     * for message codes, so you do not need to worry about yours conflicting
     * with other handlers.
     */
    public int what;

    /**
     * arg1, arg2 and arg3 are lower-cost alternatives to using {@link #data} if you only
     * need to store a few values.
     */
    public Object arg1;
    public Object arg2;
    public Object arg3;
    /**
     * Optional Map for the message (simple data) to be sent to the recipient.
     **/
    public Map<String, Object> data;
    /**
     * The time in milliseconds at which the message was obtained for its target.
     */
    public long when;
    /**
     * The {@link Handler} that will process this message.
     */
    public Handler target;
    /**
     * Links messages in the recycled pool. It is cleared when a message leaves the pool.
     */
    public Message next;
    /**
     * Object used for message pooling.
     */
    public static final Object sPoolSync = new Object();

    /**
     * At most 10 recycled messages are kept. Any message recycled beyond that is left to the
     * garbage collector.
     */
    public static final int MAX_POOL_SIZE = 10;
    public static Message sPool;
    public static int sPoolSize;


    /**
     * Obtains a new instance of a message from the global pool.
     */
    public static Message obtain() {
        // Pops the pool head while holding sPoolSync. When the pool is empty, a new instance is
        // built outside the lock.
        synchronized (sPoolSync) {
            if (sPool != null) {
                Message m = sPool;
                sPool = m.next;
                m.next = null;
                sPoolSize--;
                return m;
            }
        }
        return new Message();
    }

    /**
     * Same as {@link #obtain()}, but also sets the target and the current time.
     */
    public static Message obtainWithTarget(Handler h) {
        Message m = Message.obtain();
        m.target = h;
        m.when = System.currentTimeMillis();
        return m;
    }

    /**
     * Return a Message instance to the global pool.
     */
    public void recycle() {
        // Every field is reset before pooling, so a reused message carries no old payload or
        // target. A message must not be used after recycle.
        what = 0;
        arg1 = null;
        arg2 = null;
        arg3 = null;

        when = 0;
        data = null;
        target = null;

        synchronized (sPoolSync) {
            if (sPoolSize < MAX_POOL_SIZE) {
                next = sPool;
                sPool = this;
                sPoolSize++;
            }
        }
    }
}
