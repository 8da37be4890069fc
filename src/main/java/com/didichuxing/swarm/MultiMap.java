package com.didichuxing.swarm;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A {@link MultiMap} is very much like a regular {@link HashMap}, except that it maps keys to
 * <b>lists</b> of values, not single values.
 * <p>
 * Note this is not thread-safe
 * 
 * @param <K> the key type
 * @param <V> the value type
 */
class MultiMap<K, V> implements Map<K, List<V>> {

    /**
     * Lists returned by get are the live internal lists. Changes made to them bypass the allValues
     * cache.
     */
    private final HashMap<K, List<V>> mMap;

    private final Comparator<V> comparator;

    /**
     * Set after any removal, because allValues may hold values no longer present. While set, adds
     * skip the cache, and the next read rebuilds it from the lists.
     */
    private boolean dirty = false;

    /**
     * Each value appears once here even when stored under several keys or repeated in one list.
     */
    private final LinkedHashSet<V> allValues = new LinkedHashSet<V>();

    /**
     * Constructor.
     */
    public MultiMap() {
        mMap = new HashMap<K, List<V>>();
        comparator = null;
    }

    /**
     * Constructor - starts this {@link MultiMap} with the initial {@code capacity} specified.
     *
     * @param capacity the number of buckets to create the HashMap
     */
    public MultiMap(int capacity) {
        mMap = new HashMap<K, List<V>>(capacity);
        comparator = null;
    }

    /**
     * Constructor - values are stored in sorted order.
     * 
     * @param comparator The comparator to use to sort the value list
     */
    public MultiMap(Comparator<V> comparator) {
        mMap = new HashMap<K, List<V>>();
        this.comparator = comparator;
    }

    /**
     * Copy constructor - note this is a shallow copy.
     * 
     * @param in the {@link MultiMap} to copy
     */
    public MultiMap(MultiMap<K, ? extends V> in) {
        // The copy has no comparator, so lists added later are not kept sorted even if the source
        // was.
        this();
        putAllFrom(in);
    }

    @Override
    public List<V> put(K key, List<V> value) {
        return putList(key, value);
    }

    @Override
    public List<V> remove(Object key) {
        return removeKey(key);
    }

    HashMap<K, List<V>> getInternalMap() {
        return mMap;
    }

    /**
     * Adds the value to the list of values for the given key, creating a list with one element if
     * the key is not already in the map.
     *
     * @param key the key
     * @param value the value
     */
    public void add(K key, V value) {
        List<V> values = mMap.get(key);
        if (values == null) {
            values = new ArrayList<V>();
            mMap.put(key, values);
        }
        values.add(value);
        // The whole list is re-sorted on every add.
        if (comparator != null)
            Collections.sort(values, comparator);
        // While dirty, the rebuild will pick up this value, so the cache is left alone.
        if (!dirty)
            allValues.add(value);
    }

    /**
     * If the key is not already in the map, add a new key pointing to an empty list.
     *
     * @param key the key to set
     */
    public void putKeyIfAbsent(K key) {
        List<V> values = mMap.get(key);
        if (values == null) {
            values = new ArrayList<V>();
            mMap.put(key, values);
        }
    }

    /**
     * Adds the value to the list of values for the given key unless the list already contains it,
     * creating a list if the key is not already in the map.
     *
     * @param key the key
     * @param value the value
     */
    public void addIfAbsent(K key, V value) {
        List<V> values = mMap.get(key);
        if (values == null) {
            values = new ArrayList<V>();
            mMap.put(key, values);
        }
        // Presence is tested with equals, and only within this key's list.
        if (!values.contains(value)) {
            values.add(value);
            if (comparator != null)
                Collections.sort(values, comparator);
            if (!dirty)
                allValues.add(value);
        }
    }

    /**
     * Adds the values to the list of values for the given key, creating a new list if necessary
     *
     * @param key the key
     * @param values the list of Values
     */
    public void addAll(K key, Collection<? extends V> values) {
        List<V> existing = mMap.get(key);
        if (existing == null) {
            existing = new ArrayList<V>();
            mMap.put(key, existing);
        }
        existing.addAll(values);
        if (comparator != null)
            Collections.sort(existing, comparator);
        if (!dirty)
            allValues.addAll(values);
    }

    /**
     * Copy method - note this is a shallow copy.
     * 
     * @param in the MultiMap to copy from
     */
    public void putAllFrom(MultiMap<K, ? extends V> in) {
        for (K key : in.keySet()) {
            // Values are copied into fresh lists, but the value objects themselves are shared.
            addAll(key, in.get(key));
        }
    }

