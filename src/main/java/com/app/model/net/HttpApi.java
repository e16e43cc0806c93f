/*
 * Talks JSON over HTTP to the server whose base address BaseRuntimeData holds. send does one
 * blocking exchange and returns the reply text or null; request serializes the parameters, runs
 * send on a pooled background thread, maps the reply onto a bean by reflection and posts the
 * result to the main thread. Mapping matches JSON keys to field names across the bean's class
 * hierarchy, and any failure along the way yields null rather than an exception.
 */
package com.app.model.net;

import android.os.Handler;
import android.os.Looper;

import com.app.model.BaseRuntimeData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP+JSON to the API server at BaseRuntimeData's address, signed with the user's session token.
 * Replies map onto the beans field by field, by the JSON keys.
 */
public class HttpApi {

    private static final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Blocking: the reply's text, or null when the request failed.
     */
    public static String send(String method, String path, byte[] body) {
        try {
            // The path is appended to the base address as is, so it must start with a slash and
            // carry any query string already encoded.
            HttpURLConnection connection = (HttpURLConnection) new URL(BaseRuntimeData.getInstance().getApiUrl() + path).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            // The token header is sent only when the stored user has one; getUser never returns
            // null, so signed-out requests simply go without it.
            String token = BaseRuntimeData.getInstance().getUser().getToken();
            if (token != null) {
                connection.setRequestProperty("token", token);
            }
            if (body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            // Any status other than 200, including other 2xx codes, counts as failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Sends params as a JSON object off the main thread; the callback gets the parsed reply (null on
     * failure) on the main thread.
     */
    public static <T> void request(String method, String path, Map<String, String> params, Class<T> type, RequestDataCallback<T> callback) {
        // The body is built on the calling thread, so the params map is read once, before the
        // request runs.
        byte[] body = params == null ? null : new JSONObject(params).toString().getBytes(StandardCharsets.UTF_8);
        executor.execute(() -> {
            T data = parse(send(method, path, body), type);
            new Handler(Looper.getMainLooper()).post(() -> {
                if (callback != null) {
                    callback.dataCallback(data);
                }
            });
        });
    }

    public static <T> T parse(String text, Class<T> type) {
        try {
            return text == null ? null : type.cast(fromJson(new JSONObject(text), type));
        } catch (Exception e) {
            return null;
        }
    }

    private static Object fromJson(JSONObject json, Class<?> type) throws Exception {
        // Beans need a no-argument constructor; fields missing from the JSON or null there keep
        // their default.
        Object object = type.getDeclaredConstructor().newInstance();
        for (Class<?> c = type; c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !json.isNull(field.getName())) {
                    field.setAccessible(true);
                    field.set(object, value(json.get(field.getName()), field.getType(), field.getGenericType()));
                }
            }
        }
        return object;
    }

    private static Object value(Object json, Class<?> type, Type generic) throws Exception {
        if (type == int.class) {
            // Numbers are truncated, so 3.9 becomes 3 for an int field; a quoted number is not a
            // Number and makes the whole parse return null.
            return ((Number) json).intValue();
        } else if (type == long.class) {
            return ((Number) json).longValue();
        } else if (type == boolean.class) {
            // Accepts a JSON boolean or a number, where 0 is false and any other value, such as 2,
            // is true.
            return json instanceof Boolean ? json : ((Number) json).intValue() != 0;
        } else if (type == String.class) {
            return String.valueOf(json);
        } else if (type == List.class) {
            // The element type comes from the field's declared type, such as User for List<User>,
            // and each element is converted the same way.
            Class<?> itemType = (Class<?>) ((ParameterizedType) generic).getActualTypeArguments()[0];
            JSONArray array = (JSONArray) json;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(value(array.get(i), itemType, itemType));
            }
            return list;
        }
        // Every other field type is taken to be a nested bean and needs a JSON object at that key.
        return fromJson((JSONObject) json, type);
    }
}
