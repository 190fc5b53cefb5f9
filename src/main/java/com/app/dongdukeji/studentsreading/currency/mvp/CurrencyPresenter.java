/*
 * Runs GET requests on OkHttp's background threads and reports each result on the main thread to
 * the attached CurrencyView. Each result is tagged with the caller's requestId, so one view can
 * tell several requests apart. A network error and a non-success status both arrive as
 * requestCurrencyViewFailed; a body arrives as requestCurrencyView. Results are dropped if the
 * view has been detached.
 */
package com.app.dongdukeji.studentsreading.currency.mvp;

import android.os.Handler;
import android.os.Looper;

import com.app.dongdukeji.studentsreading.currency.base.BasePresenter;
import com.app.dongdukeji.studentsreading.currency.utils.Logger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 通用网络请求：GET 请求在子线程执行，结果回到主线程交给 CurrencyView
 */
public class CurrencyPresenter extends BasePresenter<CurrencyView> {
    /**
     * A single client shared across the process, which UploadFile also uses, so connections and
     * threads are pooled.
     */
    public static final OkHttpClient client = new OkHttpClient();
    /**
     * Posts results to the main thread, where view callbacks may touch the UI.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void requestGet(final int requestId, String url, HashMap<String, String> params) {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        // Each entry becomes a URL-encoded query parameter, and a null value is sent as empty:
        // page=1 and key=null give ?page=1&key=. The order follows HashMap iteration.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addQueryParameter(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        client.newCall(new Request.Builder().url(builder.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.e("request failed: " + e.getMessage());
                deliver(requestId, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the background thread. A non-success status leaves it null,
                // which is then delivered as a failure.
                String body = response.isSuccessful() ? response.body().string() : null;
                // Closing the response releases its connection back to the shared client.
                response.close();
                deliver(requestId, body);
            }
        });
    }

    private void deliver(final int requestId, final String body) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // If the view was detached while the request ran, the result is discarded.
                if (view == null) {
                    return;
                }
                if (body == null) {
                    view.requestCurrencyViewFailed(requestId);
                } else {
                    view.requestCurrencyView(requestId, body);
                }
            }
        });
    }
}
