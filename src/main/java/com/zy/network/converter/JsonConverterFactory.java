/*
 * Response bodies are read fully as text, closed, and passed to fromReply. fromReply parses once
 * with Gson's JsonParser, unwraps or rejects the server envelope, then turns what remains into the
 * requested type. Request bodies become JSON text by a similar type dispatch and go out as UTF-8
 * JSON. The one Gson instance serves both directions.
 */
package com.zy.network.converter;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zy.network.ClientErrorException;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * JSON bodies for Retrofit. Replies of the app's server come as {"ret":1,"data":...}: "data" is
 * turned into the declared type; any other "ret" fails the call with a ClientErrorException that
 * carries ret, "msg" and "data". A reply that is not such an object (a plain JSON file, a list) is
 * turned into the declared type as a whole. org.json and fastjson objects and arrays, String and
 * Object (a fastjson value) are read as such; other types go through the given Gson.
 */
public class JsonConverterFactory extends Converter.Factory {

    /**
     * This is the Content-Type of every request body made here. ConfigInterceptor finds
     * "application/json" in it and adds its common parameters.
     */
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=UTF-8");

    private final Gson gson;

    private JsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static JsonConverterFactory create(Gson gson) {
        return new JsonConverterFactory(gson);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                try {
                    return fromReply(value.string(), type);
                } finally {
                    // Closing in finally frees the body even when fromReply throws.
                    value.close();
                }
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        return new Converter<Object, RequestBody>() {
            @Override
            public RequestBody convert(Object value) {
                String text;
                // A String is sent as written, not quoted as a JSON string, so the caller supplies
                // JSON text.
                if (value instanceof String || value instanceof org.json.JSONObject
                        || value instanceof org.json.JSONArray) {
                    text = value.toString();
                } else if (value instanceof JSON) {
                    text = ((JSON) value).toJSONString();
                } else {
                    text = gson.toJson(value);
                }
                return RequestBody.create(JSON_TYPE, text);
            }
        };
    }

    private Object fromReply(String text, Type type) throws IOException {
        JsonElement root;
        try {
            root = JsonParser.parseString(text);
        } catch (RuntimeException e) {
            if (type == String.class) {
                return text;
            }
            throw new IOException("reply is not JSON: " + text.substring(0, Math.min(200, text.length())), e);
        }
        JsonElement data = root;
        // Only an object holding "ret" counts as an envelope, so {"id":5} or [1,2] are converted
        // whole.
        if (root.isJsonObject() && root.getAsJsonObject().has("ret")) {
            JsonObject envelope = root.getAsJsonObject();
            // Example: {"ret":1,"data":{"id":5}} asked as User yields a User from {"id":5}.
            // {"ret":0,"msg":"bad","data":[1]} throws ClientErrorException(0, "bad", null), since
            // a data value that is not an object is not passed on.
            int ret = envelope.get("ret").getAsInt();
            data = envelope.get("data");
            if (ret != 1) {
                String msg = envelope.has("msg") && !envelope.get("msg").isJsonNull()
                        ? envelope.get("msg").getAsString() : null;
                org.json.JSONObject errData = null;
                if (data != null && data.isJsonObject()) {
                    try {
                        errData = new org.json.JSONObject(data.toString());
                    } catch (org.json.JSONException ignored) {
                        // Gson accepted it, so org.json does too.
                    }
                }
                throw new ClientErrorException(ret, msg, errData);
            }
        }
        // A missing or null "data" gives empty org.json or fastjson containers, and null for any
        // other type. For example, {"ret":1} asked as an org.json JSONObject yields {}.
        boolean empty = data == null || data.isJsonNull();
        try {
            if (type == org.json.JSONObject.class) {
                return empty ? new org.json.JSONObject() : new org.json.JSONObject(data.toString());
            }
            if (type == org.json.JSONArray.class) {
                return empty ? new org.json.JSONArray() : new org.json.JSONArray(data.toString());
            }
        } catch (org.json.JSONException e) {
            // Surfaces as an IOException, the same failure type as a reply that is not JSON.
            throw new IOException(e);
        }
        if (type == com.alibaba.fastjson.JSONObject.class) {
            return empty ? new com.alibaba.fastjson.JSONObject() : JSON.parseObject(data.toString());
        }
        if (type == com.alibaba.fastjson.JSONArray.class) {
            return empty ? new com.alibaba.fastjson.JSONArray() : JSON.parseArray(data.toString());
        }
        if (empty) {
            return null;
        }
        if (type == String.class) {
            // A JSON string comes back without its quotes, so "abc" gives abc. Objects and arrays
            // come back as their JSON text.
            return data.isJsonPrimitive() ? data.getAsString() : data.toString();
        }
        if (type == Object.class) {
            // Object targets get fastjson's own value: a fastjson JSONObject or JSONArray, or a
            // plain value for a primitive.
            return JSON.parse(data.toString());
        }
        return gson.fromJson(data, type);
    }
}
