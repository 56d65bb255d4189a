/*
 * Contract for a key-value store with per-entry expiry, plus generateKey, which builds a
 * colon-joined key from a method's annotated arguments.
 */
package shz.cache;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Parameter;
import java.util.StringJoiner;
import java.util.function.Function;

import shz.AccessibleHelp;
import shz.PRException;

public interface Cache<K, V> {

    /**
     * expireTimestamp is in epoch milliseconds.
     */
    void put(K key, V value, long expireTimestamp);

    V get(K key, long expireTimestamp);

    void delete(K key);

    /**
     * Joins the prefix and each annotated argument with ':', or the argument's fields the
     * annotation names.
     */
    static <A extends Annotation> String generateKey(String prefix, Object[] args, Parameter[] parameters, Class<A> annotation, Function<A, String[]> keys) {
        StringJoiner joiner = new StringJoiner(":");
        // An empty prefix is left out, so no key starts with a colon.
        if (!prefix.isEmpty()) {
            joiner.add(prefix);
        }
        // parameters and args are parallel arrays; unannotated parameters add nothing.
        for (int i = 0; i < parameters.length; ++i) {
            A a = parameters[i].getAnnotation(annotation);
            if (a == null) {
                continue;
            }
            String[] names = keys.apply(a);
            // With no field names the argument itself is used, e.g. prefix user and id 7 give
            // user:7; a null argument adds the text null.
            if (names.length == 0) {
                joiner.add(String.valueOf(args[i]));
            }
            for (String name : names) {
                // A name that matches no field adds nothing.
                for (Field field : AccessibleHelp.fields(args[i].getClass(), f -> f.getName().equals(name))) {
                    try {
                        joiner.add(String.valueOf(field.get(args[i])));
                    } catch (IllegalAccessException e) {
                        throw PRException.of(e);
                    }
                }
            }
        }
        return joiner.toString();
    }
}
