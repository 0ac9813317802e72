/*
 * Builds a map fluently while dropping empty values. put skips null values and empty strings, and
 * putAll skips a null or empty map. build returns the underlying map and closes the builder, after
 * which any put, putAll or build throws IllegalStateException.
 */
package app.map;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder<K, V> {
    private Map<K, V> map;
    private boolean open;

    public MapBuilder() {
        this.map = new HashMap();
        this.open = true;
    }

    /**
     * Wraps the given map without copying it, so every put changes the caller's map directly.
     */
    public MapBuilder(Map<K, V> map2) {
        this.map = map2;
        this.open = true;
    }

    public MapBuilder<K, V> put(K k, V v) {
        if (!this.open) {
            throw new IllegalStateException("Underlying map has already been built");
        } else if (v == null) {
            return this;
        } else {
            if ((v instanceof String) && TextUtils.isEmpty((String) v)) {
                return this;
            }
            this.map.put(k, v);
            return this;
        }
    }

    public MapBuilder<K, V> putAll(Map<K, V> map2) {
        if (!this.open) {
            throw new IllegalStateException("Underlying map has already been built");
        } else if (map2 == null || map2.isEmpty()) {
            return this;
        } else {
            // putAll applies no filter, so null values and empty strings inside map2 go in as they
            // are.
            this.map.putAll(map2);
            return this;
        }
    }

    public Map<K, V> build() {
        if (!this.open) {
            throw new IllegalStateException("Underlying map has already been built");
        }
        this.open = false;
        return this.map;
    }
}
