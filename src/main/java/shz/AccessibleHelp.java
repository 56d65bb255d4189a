/*
 * Reflection helpers: getParameterizedType follows the superclass chain to learn which class a
 * generic ancestor's type variable received, and fields collects declared fields up the hierarchy,
 * opening each kept one to reflective reads.
 */
package shz;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public final class AccessibleHelp {

    /**
     * The class that cls binds superCls's type variable of that name to, else null.
     */
    @SuppressWarnings("unchecked")
    public static <T> Class<T> getParameterizedType(Class<?> cls, Class<?> superCls, String name) {
        Map<TypeVariable<?>, Type> bound = new HashMap<>();
        for (Class<?> c = cls; c != superCls; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) type).getActualTypeArguments();
                TypeVariable<?>[] vars = c.getSuperclass().getTypeParameters();
                for (int i = 0; i < vars.length; ++i) {
                    // Reuses an earlier binding: for C extends Mid<String> and Mid<T> extends
                    // Base<T>, Mid's T binds to String, then Base's T is looked up through it and
                    // binds to String too.
                    bound.put(vars[i], bound.getOrDefault(args[i], args[i]));
                }
            }
        }
        for (TypeVariable<?> var : superCls.getTypeParameters()) {
            if (var.getName().equals(name)) {
                Type type = bound.get(var);
                // List<String> gives List.class; a variable left unresolved gives null.
                if (type instanceof ParameterizedType) {
                    type = ((ParameterizedType) type).getRawType();
                }
                return type instanceof Class ? (Class<T>) type : null;
            }
        }
        return null;
    }

    /**
     * Fields of the class and its superclasses, made accessible.
     */
    public static List<Field> fields(Class<?> cls, Predicate<Field> filter) {
        List<Field> fields = new ArrayList<>();
        // Walks up to Object, subclass fields first; a superclass field hidden by a same-named
        // subclass field is kept as well.
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (filter.test(field)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }
}
