package com.didichuxing.tracklib.common;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didichuxing.tracklib.model.TimeInterface;
import com.didichuxing.tracklib.util.L;
import com.didichuxing.tracklib.util.Utils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 注意：本队列的缓存大小没有限制（除了Android系统本身的资源限制导致的，有可能报OOM），
 * 注意内存释放，防止OOM
 *
 * <p/>
 * Caches the latest data with a given expiry time, plus
 * 1. automatically evict expired items when adding;
 * 2. only accept new data outside the valid interval since the lastly added one;
 * 3. duplicated elements are allowed by default, while a controller can turn it on/off;
 * <p/>
 * <p>To be thread safe, this is implemented on {@link ConcurrentLinkedQueue}, which is a lock-free
 * thread-safe implementation, {@code null} item is not allowed here.</p>
 */
public class CacheCollection<T extends TimeInterface> {
    /**
     * Unbounded and never trimmed by size; only add() evicts anything, so a collection that stops
     * receiving items keeps its contents.
     */
    public static final String TAG = "CacheCollection";
    public Queue<T> queue;
    public long expiryMillis;
    public T lastItem;
    public long intervalMillis;
    public boolean allowDuplicates;

    /**
     * @param millisExpiry for data validity
     */
    public CacheCollection(long millisExpiry) {
        // Duplicates are allowed by default; only the two-argument constructor or
        // setAllowDuplicates can turn that off.
        this(millisExpiry, true);
    }

    /**
     * @param millisExpiry            each element wold not be removed until the cached time is longer than
     *                                this expiry milli-seconds
     * @param isDuplicateElemPermited <code>true</code> if allow multiple elements with same timestamp,
     *                                otherwise, they will be ignored.
     */
    public CacheCollection(long millisExpiry, boolean isDuplicateElemPermited) {
        queue = new ConcurrentLinkedQueue<>();
        // An interval of 0 disables the spacing check in isOutsideInterval until a positive value
        // is set.
        intervalMillis = 0L;
        this.expiryMillis = millisExpiry;
        allowDuplicates = isDuplicateElemPermited;
    }

    /**
     * clear all items if there is, nothing happen if originally empty.
     */
    public void clear() {
        queue.clear();
    }

    /**
     * Check whether the queue is empty.
     *
     * @return {@code true} if there's no item, {@code false} otherwise
     */
    public boolean isEmpty() {
        return queue.isEmpty();
    }

    /**
     * Check whether reach the max cache time or not.
     *
     * @param millisExpiry the cache time length in milliseconds
     * @return {@code true} if already expired.
     */
    public boolean isExpired(long millisExpiry) {
        boolean expired = false;
        // Only the head is checked, which is the earliest-inserted item still cached; because
        // older timestamps can be accepted, it is not always the smallest timestamp. An empty
        // queue never counts as expired.
        T earliest = peekHead();
        if (earliest != null) {
            long curMillis = System.currentTimeMillis();
            long earliestMillis = earliest.getTimeStamp();
            // The boundary counts as expired, e.g. now 10000, head 4000, expiry 6000 gives 6000 >=
            // 6000, so true.
            expired = curMillis - earliestMillis >= millisExpiry;
        }
        return expired;
    }

    /**
     * @param isDuplicateAllowed ture if allowed to add duplicated elements, and false otherwise.
     */
    public void setAllowDuplicates(boolean isDuplicateAllowed) {
        allowDuplicates = isDuplicateAllowed;
    }

    /**
     * Set the expiry time length, so that items older than it will be auto-removed once add.
     *
     * @param expiryMillis the milliseconds time length of cache value
     */
    public void setExpiryMillis(long expiryMillis) {
        this.expiryMillis = expiryMillis;
    }

    /**
     * Set a time length, it will only take effect when this time length is longer than 0.
     *
     * @param millisInterval time length of interval
     */
    public void setIntervalMillis(long millisInterval) {
        intervalMillis = millisInterval;
    }

    /**
     * Elements will only be added, once meet the expectation of min interval(of time)
     * between each one.
     *
     * @return limited minimum time interval in milli seconds
     */
    public long getIntervalMillis() {
        return intervalMillis;
    }

    /**
     * Get the cached time capacity.
     *
     * @return cached time length.
     */
    public long getExpiryMillis() {
        return expiryMillis;
    }

    /**
     * Get the current size of the cached queue.
     *
     * @return the size of the cached queue
     */
    public int size() {
        return queue.size();
    }

    /**
     * @return peek the head of queue, or return {@code null} if no item.
     */
    public T peekHead() {
        return queue.peek();
    }


