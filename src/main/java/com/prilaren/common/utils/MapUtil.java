package com.prilaren.common.utils;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MapUtil {
    public static <K, V> V getOrDefault(Map<K, V> map, K key, V def) {
        V value = map.get(key);
        return value != null ? value : def;
    }

    public static <K, V extends Comparable<? super V>> Map<K, V> sortByValue(Map<K, V> map, final boolean asc) {
        List<Map.Entry<K, V>> list = new LinkedList<>(map.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<K, V>>() {
            @Override
            public int compare(Map.Entry<K, V> o1, Map.Entry<K, V> o2) {
                int res = o1.getValue().compareTo(o2.getValue());
                return asc ? res : -res;
            }
        });

        Map<K, V> result = new LinkedHashMap<>();
        for (Map.Entry<K, V> entry : list)
            result.put(entry.getKey(), entry.getValue());
        return result;
    }

    public static <K extends Comparable<? super K>, V> Map<K, V> sortByKey(Map<K, V> map, final boolean asc) {
        if (map == null || map.isEmpty())
            return new TreeMap<>();
        Map<K, V> sortedMap;
        sortedMap = new TreeMap<>(new Comparator<K>() {
            public int compare(K o1, K o2) {
                int res = o1.compareTo(o2);
                return asc ? res : -res;
            }
        });
        sortedMap.putAll(map);
        return sortedMap;
    }

}
