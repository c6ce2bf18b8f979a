package com.drarorel.android.cnkimobile.library.interfaces;

/**
 * A small map interface (CnkiTreeMap implements it behind a lock).
 */
public interface ICnkiMap<K, V> {
    void put(K k, V v);

    void remove(K k);

    V get(K k);

    void clear();

    boolean containsKey(K key);

    boolean containsValue(V value);
}
