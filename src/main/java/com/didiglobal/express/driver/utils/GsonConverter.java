/*
 * Converts Java values (maps, lists, numbers, strings, dates, byte arrays, enums and other
 * objects) into React Native bridge WritableMap and WritableArray trees, and turns a ReadableMap
 * back into a model class, all through one shared Gson. Entry points such as toWritableMap and
 * toReactValue dispatch on runtime type. Maps and lists recurse through putValueToMap and
 * addToArray, and numbers are narrowed the same way everywhere: whole numbers become int inside
 * int range, long outside it (falling back to double), and fractions stay double. Any other object
 * is serialized to JSON and read back as Map<String, Object> before conversion. With needRealValue
 * set, the result is nested under the key "realValue", so a scalar or list can be returned where a
 * map is required.
 */
package com.didiglobal.express.driver.utils;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didiglobal.express.driver.service.log.LogService;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class GsonConverter {

  public static final String TAG = "GsonConverter";
  /**
   * serializeNulls keeps null fields as keys, so converted objects emit explicit nulls through
   * putNull. disableHtmlEscaping writes characters such as < > & literally instead of as unicode
   * escapes.
   */
  public static final Gson gson = new GsonBuilder()
      .serializeNulls()
      .disableHtmlEscaping()
      .create();

  /**
   * Gson reads numbers into an Object-valued map as Double by default, so values from this type
   * reach the Double and isWholeNumber branches.
   */
  public static final Type mapType = new TypeToken<Map<String, Object>>() {
  }.getType();

  /**
   * Character and Enum are not listed here, so they fall through to the object branches, which
   * turn them into strings.
   */
  public static boolean isPrimitiveValue(Object value) {
    return value == null || value.getClass().isPrimitive() || value instanceof String
        || value instanceof Number || value instanceof Boolean;
  }

  /**
   * For example, 3000000000L gives true and is pushed as a long; 42L gives false and is pushed as
   * an int.
   */
  public static boolean isOutOfIntRange(long value) {
    return value < Integer.MIN_VALUE || value > Integer.MAX_VALUE;
  }

  /**
   * Examples: 5.0 gives true, 5.5 gives false, and NaN gives false because NaN never equals
   * floor(NaN). Infinity equals its own floor, so the isInfinite check is what rejects it.
   */
  public static boolean isWholeNumber(double value) {
    // 检查是否在 long 范围内
    boolean isWithinLongRange =
        value >= Long.MIN_VALUE && value <= Long.MAX_VALUE && !Double.isInfinite(value);
    return value == Math.floor(value) && isWithinLongRange;
  }

  /**
   * A null list yields null rather than an empty array, and each element goes through addToArray,
   * so nested maps and lists recurse.
   */
  public static WritableArray listToArray(List<Object> list) {
    if (list == null) return null;
    WritableArray array = Arguments.createArray();
    for (Object obj : list) {
      addToArray(array, obj);
    }
    return array;
  }

  /**
   * With needRealValue, {a:1} becomes {realValue:{a:1}}; without it, {a:1}. An empty map gives {}
   * or {realValue:{}}.
   */
  public static WritableMap mapToWritableMap(Map<String, Object> map, boolean needRealValue) {
    if (map == null) return null;
    WritableMap writableMap = Arguments.createMap();
    WritableMap realValueMap = Arguments.createMap();
    for (Map.Entry<String, Object> entry : map.entrySet()) {
      putValueToMap(needRealValue ? realValueMap : writableMap, entry.getKey(), entry.getValue());
    }
    if (needRealValue) {
      writableMap.putMap("realValue", realValueMap);
    }
    return writableMap;
  }

  /**
   * Order matters: null is handled first, scalars next, then Map and List. Everything else,
   * including Date, byte[] and enums, goes to pushObjectToArray. Map keys are cast to String
   * without checking.
   */
  public static void addToArray(WritableArray array, Object element) {
    if (array == null) return;

    if (element == null) {
      array.pushNull();
    } else if (isPrimitiveValue(element)) {
      pushPrimitiveToArray(array, element);
    } else if (element instanceof Map) {
      array.pushMap(mapToWritableMap((Map<String, Object>) element, false));
    } else if (element instanceof List) {
      array.pushArray(listToArray((List<Object>) element));
    } else {
      pushObjectToArray(array, element);
    }
  }

  /**
   * String, Boolean and null are pushed as they are; numbers are pushed as int or long when whole,
   * else as double.
   */
  public static void pushPrimitiveToArray(WritableArray array, Object value) {
    if (value instanceof String) {
      array.pushString((String) value);
    } else if (value instanceof Integer) {
      array.pushInt((Integer) value);
    } else if (value instanceof Double) {
      // Doubles come from Gson-parsed maps, so a JSON 3 arrives here as 3.0 and is pushed as int
      // 3. 1e12 is pushed as a long.
      Double doubleValue = (Double) value;
      if (isWholeNumber(doubleValue)) {
        pushLongToArray(array, doubleValue.longValue());
      } else {
        array.pushDouble(doubleValue);
      }
    } else if (value instanceof Boolean) {
      array.pushBoolean((Boolean) value);
    } else if (value instanceof Long) {
      pushLongToArray(array, (Long) value);
    } else if (value instanceof Number) {
      // Float, Short, Byte and other Number types go through doubleValue. For example, 2.5f pushes
      // 2.5, and (short) 7 pushes int 7 through pushLongToArray.
      double numberValue = ((Number) value).doubleValue();
      if (isWholeNumber(numberValue)) {
        pushLongToArray(array, (long) numberValue);
      } else {
        array.pushDouble(numberValue);
      }
    } else if (value == null) {
      array.pushNull();
    }
  }

  /**
   * A null element counts as primitive, so it reaches putPrimitiveToMap and is stored with
   * putNull.
   */
  public static void putValueToMap(WritableMap writableMap, String key, Object element) {
    if (isPrimitiveValue(element)) {
      putPrimitiveToMap(writableMap, key, element);
    } else if (element instanceof Map) {
      writableMap.putMap(key, mapToWritableMap((Map<String, Object>) element, false));
    } else if (element instanceof List) {
      writableMap.putArray(key, listToArray((List<Object>) element));
    } else {
      putObjectToMap(writableMap, key, element);
    }
  }

  /**
   * Long is checked before Double and the generic Number branch, so long values are never rounded
   * through a double here.
   */
  public static void putPrimitiveToMap(WritableMap writableMap, String key, Object value) {
    if (writableMap == null) return;

    if (value == null) {
      writableMap.putNull(key);
    } else if (value instanceof String) {
      writableMap.putString(key, (String) value);
    } else if (value instanceof Integer) {
      writableMap.putInt(key, (Integer) value);
    } else if (value instanceof Long) {
      putLongToMap(writableMap, key, (Long) value);
    } else if (value instanceof Short) {
      writableMap.putInt(key, ((Short) value).intValue());
    } else if (value instanceof Double) {
      Double doubleValue = (Double) value;
      if (isWholeNumber(doubleValue)) {
        putLongToMap(writableMap, key, doubleValue.longValue());
      } else {
        writableMap.putDouble(key, doubleValue);
      }
    } else if (value instanceof Boolean) {
      writableMap.putBoolean(key, (Boolean) value);
    } else if (value instanceof Number) {
      // Float, Byte and similar types go through doubleValue. For example, 4.0f is stored as int 4
      // and 4.25f as double 4.25.
      double numberValue = ((Number) value).doubleValue();
      if (isWholeNumber(numberValue)) {
        putLongToMap(writableMap, key, (long) numberValue);
      } else {
        writableMap.putDouble(key, numberValue);
      }
    }
  }

  public static void pushObjectToArray(WritableArray array, Object element) {
    if (element instanceof Date) {
      // A new formatter on each call keeps SimpleDateFormat, which is not thread-safe, out of
      // shared state. For example, the epoch instant becomes "1970-01-01T00:00:00.000Z".
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
      sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
      array.pushString(sdf.format(element));
    } else if (element instanceof byte[]) {
      WritableArray byteArray = Arguments.createArray();
      for (byte b : (byte[]) element) {
        // Masking turns signed bytes into 0..255, so the byte -1 is pushed as 255.
        byteArray.pushInt(b & 0xFF);
      }
      array.pushArray(byteArray);
    } else if (element instanceof Enum || element instanceof Character) {
      // Gson writes an enum as its name, or its @SerializedName value, and a Character as a
      // one-letter string, so getAsString reads a JSON string primitive.
      array.pushString(gson.toJsonTree(element).getAsString());
    } else {
      // Values reaching this branch are not maps, lists or scalars, so toWritableMap sends them to
      // convertObjectToMap.
      array.pushMap(toWritableMap(element, false));
    }
  }

  /**
   * Mirrors pushObjectToArray for a map entry: Date as a UTC ISO string, byte[] as an array of
   * 0..255 ints, enum or Character as a string, and anything else as a nested map.
   */
  public static void putObjectToMap(WritableMap writableMap, String key, Object value) {
    if (value instanceof Date) {
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
      sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
      writableMap.putString(key, sdf.format(value));
    } else if (value instanceof byte[]) {
      WritableArray array = Arguments.createArray();
      for (byte b : (byte[]) value) {
        array.pushInt(b & 0xFF);
      }
      writableMap.putArray(key, array);
    } else if (value instanceof Enum || value instanceof Character) {
      writableMap.putString(key, gson.toJsonTree(value).getAsString());
    } else {
      writableMap.putMap(key, toWritableMap(value, false));
    }
  }

  /**
   * 42L is pushed as an int. 5000000000L tries pushLong; if that throws, the failure is logged and
   * the value is pushed as a double, which stays exact up to 2^53.
   */
  public static void pushLongToArray(WritableArray array, long value) {
    if (isOutOfIntRange(value)) {
      try {
        array.pushLong(value);
      } catch (Throwable e) {
        LogService.getInstance()
            .warnWithTag(TAG, "putLong failed, use putDouble instead value=" + value);
        array.pushDouble(value);
      }
    } else {
      array.pushInt((int) value);
    }
  }

  /**
   * Same narrowing as pushLongToArray, applied to a map key.
   */
  public static void putLongToMap(WritableMap writableMap, String key, long value) {
    if (isOutOfIntRange(value)) {
      try {
        writableMap.putLong(key, value);
      } catch (Throwable e) {
        LogService.getInstance()
            .warnWithTag(TAG, "putLong failed, use putDouble instead value=" + value);
        writableMap.putDouble(key, value);
      }
    } else {
      writableMap.putInt(key, (int) value);
    }
  }

  /**
   * Only List input is converted; any other non-null object, arrays included, yields null.
   */
  public static WritableArray toWritableArray(Object obj) {
    if (obj == null) return null;
    if (obj instanceof List) return listToArray((List<Object>) obj);
    return null;
  }

  /**
   * Wraps one scalar under "realValue"; for example, 7.0 becomes {realValue:7}. A ReadableMap is
   * copied whole without the wrapper, and any other type yields an empty map.
   */
  public static WritableMap toRealValueMap(Object obj) {
    WritableMap writableMap = Arguments.createMap();
    if (obj instanceof Boolean) {
      writableMap.putBoolean("realValue", (Boolean) obj);
    } else if (obj instanceof Long) {
      putLongToMap(writableMap, "realValue", (Long) obj);
    } else if (obj instanceof Number) {
      double dValue = ((Number) obj).doubleValue();
      if (isWholeNumber(dValue)) {
        putLongToMap(writableMap, "realValue", (long) dValue);
      } else {
        writableMap.putDouble("realValue", dValue);
      }
    } else if (obj instanceof String) {
      writableMap.putString("realValue", (String) obj);
    } else if (obj == null) {
      writableMap.putNull("realValue");
    } else if (obj instanceof ReadableMap) {
      return Arguments.makeNativeMap(((ReadableMap) obj).toHashMap());
    }
    return writableMap;
  }

  /**
   * Maps convert directly. A scalar or list only produces a map when needRealValue is true;
   * otherwise the result is null and a warning is logged. Other objects go through a Gson round
   * trip.
   */
  public static WritableMap toWritableMap(Object obj, boolean needRealValue) {
    WritableMap writableMap = null;
    if (obj == null) return null;

    if (obj instanceof Map) {
      Map<String, Object> map = (Map<String, Object>) obj;
      writableMap = mapToWritableMap(map, needRealValue);
    } else if (isPrimitiveValue(obj)) {
      if (needRealValue == false) {
        // The stack trace of a new, unthrown exception records which caller passed a bare value
        // without the realValue flag.
        LogService.getInstance().warnWithTag(TAG,
            "data is Primitive,need addRealValue " + Log.getStackTraceString(
                new RuntimeException()));
      }
      writableMap = (needRealValue == true) ? toRealValueMap(obj) : null;
    } else if (obj instanceof List) {
      // The list map is built before the flag is checked and is dropped when needRealValue is
      // false.
      writableMap = Arguments.createMap();
      writableMap.putArray("realValue", toWritableArray(obj));
      if (needRealValue == false) {
        LogService.getInstance().warnWithTag(TAG,
            "data is list,need addRealValue " + Log.getStackTraceString(
                new RuntimeException()));
      }
      writableMap = (needRealValue == true) ? writableMap : null;
    } else {
      writableMap = convertObjectToMap(obj, needRealValue);
    }
    return writableMap;
  }

  /**
   * The object must serialize to a JSON object for the map type to read it back. Field names
   * follow Gson's naming, and all numbers come back as Double, which the narrowing then turns into
   * int or long when whole.
   */
  public static WritableMap convertObjectToMap(Object obj, boolean needRealValue) {
    if (obj == null) return null;
    Map<String, Object> map = gson.fromJson(gson.toJson(obj), mapType);
    if (needRealValue) {
      Map<String, Object> realValueMap = new HashMap<>();
      realValueMap.put("realValue", map);
      return mapToWritableMap(realValueMap, false);
    }
    return mapToWritableMap(map, false);
  }

  @Nullable
  public static Object toReactValue(Object obj) {
    if (obj == null) return null;
    if (obj instanceof Map) {
      return mapToWritableMap((Map<String, Object>) obj, false);
    } else if (obj instanceof List) {
      return listToArray((List<Object>) obj);
    } else if (isPrimitiveValue(obj)) {
      return obj;
    }
    return convertCustomObject(obj);
  }

  public static Object convertCustomObject(Object obj) {
    if (obj == null) return null;

    // The object is serialized to text and reparsed as a JsonElement, so any JSON shape (object,
    // array or primitive) can be handled. A parse failure is logged and yields null.
    String json = gson.toJson(obj);
    JsonElement jsonElement = null;
    try {
      jsonElement = TypeAdapters.JSON_ELEMENT.fromJson(json);
    } catch (Exception e) {
      LogService.getInstance()
          .warnWithTag(TAG, "convertCustomObject failed, json is null " + Log.getStackTraceString(
              e));
    }
    if (jsonElement == null) {
      return null;
    } else if (jsonElement.isJsonPrimitive()) {
      return jsonElementToValue(jsonElement);
    } else {
      return jsonElementToValue(jsonElement);
    }
  }

  /**
   * JSON objects become a WritableMap through the map type. Arrays are rebuilt element by element
   * with the same number narrowing. A top-level primitive is returned as a plain String, Number or
   * Boolean.
   */
  public static Object jsonElementToValue(JsonElement jsonElement) {
    if (jsonElement == null || jsonElement.isJsonNull()) {
      return null;
    }

    if (jsonElement.isJsonObject()) {
      Map<String, Object> map = gson.fromJson(jsonElement.toString(), mapType);
      return mapToWritableMap(map, false);
    } else if (jsonElement.isJsonArray()) {
      WritableArray array = Arguments.createArray();
      JsonArray jsonArray = jsonElement.getAsJsonArray();
      for (int i = 0; i < jsonArray.size(); i++) {
        JsonElement element = jsonArray.get(i);
        if (element.isJsonObject()) {
          // Recursing on a JSON object always returns a WritableMap from mapToWritableMap, so this
          // cast holds.
          array.pushMap((ReadableMap) jsonElementToValue(element));
        } else if (element.isJsonArray()) {
          array.pushArray((WritableArray) jsonElementToValue(element));
        } else if (element.isJsonPrimitive()) {
          JsonPrimitive primitive = element.getAsJsonPrimitive();
          if (primitive.isString()) {
            array.pushString(primitive.getAsString());
          } else if (primitive.isNumber()) {
            // A JSON 12 pushes int 12, 1.5 pushes 1.5, and 1e10 pushes a long.
            double d = primitive.getAsDouble();
            if (isWholeNumber(d)) {
              pushLongToArray(array, (long) d);
            } else {
              array.pushDouble(d);
            }
          } else if (primitive.isBoolean()) {
            array.pushBoolean(primitive.getAsBoolean());
          } else if (primitive.isJsonNull()) {
            array.pushNull();
          }
        } else if (element.isJsonNull()) {
          array.pushNull();
        }
      }
      return array;
    } else if (jsonElement.isJsonPrimitive()) {
      JsonPrimitive primitive = jsonElement.getAsJsonPrimitive();
      if (primitive.isString()) {
        return primitive.getAsString();
      } else if (primitive.isNumber()) {
        return primitive.getAsNumber();
      } else if (primitive.isBoolean()) {
        return primitive.getAsBoolean();
      } else if (primitive.isJsonNull()) {
      }
    }
    return null;
  }

  @Nullable
  public static <T> T readableMapToModel(@Nullable ReadableMap map, @NonNull Class<T> clazz) {
    if (map == null) return null;

    try {
      HashMap<String, Object> hashMap = map.toHashMap();
      String json = gson.toJson(hashMap);
      // 打印调试日志
      LogService.getInstance().infoWithTag(TAG, "convertReadableMapToModel json: " + json);
      return gson.fromJson(json, clazz);
    } catch (Exception e) {
      LogService.getInstance()
          .errorWithTagAndThrowable(TAG, "convertReadableMapToModel failed: " + e.getMessage(), e);
      return null;
    }
  }

  @NonNull
  public static String toJsonString(@Nullable Object rnNativeObj) {
    String json = "";
    try {
      json = gson.toJson(rnNativeObj);
    } catch (Exception e) {
      e.printStackTrace(System.out);
    }
    return json == null ? "" : json;
  }

  /**
   * Exposes the shared instance, so callers serialize with the same null and HTML-escaping
   * settings.
   */
  public static @NonNull Gson getGson() {
    return gson;
  }

  /**
   * Exposes the Map<String, Object> type used for the JSON round trips.
   */
  public static Type getMapType() {
    return mapType;
  }
}
