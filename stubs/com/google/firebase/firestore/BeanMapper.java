// Part of the Cloud Firestore stand-in (no SDK counterpart): maps beans to and from document data as the
// SDK does. Properties come from public getters (getX/isX, named with the leading capitals lowered) and
// public fields; values are written back through setters or fields of those properties. @Exclude leaves
// a getter, setter or field out; data without a matching setter or field is ignored.
package com.google.firebase.firestore;

import com.google.firebase.Timestamp;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class BeanMapper {
    // lower-case name -> property name
    private final Map<String, String> properties = new HashMap<>();
    private final Map<String, Method> getters = new LinkedHashMap<>();
    private final Map<String, Method> setters = new HashMap<>();
    private final Map<String, Field> fields = new HashMap<>();

    private BeanMapper(Class<?> type) {
        for (Method method : type.getMethods()) {
            String name = method.getName();
            // No @PropertyName renaming is read here, so each property keeps the name taken from
            // its getter or field.
            if ((name.startsWith("get") || name.startsWith("is")) && !name.equals("getClass")
                    && !Modifier.isStatic(method.getModifiers()) && method.getParameterTypes().length == 0
                    && method.getReturnType() != void.class && !method.isBridge()
                    && !method.isAnnotationPresent(Exclude.class)) {
                String property = propertyName(name);
                addProperty(property);
                getters.put(property, method);
            }
        }
        for (Field field : type.getFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())
                    && !field.isAnnotationPresent(Exclude.class)) {
                addProperty(field.getName());
                fields.put(field.getName(), field);
            }
        }
        for (Class<?> current = type; current != null && current != Object.class; current = current.getSuperclass()) {
            for (Method method : current.getDeclaredMethods()) {
                if (method.getName().startsWith("set") && !Modifier.isStatic(method.getModifiers())
                        && method.getReturnType() == void.class && method.getParameterTypes().length == 1
                        && !method.isAnnotationPresent(Exclude.class)) {
                    String property = propertyName(method.getName());
                    String known = properties.get(property.toLowerCase(Locale.US));
                    if (known != null && known.equals(property) && !setters.containsKey(property)) {
                        method.setAccessible(true);
                        setters.put(property, method);
                    }
                }
            }
            for (Field field : current.getDeclaredFields()) {
                if (properties.containsKey(field.getName().toLowerCase(Locale.US)) && !fields.containsKey(field.getName())
                        && !Modifier.isStatic(field.getModifiers()) && !field.isAnnotationPresent(Exclude.class)) {
                    field.setAccessible(true);
                    fields.put(field.getName(), field);
                }
            }
        }
    }

    private void addProperty(String property) {
        String old = properties.put(property.toLowerCase(Locale.US), property);
        if (old != null && !old.equals(property)) {
            throw new RuntimeException("Found two getters or fields with conflicting case sensitivity for property: "
                    + property.toLowerCase(Locale.US));
        }
    }

    private static String propertyName(String methodName) {
        String stripped = methodName.substring(methodName.startsWith("is") ? 2 : 3);
        char[] chars = stripped.toCharArray();
        for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) {
            chars[i] = Character.toLowerCase(chars[i]);
        }
        return new String(chars);
    }

    /** The bean's properties, read through its getters and public fields. */
    static Map<String, Object> toMap(Object bean) {
        BeanMapper mapper = new BeanMapper(bean.getClass());
        Map<String, Object> map = new LinkedHashMap<>();
        try {
            for (String property : mapper.properties.values()) {
                Method getter = mapper.getters.get(property);
                // Values are stored exactly as the getters and fields return them, whereas the
                // SDK's mapper also turns nested beans into maps and enums into their names, and
                // rejects types it cannot store.
                map.put(property, getter != null ? getter.invoke(bean) : mapper.fields.get(property).get(bean));
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return map;
    }

    /** A new bean of the given type holding the data. */
    static <T> T toBean(Map<String, Object> data, Class<T> type) {
        BeanMapper mapper = new BeanMapper(type);
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T bean = constructor.newInstance();
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                Method setter = mapper.setters.get(entry.getKey());
                Field field = mapper.fields.get(entry.getKey());
                if (setter != null) {
                    setter.invoke(bean, convert(entry.getValue(), setter.getGenericParameterTypes()[0]));
                } else if (field != null) {
                    field.set(bean, convert(entry.getValue(), field.getGenericType()));
                }
            }
            return bean;
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("Class " + type.getName() + " does not define a no-argument constructor.");
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object convert(Object value, Type type) {
        if (type instanceof ParameterizedType) {
            Class<?> raw = (Class<?>) ((ParameterizedType) type).getRawType();
            Type[] arguments = ((ParameterizedType) type).getActualTypeArguments();
            if (value instanceof List && List.class.isAssignableFrom(raw)) {
                List<Object> list = new ArrayList<>();
                for (Object element : (List<Object>) value) {
                    list.add(convert(element, arguments[0]));
                }
                return list;
            }
            if (value instanceof Map && Map.class.isAssignableFrom(raw)) {
                Map<String, Object> map = new HashMap<>();
                for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
                    map.put(entry.getKey(), convert(entry.getValue(), arguments[1]));
                }
                return map;
            }
            type = raw;
        }
        if (!(type instanceof Class) || value == null || type == Object.class) {
            return value;
        }
        Class<?> target = (Class<?>) type;
        if ((target == int.class || target == Integer.class) && value instanceof Number) {
            // An out-of-range number wraps silently here, so 4294967297 becomes 1, whereas the SDK
            // throws for a value outside the int range.
            return ((Number) value).intValue();
        }
        if ((target == long.class || target == Long.class) && value instanceof Number) {
            return ((Number) value).longValue();
        }
        if ((target == double.class || target == Double.class) && value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if ((target == float.class || target == Float.class) && value instanceof Number) {
            return ((Number) value).floatValue();
        }
        if (target == Date.class && value instanceof Timestamp) {
            return ((Timestamp) value).toDate();
        }
        if (target.isEnum() && value instanceof String) {
            return Enum.valueOf((Class<Enum>) target, (String) value);
        }
        if (value instanceof Map && !Map.class.isAssignableFrom(target)) {
            return toBean((Map<String, Object>) value, target);
        }
        if (target.isPrimitive() || target.isInstance(value)) {
            return value;
        }
        throw new RuntimeException("Failed to convert value of type " + value.getClass().getName() + " to " + target.getName());
    }
}
