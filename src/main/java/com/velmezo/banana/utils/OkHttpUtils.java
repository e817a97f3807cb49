/*
 * A lazily made singleton keeps one OkHttpClient, sends each JSON body as a POST, and parses the
 * whole reply as one JSON object. The network work runs on OkHttp's threads, and each outcome is
 * posted to the main looper, so callbacks may touch views.
 */
package com.velmezo.banana.utils;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts JSON to the backend; every answer reaches its callback on the main thread.
 */
public final class OkHttpUtils {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static OkHttpUtils instance;
    /**
     * All calls share one client, and with it one connection pool and one thread pool.
     */
    private final OkHttpClient client = new OkHttpClient();

    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) {
            instance = new OkHttpUtils();
        }
        return instance;
    }

    /**
     * A failed call, or a reply that isn't a JSON object, goes to onError with a message.
     */
    public void postJson(String url, String json, HttpCallBack callBack) {
        Request request = new Request.Builder().url(url).post(RequestBody.create(json, JSON)).build();
        Handler main = new Handler(Looper.getMainLooper());
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // String.valueOf turns a null exception message into the text "null" instead of
                // passing null on.
                main.post(() -> callBack.onError(String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Try-with-resources closes the response on every path and frees its connection.
                // The body is read here, off the main thread, before posting. The HTTP status is
                // not looked at, so any reply whose body parses as a JSON object reaches
                // onSuccess.
                try (Response r = response) {
                    JSONObject data = new JSONObject(r.body().string());
                    main.post(() -> callBack.onSuccess(data));
                } catch (IOException | JSONException e) {
                    main.post(() -> callBack.onError(String.valueOf(e.getMessage())));
                }
            }
        });
    }

    public interface HttpCallBack {
        void onSuccess(JSONObject data);

        void onError(String msg);
    }
}
