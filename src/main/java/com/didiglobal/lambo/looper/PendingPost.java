/*
 * Pooled wrapper linking a Message into a PendingPostQueue through next. obtain reuses the most
 * recently recycled wrapper or allocates a new one, resetting message and next; recycle clears
 * both fields and returns the wrapper to the shared pool.
 */
package com.didiglobal.lambo.looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Posts to execute
 */
class PendingPost {
    public PendingPost next;
    public Message message;

    public static final List<PendingPost> pool = new ArrayList<>();

    public PendingPost(Message message) {
        this.message = message;
    }

    public static PendingPost obtain(Message message) {
        synchronized (pool) {
            int size = pool.size();
            if (size > 0) {
                // Taking the last element avoids shifting the rest of the ArrayList.
                PendingPost pendingPost = pool.remove(size - 1);
                pendingPost.message = message;
                pendingPost.next = null;
                return pendingPost;
            }
        }
        return new PendingPost(message);
    }

    public static void recycle(PendingPost pendingPost) {
        pendingPost.message = null;
        pendingPost.next = null;
        synchronized (pool) {
            // Don't let the pool grow indefinitely
            if (pool.size() < 1000) {
                pool.add(pendingPost);
            }
        }
    }
}
