/*
 * Null-and-blank checks plus a default value per type.
 */
package shz;

import java.lang.reflect.Array;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class Validator {

    /**
     * A primitive's zero or false, an empty List, Set or Map, else null.
     */
    public static Object empty(Class<?> cls) {
        if (cls.isPrimitive() && cls != void.class) {
            // A fresh one-element array holds the type's default, so int gives 0 and boolean
            // false; void is excluded since it has no array type.
            return Array.get(Array.newInstance(cls, 1), 0);
        }
        if (cls == List.class) {
            return Collections.emptyList();
        }
        if (cls == Set.class) {
            return Collections.emptySet();
        }
        return cls == Map.class ? Collections.emptyMap() : null;
    }

    public static boolean isBlank(Object obj) {
        // Whitespace such as "  " counts as blank; any non-null object that is not a CharSequence
        // does not.
        return obj == null || obj instanceof CharSequence && obj.toString().trim().isEmpty();
    }

    public static boolean nonEquals(Object a, Object b) {
        return !Objects.equals(a, b);
    }
}
