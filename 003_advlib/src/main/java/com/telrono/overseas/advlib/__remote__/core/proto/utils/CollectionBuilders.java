/*
 * Fluent builders that collect elements into an ArrayList or entries into a HashMap. Each mutator
 * returns the builder so calls can chain, and the final getter hands out the builder's own
 * collection rather than a copy. MapBuilder can also filter a Bundle or a raw Map down to values
 * whose exact runtime class is in an allowed list, or insert a map with its keys and values
 * swapped. Every map write goes through HashMap.put, so a later write to the same key overwrites
 * an earlier one.
 */
package com.telrono.overseas.advlib.__remote__.core.proto.utils;

import android.os.Bundle;
import android.util.Pair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CollectionBuilders {
    public static class ListBuilder<E> {

        private List<E> list = new ArrayList<>();

        public ListBuilder add(E e) {
            list.add(e);
            return this;
        }

        /**
         * Wraps the varargs array as a fixed-size list view and appends it through
         * add(Collection), so the arguments keep their order in the list.
         */
        public ListBuilder add(E... e) {
            List<E> l = Arrays.asList(e);
            add(l);
            return this;
        }

        public ListBuilder add(Collection<? extends E> c) {
            list.addAll(c);
            return this;
        }

        /**
         * Returns the internal list itself, so later add calls on the builder also show up in a
         * list already handed out.
         */
        public List<E> toList() {
            return list;
        }
    }

    public static class MapBuilder<K, V> {
        private Map<K, V> map = new HashMap<>();

        public MapBuilder() {

        }

        public MapBuilder(Map<? extends K, ? extends V> sourceMap) {
            append(sourceMap);
        }

        public MapBuilder(Map.Entry<? extends K, ? extends V>... entries) {
            append(entries);
        }

        public MapBuilder(Pair<? extends K, ? extends V>... pairs) {
            append(pairs);
        }

        /**
         * Copies only Bundle values that are non-null, Serializable and whose exact class is in
         * allowedClasses. A subclass of an allowed class does not match, because contains compares
         * Class objects by equality. For example, with allowedClasses {String.class} a String
         * value is kept, while an Integer or a null value is dropped. Keys are cast unchecked to K
         * and values to V.
         */
        public MapBuilder putBundle(Bundle bundle,
                                    Class<? extends Serializable>... allowedClasses) {
            Set<String> keys = bundle.keySet();
            List<Class<? extends Serializable>> allowedList = Arrays.asList(allowedClasses);
            for (String key : keys) {
                Object obj;
                if ((obj = bundle.get(key)) != null) {
                    Class<?> objClass = obj.getClass();
                    if (Serializable.class.isAssignableFrom(objClass)) {
                        Class<?> objValClass = obj.getClass();
                        if (allowedList.contains(objValClass)) {
                            map.put((K) key, (V) obj);
                        }
                    }
                }
            }
            return this;
        }

        /**
         * Applies the same non-null, Serializable and exact-class filter as putBundle to a raw
         * map, iterating its keys as Strings.
         */
        public MapBuilder putMap(Map sourceMap, Class<? extends Serializable>... allowedClasses) {
            Set<String> keys = sourceMap.keySet();
            List<Class<? extends Serializable>> allowedList = Arrays.asList(allowedClasses);
            for (String key : keys) {
                Object obj;
                if ((obj = sourceMap.get(key)) != null) {
                    Class<?> objClass = obj.getClass();
                    if (Serializable.class.isAssignableFrom(objClass)) {
                        Class<?> objValClass = obj.getClass();
                        if (allowedList.contains(objValClass)) {
                            map.put((K) key, (V) obj);
                        }
                    }
                }
            }
            return this;
        }

        /**
         * Inserts each source entry inverted, so its value becomes the key. If two source keys
         * share a value, the one iterated last wins. A null map is ignored.
         */
        public MapBuilder putReverseMap(Map<? extends V, ? extends K> sourceMap) {
            if (sourceMap != null) {
                for (Map.Entry<? extends V, ? extends K> entry : sourceMap.entrySet()) {
                    V key = entry.getKey();
                    K value = entry.getValue();
                    map.put(value, key);
                }
            }
            return this;
        }

        public MapBuilder append(Map<? extends K, ? extends V> sourceMap) {
            if (sourceMap != null) {
                map.putAll(sourceMap);
            }
            return this;
        }

        /**
         * Entries are put in array order, so a repeated key keeps the last value; append(Pair...)
         * below behaves the same way.
         */
        public MapBuilder append(Map.Entry<? extends K, ? extends V>... entries) {
            for (Map.Entry<? extends K, ? extends V> entry : entries) {
                K key = entry.getKey();
                V value = entry.getValue();
                map.put(key, value);
            }
            return this;
        }

        public MapBuilder append(Pair<? extends K, ? extends V>... pairs) {
            for (Pair<? extends K, ? extends V> pair : pairs) {
                K key = pair.first;
                V value = pair.second;
                map.put(key, value);
            }
            return this;
        }

        public MapBuilder append(K key, V value) {
            map.put(key, value);
            return this;
        }

        /**
         * Returns the live HashMap, so appends made after this call are visible to the holder.
         */
        public Map<K, V> getMap() {
            return map;
        }
    }
}
