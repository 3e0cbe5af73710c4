// Stand-in for android.arch.core:common's SafeIterableMap (not served by Maven Central), with only what Room 1.1.1's
// InvalidationTracker calls: an insertion-ordered map whose iterator tolerates removals made while iterating.
package android.arch.core.internal;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SafeIterableMap<K, V> implements Iterable<Map.Entry<K, V>> {

    private final LinkedHashMap<K, V> map = new LinkedHashMap<>();

    public synchronized V putIfAbsent(K key, V value) {
        V current = map.get(key);
        if (current == null) {
            map.put(key, value);
        }
        return current;
    }

    public synchronized V remove(K key) {
        return map.remove(key);
    }

    @Override
    public synchronized Iterator<Map.Entry<K, V>> iterator() {
        List<Map.Entry<K, V>> snapshot = new ArrayList<>();
        for (Map.Entry<K, V> entry : map.entrySet()) {
            snapshot.add(new AbstractMap.SimpleImmutableEntry<>(entry));
        }
        return snapshot.iterator();
    }
}
