package com.didi.security.wireless.apollo.json.parser;

import com.didi.security.LogUtils;
import com.didi.security.utils.ApolloUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.AbstractCollection;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Apollo 配置加载器
 *
 * <p>核心能力：
 * 1) 根据 namespace + key 从 Apollo 获取 JSON 字符串。
 * 2) 将 JSON 字段反射填充到新建的配置对象实例中。
 * 3) 对 String[] 字段支持 {fieldName}Remove 语义（先合并 base，再减去 remove）。
 * 4) 对复杂配置提供 loadByParser 入口，用于树状结构或需要特殊逻辑的解析。
 */
public final class ApolloConfigLoader {

    /**
     * 简单反射配置加载：
     * - key 对应的 Apollo 配置为 JSON 字符串
     * - 将 JSON 中出现的字段按反射填充到根据 clazz 新建的配置实例中
     *
     * @param namespace Apollo 命名空间
     * @param key       配置 key
     * @param clazz     配置类（字段会从 Apollo 中填充）
     */
    public static <T> T loadConfig(String namespace, String key, Class<T> clazz) {
        // The instance is built before the config is read, so an empty or unparsable value still
        // returns an object holding the class's own field defaults. A failure here is thrown to
        // the caller and is not caught below.
        T obj = createInstance(clazz);
        String json = ApolloUtils.getToggleString(namespace, key, null);
        if (json == null || json.trim().isEmpty()) {
            return obj;
        }
        try {
            JSONObject jo = new JSONObject(json);
            // Per-field errors are caught inside fillObject, so one bad field still lets the
            // others be filled. Only a malformed JSON text leaves every field at its default.
            fillObject(obj, jo);
        } catch (Throwable e) {
            LogUtils.log("ApolloConfigLoader load error, namespace=" + namespace + ", key=" + key + ", msg="
                    + e.getMessage());
        }
        return obj;
    }

    /**
     * 使用 ApolloConfigParser 解析复杂配置（如树状结构等）。
     *
     * 场景：
     * - 某些配置本身是丰富的树状 / 嵌套结构，或者需要特殊的解析逻辑；
     * - 直接使用反射通用填充器已经无法很方便地表达这些“特殊规则”。
     *
     * 做法：
     * - 业务方为该配置单独实现一个 Parser（实现 ApolloConfigParser<T>），在内部自由编写解析逻辑。
     * - 调用方自己 new 出 Parser 实例并传入。
     * - 配置为空或解析失败时返回 Parser 提供的默认值。
     */
    public static <T> T loadByParser(String namespace, String key, ApolloConfigParser<T> parser) {
        // A null parser yields null, not a default value. Callers must handle this.
        if (null == parser) {
            return null;
        }
        String json = ApolloUtils.getToggleString(namespace, key, null);
        if (null == json || json.trim().isEmpty()) {
            return parser.getDefault();
        }
        try {
            return parser.parse(json);
        } catch (Throwable e) {
            LogUtils.log("loadByParser error, namespace=" + namespace + ", key=" + key + ", msg=" + e.getMessage());
            return parser.getDefault();
        }
    }

    /**
     * 使用反射，根据 Class 创建配置实例。
     *
     * 注意：这里是 **仅对简单配置 Bean 使用的通用工厂方法**。
     * - 对于带继承或复杂结构的配置（例如树状结构），不要再通过反射创建对象，
     *   而应该使用对应的 ApolloConfigParser 在解析过程中自行构造实例。
     */
    public static <T> T createInstance(Class<T> clazz) {
        try {
            return clazz.newInstance();
        } catch (Throwable e) {
            // 如果是没权限、抽象类、没有无参构造函数等情况，直接抛出异常
            throw new RuntimeException("new config instance failed: " + clazz, e);
        }
    }

