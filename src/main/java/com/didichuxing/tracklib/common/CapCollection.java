package com.didichuxing.tracklib.common;

import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;

/**
 * A duplex queue with capacity, plus FIFO and abandon listener, not thread safe.
 *
 * @param <T> data type
 */
public class CapCollection<T> {
    /**
     * A duplex queue, LIFO(stack), FIFO(queue) are supported, and thread safe is not.
     */
    public Deque<T> deque;
    /**
     * Data beyond the capacity will be moved and abandoned.
     */
    public int capacity;
    /**
     * listener of data abandon
     */
    public OnDataAbandonListener<T> abandonListener;

    /**
     * create a capped collection with specific capacity
     *
     * @param capacity the limitation of elements that be cached
     */
    public CapCollection(int capacity) {
        deque = new LinkedList<>();
        // A non-positive value leaves capacity at its default of 0.
        if (capacity > 0) {
            this.capacity = capacity;
        }
    }

    /**
     * create a capped collection with specific capacity, and a listener to listen the data
     * going to be abandoned.
     *
     * @param capacity         the limitation of elements that be cached
     * @param abandonedListner listener on instances will be abandoned
     */
    public CapCollection(int capacity, OnDataAbandonListener<T> abandonedListner) {
        this(capacity);
        // A null listener is ignored, so evictions then happen with no callback.
        if (abandonedListner != null) {
            this.abandonListener = abandonedListner;
        }
    }

    /**
     * Try to add the given data into this collection, if the collection's capacity is full loaded,
     * the data on head will be moved, and data listener(if set) will receive the data abandoned.
     *
     * @param t the data will be added
     */
    public void add(T t) {
        // Null is ignored, so the deque never holds null and peek/poll returning null always means
        // empty.
        if (t != null) {
            //if full loaded, remove oldest ones, from head to tail, FIFO
            while (!deque.isEmpty() && deque.size() >= capacity) {
                T abandoned = deque.poll();
                if (abandonListener != null) {
                    abandonListener.onDataAbandoned(abandoned);
                }
            }
            deque.add(t);
        }
    }

    /**
     * Remove all the cached data.
     */
    public void clear() {
        deque.clear();
    }

    /**
     * Get the element of head(indicate the earliest) in queue, without remove action.
     *
     * @return the element of head, or {@code null} if there is none.
     */
    public T peekHead() {
        return deque.peek();
    }

    /**
     * Get the element of tail(indicate the latest) in queue, without remove action.
     *
     * @return the element of tail, or {@code null} if there is none.
     */
    public T peekTail() {
        return deque.peekLast();
    }

    /**
     * @return drain all data out, in list order.
     */
    public List<T> drainAll() {
        List<T> items = new ArrayList<>(deque.size());
        // Stops at the first null from peek, which only means empty because add() rejects null.
        while (deque.peek() != null) {
            items.add(deque.poll());
        }
        return items;
    }

    /**
     * Get the head element and remove it.
     *
     * @return the data on head, or {@code null} if deque is empty.
     */
    public T pollHead() {
        return deque.pollFirst();
    }

    /**
     * @return a copy of all cached data, from head to tail
     */
    public List<T> snapshot() {
        return new ArrayList<>(deque);
    }

    /**
     * Get the current count of cached data.
     *
     * @return a non-negative int by deque.size();
     */
    public int size() {
        return deque.size();
    }

    /**
     * Listener of data be abandoned, to handle the data removed from this collection.
     */
    public interface OnDataAbandonListener<T> {
        void onDataAbandoned(T data);
    }
}
