/*
 * Singly linked FIFO of pending posts with head and tail pointers, guarded by the queue's own
 * monitor. enqueue appends at the tail and wakes waiters; poll takes from the head and clears tail
 * once the list empties.
 */
package com.didiglobal.lambo.looper;

/**
 * FIFO queue of pending posts
 */
class PendingPostQueue {

    public PendingPost head;
    public PendingPost tail;

    public PendingPostQueue() {
    }

    public synchronized void enqueue(PendingPost pendingPost) {
        if (pendingPost == null) {
            throw new NullPointerException("null cannot be enqueued");
        }
        if (tail != null) {
            tail.next = pendingPost;
            tail = pendingPost;
        } else if (head == null) {
            head = tail = pendingPost;
        } else {
            throw new IllegalStateException("Head present, but no tail");
        }
        notifyAll();
    }

    public synchronized PendingPost poll() {
        PendingPost pendingPost = head;
        if (head != null) {
            head = head.next;
            if (head == null) {
                tail = null;
            }
        }
        return pendingPost;
    }

    public synchronized PendingPost pollWithTimeout(int timeoutInMs) throws InterruptedException {
        if (head == null) {
            // wait releases the monitor so enqueue can proceed; it waits once only, so after a
            // timeout or early wakeup the poll may still return null.
            wait(timeoutInMs);
        }
        return poll();
    }
}
