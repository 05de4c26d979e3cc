package com.zy.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.zy.json.SerializationCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's JSON helper: beans through one Gson (which also runs SerializationCallback hooks), and
 * org.json objects for loose data. The parseXxx/toJsonObject readers of org.json objects give null
 * for text that is not a JSON object; parse(String) throws instead.
 */
public class JsonUtil {

    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapterFactory(new CallbackAdapterFactory())
            .registerTypeAdapter(JSONObject.class, new JSONObjectAdapter())
            .create();

    public static Gson getGson() {
        return GSON;
    }

    public static Gson getDefault() {
        return GSON;
    }

    /**
     * JSON text of a bean, a collection, or an org.json object/array (written as it is).
     */
    public static String toJson(Object object) {
        if (object instanceof JSONObject || object instanceof JSONArray) {
            return object.toString();
        }
        return GSON.toJson(object);
    }

    public static String toJsonString(Object object) {
        return toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }

    public static <T> T fromJson(JSONObject json, Class<T> cls) {
        return json == null ? null : GSON.fromJson(json.toString(), cls);
    }

    public static <T> T parseObject(String json, Class<T> cls) {
        return fromJson(json, cls);
    }

    public static <T> T parseObject(JSONObject json, Class<T> cls) {
        return fromJson(json, cls);
    }

    public static <T> T getObject(JSONObject json, Class<T> cls) {
        return fromJson(json, cls);
    }

    public static <T> List<T> parseList(String json, Class<T> cls) {
        return GSON.fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
    }

    public static <T> List<T> getList(String json, Class<T> cls) {
        return parseList(json, cls);
    }

    public static <T> List<T> toList(String json, Class<T> cls) {
        return parseList(json, cls);
    }

    /**
     * The JSON object in the text; throws IllegalArgumentException when it is not one.
     */
    public static JSONObject parse(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException | NullPointerException e) {
            throw new IllegalArgumentException("not a JSON object: " + json, e);
        }
    }

    public static JSONObject parseObject(String json) {
        if (json == null) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    public static JSONObject parseJSONObject(String json) {
        return parseObject(json);
    }

    public static JSONObject parseJsonObject(String json) {
        return parseObject(json);
    }

    public static JSONArray parseArray(String json) {
        if (json == null) {
            return null;
        }
        try {
            return new JSONArray(json);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * An org.json object of the text (for a String) or of the bean's JSON; null when that is not a
     * JSON object (for example a null bean).
     */
    public static JSONObject toJsonObject(Object object) {
        if (object instanceof String) {
            return parseObject((String) object);
        }
        return parseObject(toJson(object));
    }

    /**
     * The object as plain maps and lists (nested objects and arrays too), e.g. to be written by
     * Gson.
     */
    public static Map<String, Object> toMap(JSONObject json) {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toPlain(json.opt(key)));
        }
        return map;
    }

    private static Object toPlain(Object value) {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                list.add(toPlain(array.opt(i)));
            }
            return list;
        }
        if (value == JSONObject.NULL) {
            return null;
        }
        return value;
    }

    /**
     * Appends each value to the array.
     */
    public static void fillJsonArray(JSONArray array, List<?> values) {
        for (Object value : values) {
            array.put(value);
        }
    }

    /**
     * Reads and writes a bean's org.json object field as the JSON object it holds.
     */
    private static final class JSONObjectAdapter extends TypeAdapter<JSONObject> {
        @Override
        public void write(JsonWriter out, JSONObject value) throws IOException {
            out.jsonValue(value == null ? null : value.toString());
        }

        @Override
        public JSONObject read(JsonReader in) throws IOException {
            JsonElement element = JsonParser.parseReader(in);
            return element.isJsonObject() ? parseObject(element.toString()) : null;
        }
    }

    /**
     * Runs the SerializationCallback hooks of beans that Gson writes or reads.
     */
    private static final class CallbackAdapterFactory implements TypeAdapterFactory {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            if (!SerializationCallback.class.isAssignableFrom(type.getRawType())) {
                return null;
            }
            final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
            return new TypeAdapter<T>() {
                @Override
                public void write(JsonWriter out, T value) throws IOException {
                    delegate.write(out, value);
                    if (value != null) {
                        ((SerializationCallback) value).finishSerialization();
                    }
                }

                @Override
                public T read(JsonReader in) throws IOException {
                    T value = delegate.read(in);
                    if (value != null) {
                        ((SerializationCallback) value).finishDeserialization();
                    }
                    return value;
                }
            };
        }
    }
}
