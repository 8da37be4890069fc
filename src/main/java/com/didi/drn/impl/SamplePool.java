/*
 * Keeps a fixed-capacity stack of reusable objects in an array. release pushes onto slot count,
 * acquire pops the most recently released item, and count is always the number of filled slots
 * from index 0.
 */
package com.didi.drn.impl;

import com.didi.drn.api.pool.Pool;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 简单的实现，没有复杂的逻辑
 */
public class SamplePool<T> implements Pool<T> {
    public int count=0;
    @NotNull
    public final Object[] items;

    public SamplePool(int size) {
        items = new Object[size];
    }

    @Override
    public void setMaxSize(int size) {
        // Drops up to size pooled items by acquiring and discarding them; the array length does
        // not change.
        for (int i=0; i<size; i++) {
            acquire();
        }
    }

    @Nullable
    @Override
    @SuppressWarnings("unchecked")
    public T acquire() {
        try {
            if (count > 0) {
                int index = count - 1;
                T item = (T) items[index];
                // Clearing the slot means the pool no longer references the handed-out object.
                items[index] = null;
                count--;
                return item;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public final boolean contains(T instance) {
        for (int i = 0; i<this.count; ++i) {
            // Matches by identity, not equals, so equal but distinct objects both count.
            if (this.items[i] == instance) {
                return true;
            }
        }
        return  false;
    }

    @Override
    public boolean release(T instance) {
        // Releasing an instance already pooled is refused, so one object is never handed out
        // twice.
        if (contains(instance)) {
            return false;
        }
        // When every slot is full, for example count 4 with length 4, the instance is not kept and
        // false is returned.
        if (count < items.length) {
            items[count] = instance;
            count++;
            return true;
        }
        return false;
    }

    @Override
    public int size() {
        return count;
    }
}
