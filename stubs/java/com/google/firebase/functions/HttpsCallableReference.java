// Local stand-in for com.google.firebase:firebase-functions (HttpsCallableReference): POSTs
// {"data": ...} as JSON and completes the task with the reply's "result", or fails it with the
// reply's error.
package com.google.firebase.functions;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpsCallableReference {
    private final FirebaseFunctions functions;
    private final String name;

    HttpsCallableReference(FirebaseFunctions functions, String name) {
        this.functions = functions;
        this.name = name;
    }

    /** Listeners added without an executor run on the main looper, as with Firebase. */
    public Task<HttpsCallableResult> call(Object data) {
        TaskCompletionSource<HttpsCallableResult> source = new TaskCompletionSource<>();
        String body;
        try {
            JSONObject json = new JSONObject();
            json.put("data", encode(data));
            body = json.toString();
        } catch (JSONException e) {
            source.setException(e);
            return source.getTask();
        }
        Request request = new Request.Builder()
                .url(functions.baseUrl + name)
                .post(RequestBody.create(MediaType.get("application/json"), body))
                .build();
        // No Authorization header is sent, whereas Firebase adds the signed-in user's ID token
        // when there is one.
        functions.client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Failures end the task with a plain IOException, or with a JSONException when
                // encoding fails, where Firebase fails it with a FirebaseFunctionsException that
                // carries an error code.
                source.setException(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body() == null ? "" : response.body().string();
                try {
                    JSONObject json = new JSONObject(text);
                    if (!response.isSuccessful()) {
                        JSONObject error = json.optJSONObject("error");
                        String message = error == null ? response.message() : error.optString("message");
                        source.setException(new IOException(response.code() + " " + message));
                    } else if (!json.has("result")) {
                        source.setException(new IOException("Response is missing data field."));
                    } else {
                        source.setResult(new HttpsCallableResult(decode(json.get("result"))));
                    }
                } catch (JSONException e) {
                    source.setException(new IOException(response.code() + " " + response.message(), e));
                }
            }
        });
        return source.getTask();
    }

    private static Object encode(Object value) throws JSONException {
        if (value == null) return JSONObject.NULL;
        if (value instanceof Map) {
            JSONObject object = new JSONObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                object.put(String.valueOf(e.getKey()), encode(e.getValue()));
            }
            return object;
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object o : (Collection<?>) value) array.put(encode(o));
            return array;
        }
        if (value.getClass().isArray()) {
            JSONArray array = new JSONArray();
            for (int i = 0; i < Array.getLength(value); i++) array.put(encode(Array.get(value, i)));
            return array;
        }
        // Numbers go out as plain JSON numbers, whereas Firebase wraps a Long in a typed
        // Int64Value object. decode below leaves such wrapped objects as maps.
        if (value instanceof Number || value instanceof Boolean || value instanceof String) return value;
        throw new IllegalArgumentException("Object cannot be encoded in JSON: " + value);
    }

    private static Object decode(Object value) throws JSONException {
        if (value == JSONObject.NULL) return null;
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            HashMap<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, decode(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            ArrayList<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) list.add(decode(array.get(i)));
            return list;
        }
        return value;
    }
}