    /**
     * 基于反射的通用填充逻辑。
     * <p>
     * 遍历对象的所有非静态、非 final 字段：
     * - 字段名直接作为 JSON key 读取，例如：{"enable": true}；
     * - 对于 String[] 字段，同时支持 "{fieldName}Remove" 字段，实现“合并 base + remove”的语义；
     * - 其他类型字段：若 JSON 中存在对应 key 且值非空，则按基础类型 / String 做简单转换。
     */
    public static void fillObject(Object obj, JSONObject jo) {
        if (obj == null || jo == null) {
            return;
        }

        Class<?> clazz = obj.getClass();
        // Walks from the concrete class up to, but not including, Object, so inherited fields are
        // filled too. The subclass's own fields are filled first. A shadowed field with the same
        // name is filled from the same key at each level.
        while (clazz != null && clazz != Object.class) {
            Field[] fields = clazz.getDeclaredFields();
            for (Field field : fields) {
                try {
                    int modifiers = field.getModifiers();
                    // 跳过 static / final 字段
                    if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)) {
                        continue;
                    }
                    // Needed for private fields. Without it, get/set throws and the field is only
                    // logged.
                    field.setAccessible(true);

                    String name = field.getName();
                    Class<?> type = field.getType();

                    // 特殊处理 String[] 字段，以及对应的 {fieldName}Remove 字段
                    if (type == String[].class) {
                        Object baseObj = jo.opt(name);
                        Object removeObj = jo.opt(name + "Remove");
                        if (baseObj == null && removeObj == null) {
                            continue;
                        }
                        String[] current = (String[]) field.get(obj);
                        String[] merged = mergeWithRemove(baseObj, current, removeObj);
                        field.set(obj, merged);
                        continue;
                    }

                    // 普通字段：存在对应 key 且值非空时才进行赋值
                    if (!jo.has(name)) {
                        continue;
                    }

                    // An explicit JSON null is treated like an absent key and keeps the current
                    // value.
                    Object raw = jo.opt(name);
                    if (raw == null || raw == JSONObject.NULL) {
                        continue;
                    }

                    Object old = field.get(obj);
                    Object newVal = convertValue(raw, type, old);
                    // null means an unsupported type, so the field is kept. Boxed results are
                    // unboxed by Field.set for primitive fields.
                    if (newVal != null) {
                        field.set(obj, newVal);
                    }
                } catch (Throwable e) {
                    LogUtils.log(
                            "fillObject field error, field=" + field.getName() + ", msg=" + e.getMessage());
                }
            }
            clazz = clazz.getSuperclass();
        }
    }

    /**
     * 根据字段类型对 JSON 中的原始值进行简单类型转换。
     *
     * @param raw     JSON 中的原始值
     * @param type    目标字段类型
     * @param oldVal  字段原始值（可用于作为默认值返回）
     * @return 转换后的值；无法转换时返回 oldVal；值为空或类型不支持时返回 null，不修改原值
     */
    public static Object convertValue(Object raw, Class<?> type, Object oldVal) {
        try {
            if (raw == null || raw == JSONObject.NULL || type == null) {
                return null;
            }

            if (type == boolean.class || type == Boolean.class) {
                if (raw instanceof Boolean) {
                    return raw;
                }
                if (raw instanceof String) {
                    String s = ((String) raw).trim();
                    if ("true".equalsIgnoreCase(s)) {
                        return Boolean.TRUE;
                    } else if ("false".equalsIgnoreCase(s)) {
                        return Boolean.FALSE;
                    }
                }
                // Only "true" or "false" (any case) are accepted. Values such as "1" or 0 keep the
                // old value.
                return oldVal;
            }

            if (type == int.class || type == Integer.class) {
                if (raw instanceof Number) {
                    // Fractions are truncated, so 3.9 becomes 3. Values outside the int range
                    // wrap.
                    return ((Number) raw).intValue();
                }
                if (raw instanceof String) {
                    String s = ((String) raw).trim();
                    if (s.isEmpty()) {
                        return oldVal;
                    }
                    // A non-numeric string throws here. The catch below then returns oldVal, so
                    // the field is unchanged.
                    return Integer.parseInt(s);
                }
                return oldVal;
            }

            if (type == long.class || type == Long.class) {
                if (raw instanceof Number) {
                    return ((Number) raw).longValue();
                }
                if (raw instanceof String) {
                    String s = ((String) raw).trim();
                    if (s.isEmpty()) {
                        return oldVal;
                    }
                    return Long.parseLong(s);
                }
                return oldVal;
            }

            if (type == double.class || type == Double.class) {
                if (raw instanceof Number) {
                    return ((Number) raw).doubleValue();
                }
                if (raw instanceof String) {
                    String s = ((String) raw).trim();
                    if (s.isEmpty()) {
                        return oldVal;
                    }
                    return Double.parseDouble(s);
                }
                return oldVal;
            }

            if (type == String.class) {
                // Any JSON value is stringified, so 12 becomes "12" and a nested object becomes
                // its JSON text. A blank string keeps the old value.
                String s = String.valueOf(raw).trim();
                return s.isEmpty() ? oldVal : s;
            }

            // 其他复杂类型（List / Map / 自定义对象等），这里暂不做自动反射填充，保持原值
            return null;
        } catch (Throwable e) {
            LogUtils.log("convertValue error, type=" + type + ", value=" + raw);
            return oldVal;
        }
    }

    /**
     * 将 "base JSON 值 + 原始 String[] + remove JSON 值" 做合并：
     * 1. 先把原始字段数组 current 作为基础集合（去空、去首尾空格）；
     * 2. 再把 base 中解析出的字符串数组合并进去（用于追加）；
     * 3. 最后把 remove 中解析出的列表从集合中移除。
     */
    public static String[] mergeWithRemove(Object baseObj, String[] current, Object removeObj) {
        try {
            LinkedHashSet<String> result = new LinkedHashSet<String>();

            // 1. 先把 base 字段中已经设置好的值（默认值或上次更新后的）加入集合
            if (current != null) {
                for (String s : current) {
                    addNonEmpty(result, s);
                }
            }

            // 2. 再把 ApolloConfig 中 base 对应的值解析出来加入集合
            LinkedHashSet<String> baseSet = parseStringSet(baseObj);
            // The set drops duplicates and keeps first-insertion order, so existing entries keep
            // their position.
            if (!baseSet.isEmpty()) {
                result.addAll(baseSet);
            }

            // 3. 最后根据 remove 列表中的值，从集合中去掉
            LinkedHashSet<String> removeSet = parseStringSet(removeObj);
            if (!removeSet.isEmpty()) {
                for (String s : removeSet) {
                    result.remove(s);
                }
            }

            // Removing every entry therefore leaves the field as it was, not as an empty array.
            if (result.isEmpty()) {
                // 合并结果为空时直接返回原值
                return current;
            }

            return result.toArray(new String[0]);

        } catch (Throwable e) {
            LogUtils.log("mergeStringArrayWithRemove error: " + e.getMessage());
            return current;
        }
    }

    /**
     * 将 JSON 中的值解析为字符串集合：
     * - JSONArray: 逐项 optString 后收集
     * - String:    以逗号分割并收集
     * - 其它:      返回空集合
     * 集合保持插入顺序，去除空串并 trim。
     */
    public static LinkedHashSet<String> parseStringSet(Object value) {
        LinkedHashSet<String> set = new LinkedHashSet<String>();
        if (value == null || value == JSONObject.NULL) {
            return set;
        }
        try {
            if (value instanceof JSONArray) {
                JSONArray ja = (JSONArray) value;
                for (int i = 0; i < ja.length(); i++) {
                    addNonEmpty(set, ja.optString(i, null));
                }
            } else if (value instanceof String) {
                String s = ((String) value).trim();
                if (!s.isEmpty()) {
                    // "a,,b ," yields [a, b]. Empty pieces are dropped by addNonEmpty.
                    String[] parts = s.split(",");
                    for (String p : parts) {
                        addNonEmpty(set, p);
                    }
                }
            }
        } catch (Throwable e) {
            LogUtils.log("parseStringSet error: " + e.getMessage());
        }
        return set;
    }

    /**
     * 将非空（去除首尾空格后）的字符串加入集合，并自动 trim。
     */
    public static void addNonEmpty(Set<String> set, String value) {
        if (set == null || value == null) {
            return;
        }
        String trimmed = value.trim();
        if (trimmed.isEmpty()) {
            return;
        }
        set.add(trimmed);
    }
}
