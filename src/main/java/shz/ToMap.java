/*
 * Builds insertion-ordered maps presized so size entries fit without resizing: size 6 gives
 * capacity 6 / 0.75 + 1 = 9.
 */
package shz;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ToMap {
    private final int size;

    private ToMap(int size) {
        this.size = size;
    }

    public static ToMap get(int size) {
        return new ToMap(size);
    }

    public <K, V> Map<K, V> build() {
        return new LinkedHashMap<>((int) (size / 0.75F) + 1);
    }
}
