// Stand-in for Cloud Firestore's DocumentSnapshot (firebase-firestore is not served here).
// toObject fills a new instance from the fields by property name, through its setter or else its
// field, turning stored numbers into the property's type; fields the class lacks are ignored.
package com.google.firebase.firestore;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

public class DocumentSnapshot {

    private final String id;
    /**
     * Query.get passes the stored document map itself, so a later update shows through this
     * snapshot, unlike Firestore's fixed snapshots.
     */
    final Map<String, Object> fields;

    DocumentSnapshot(String id, Map<String, Object> fields) {
        this.id = id;
        this.fields = fields;
    }

    public <T> T toObject(Class<T> type) {
        if (fields == null) {
            return null;
        }
        try {
            T object = type.getDeclaredConstructor().newInstance();
            for (Map.Entry<String, Object> entry : fields.entrySet()) {
                set(object, entry.getKey(), entry.getValue());
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not map document " + id + " onto " + type.getName(), e);
        }
    }

    private static void set(Object object, String property, Object value) throws ReflectiveOperationException {
        String setter = "set" + Character.toUpperCase(property.charAt(0)) + property.substring(1);
        for (Method method : object.getClass().getMethods()) {
            if (method.getName().equals(setter) && method.getParameterCount() == 1) {
                method.invoke(object, convert(value, method.getParameterTypes()[0]));
                return;
            }
        }
        // Unlike Firestore, which maps only public fields and setters, this also sets private
        // fields.
        for (Field field : object.getClass().getDeclaredFields()) {
            if (field.getName().equals(property)) {
                field.setAccessible(true);
                field.set(object, convert(value, field.getType()));
                return;
            }
        }
    }

    private static Object convert(Object value, Class<?> type) {
        if (!(value instanceof Number)) {
            return value;
        }
        Number number = (Number) value;
        if (type == double.class || type == Double.class) {
            return number.doubleValue();
        }
        if (type == int.class || type == Integer.class) {
            return number.intValue();
        }
        if (type == long.class || type == Long.class) {
            return number.longValue();
        }
        if (type == float.class || type == Float.class) {
            return number.floatValue();
        }
        return value;
    }
}