    /**
     * Get the lastly added item, including the expired one(if last item is expired).
     *
     * @return the last item, or {@code null} if nothing has been added
     */
    @Nullable
    public T getLastItem() {
        return lastItem;
    }

    /**
     * @return a list of current all items, from the head of queue to its tail;
     * never return {@code null}, the invoker can change the order of elements in result list
     * without affecting this list's order since the result list is an new instance of origin
     * list(not only a reference).
     */
    public List<T> snapshot() {
        return new ArrayList<>(queue);
    }

    /**
     * Drain all current items, clear the underlying queue and return all items as a list.
     * The queue size will be {@code 0}, right after invoke this method.
     *
     * @return a list of current all items
     */
    public List<T> drainAll() {
        List<T> allResult = new LinkedList<>();
        T elem;
        // Polls until empty, so items added concurrently during the drain may also be returned.
        while ((elem = queue.poll()) != null) {
            allResult.add(elem);
        }
        return allResult;
    }

    /**
     * Get the latest(earliest to latest) data with given size, if the underlying queue doesn't
     * have as many as the given {@code size}, the returned size will be smaller than given.
     *
     * @param size the max count of items to return
     * @return the latest list data item with given size
     */
    public List<T> getRecent(int size) {
        // A negative size makes the ArrayList constructor throw IllegalArgumentException.
        List<T> sizedList = new ArrayList<>(size);
        // The size and the later iteration are separate reads of a concurrent queue, so the result
        // can be off by concurrent adds or removals.
        int queueSize = queue.size();
        int minIndex = queueSize - size;
        if (minIndex < 0) {
            minIndex = 0;
        }
        int counter = 0;
        for (T sp : queue) {
            counter++;
            // Skips the first minIndex items, e.g. 5 queued and size 2 gives minIndex 3, so items
            // 4 and 5 are kept in queue order.
            if (counter > minIndex) {
                sizedList.add(sp);
            }
        }
        return sizedList;
    }

    /**
     * Get the range of data by start and end timestamps.
     *
     * <p>It needs O(N) to scan the whole queue.
     *
     * @param startMillis timestamp of start, included
     * @param endMillis   end timestamp, condition is [startMillis, endMillis)
     * @return a {@code List} fo elements within the range of start and end.
     */
    public List<T> getInRange(long startMillis, long endMillis) {
        //O(N)
        L.logError("[CacheCollection] startMillis: " + startMillis +
                                " endMillis: " + endMillis + " size: " + queue.size());
        List<T> inTheRangeList = new LinkedList<>();
        // A non-positive bound or start >= end returns an empty list without scanning.
        if (startMillis > 0 && endMillis > 0 && startMillis < endMillis) {
            for (T t : queue) {
                long millis = t.getTimeStamp();
                if (millis >= startMillis && millis < endMillis) {
                    inTheRangeList.add(t);
                }
            }
        }
        return inTheRangeList;
    }

    /**
     * Add new element, put it into the underlying queue if possible.
     * <p/>
     * Steps:
     * 1.filter out invalid elements: {@code null}, too close to or repeated with the last item,
     * 2.add the new item,
     * 3.remove obsolete items that out of limited time,
     * 4.update the last item of cache.
     *
     * @param t the new item to be added
     */

    public void add(T t) {
        // Both filters compare against lastItem, so they must run before lastItem is replaced.
        if (t != null && isOutsideInterval(t) && isDistinct(t)) {
            queue.add(t);
            //auto-remove
            Utils.removeExpired(queue, expiryMillis);
            // Set only for accepted items and not reset by clear(), so interval and duplicate
            // checks still apply to the last item from before a clear.
            lastItem = t;
        }
    }

    /**
     * @param t element to be checked
     * @return true elem is distinct to the last item that this queue has.
     */
    public final boolean isDistinct(@NonNull T t) {
        // Compares only with the last accepted item, not the whole queue, so an equal timestamp
        // further back is not detected.
        if (allowDuplicates || lastItem == null) {
            return true;
        }
        return t.getTimeStamp() != lastItem.getTimeStamp();
    }

    /**
     * Check the time interval between the given item and the last item.
     *
     * @param t to be checked
     * @return true if correspond item outside the interval.
     */
    public final boolean isOutsideInterval(@NonNull T t) {
        if (intervalMillis <= 0 || lastItem == null) {
            return true;
        }
        //only a positive gap shorter than the interval is rejected
        long interval = t.getTimeStamp() - lastItem.getTimeStamp();
        // With interval 1000 and last 5000: 5500 is rejected, 6000 is accepted, and 4000 is
        // accepted because its gap is negative.
        return interval <= 0 || interval >= intervalMillis;
    }
}