    /**
     * Gets a view of the values associated with this key. Returns null if the key is not in the map.
     */
    public List<V> get(Object key) {
        return mMap.get(key);
    }

    /**
     * Returns the index of the given value in the list or -1 if not found.
     *
     * @param key the key to match
     * @param value the value to match
     * @return the index value or -1
     */
    public int indexOfValue(K key, V value) {
        final List<V> values = get(key);
        return (values == null ? -1 : values.indexOf(value));
    }

    public boolean remove(Object key, Object value) {
        List<V> values = get(key);
        if (values != null) {
            // Only the first equal occurrence is removed. The key stays mapped even if its list
            // becomes empty.
            boolean removed = values.remove(value);
            if (removed)
                dirty = true;
            return removed;
        } else {
            return false;
        }
    }

    /**
     * Removes a particular key and all the values associated with it.
     *
     * @param key the key to remove
     * @return the list of values associated with this key or {@code null} if the key was not set
     */
    public List<V> removeKey(Object key) {
        List<V> value = mMap.remove(key);
        if (value == null)
            return null;
        dirty = true;
        return value;
    }

    /**
     * Return the views of the values associated with this key, or an empty list if none are
     * present.
     *
     * @param key the key
     * @return the list of values or an empty list if the key is not set
     */
    public List<V> getOrEmpty(K key) {
        final List<V> value = get(key);
        if (value == null) {
            // The empty list is immutable; adding to it throws.
            return Collections.emptyList();
        } else {
            return value;
        }
    }

    /**
     * Rebuilds the set of all values from the lists in the map.
     */
    protected void rebuildValues() {
        // After a rebuild, order follows HashMap iteration over keys, not original insertion
        // order.
        allValues.clear();
        for (final List<V> values : this.values()) {
            allValues.addAll(values);
        }
        dirty = false;
    }

    /**
     * Returns a copy of all values in the map.
     * 
     * @return the list of all values in the map
     */
    public List<V> getAllValues() {
        if (dirty) {
            rebuildValues();
        }
        // A copy, so callers cannot alter the cache.
        return new ArrayList<V>(allValues);
    }

    public void removeFromKeys(final K[] keys, V value) {
        for (int i = 0; i < keys.length; i++) {
            final List<V> values = get(keys[i]);
            if (values != null) {
                values.remove(value);
            }
        }
        // Marked dirty even when no key held the value.
        dirty = true;
    }

    public Set<K> keySet() {
        // A fresh view over the same keys; removing through it marks the cache stale.
        return new KeySet();
    }

    private final class KeySet extends AbstractSet<K> {

        private final Set<K> keySet = mMap.keySet();

        protected KeySet() {
            super();
        }

        public Iterator<K> iterator() {
            final Iterator<K> it = keySet.iterator();
            return new Iterator<K>() {

                private K element;

                public boolean hasNext() {
                    return it.hasNext();
                }

                public K next() {
                    element = it.next();
                    return element;
                }

                // Removes the key last returned by next(), together with all its values.
                public void remove() {
                    it.remove();
                    dirty = true;
                }

            };
        }

        public int size() {
            return mMap.size();
        }

        public boolean contains(Object key) {
            return containsKey(key);
        }

        public boolean remove(Object key) {
            boolean removed = (removeKey(key) != null);
            if (removed)
                dirty = true;
            return removed;
        }

        public void clear() {
            MultiMap.this.clear();
            allValues.clear();
            dirty = false;
        }
    }

    public String toString() {
        return "MultiMap " + mMap.toString();
    }

    public int size() {
        return mMap.size();
    }

    public boolean isEmpty() {
        return mMap.isEmpty();
    }

    public boolean containsKey(Object key) {
        return mMap.containsKey(key);
    }

    /**
     * These are live views of the internal map; edits through them are not tracked by the dirty
     * flag.
     */
    public Collection<List<V>> values() {
        return mMap.values();
    }

    public Set<java.util.Map.Entry<K, List<V>>> entrySet() {
        return mMap.entrySet();
    }

    /**
     * Matches a single value against all lists, not a whole list value.
     */
    public boolean containsValue(Object value) {
        if (dirty) {
            rebuildValues();
        }
        return allValues.contains(value);
    }

    public List<V> putList(K key, List<V> value) {
        // Whole lists cannot be stored through the Map interface; use add or addAll.
        throw new UnsupportedOperationException("put");
    }

    public void putAll(Map<? extends K, ? extends List<V>> ignored) {
        throw new UnsupportedOperationException("putAll");
    }

    public void clear() {
        // The cache and flag are reset together with the map, so no rebuild is needed afterwards.
        mMap.clear();
        allValues.clear();
        dirty = false;
    }
}
