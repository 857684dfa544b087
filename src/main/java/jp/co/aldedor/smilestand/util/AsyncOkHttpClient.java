package jp.co.aldedor.smilestand.util;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import jp.co.aldedor.smilestand.AppContext;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class AsyncOkHttpClient {
    /**
     * The caller implements this to receive request outcomes.
     */
    public interface Callback {
        void onSuccess(String data, Response response);

        void onFailure(Response response, Throwable e);

        void onRetryCancel();
    }

    private final Callback mCallback;

    public AsyncOkHttpClient(Callback callback) {
        mCallback = callback;
    }

    /** The one client every request goes through, so cancelApi finds the calls by their tag. */
    public static synchronized OkHttpClient getHttpClient() {
        // The instance is created lazily under the class lock, so concurrent first calls still
        // make only one client.
        if (OKHttpUtil.instance == null) OKHttpUtil.instance = new OKHttpUtil(AppContext.getContext());
        return OKHttpUtil.instance.mOkHttpClient;
    }

    public void post(String url, RequestBody body, boolean showDialog) {
        // HttpUrl.get throws IllegalArgumentException for a malformed url.
        post(HttpUrl.get(url), null, body, mCallback);
    }

    /** A POST of the body (an empty form if null), tagged with the joined encoded path segments as cancelApi expects. */
    public static Call newCall(HttpUrl url, Headers headers, RequestBody body) {
        StringBuilder tag = new StringBuilder();
        // The segments are joined without separators. Example: /api/walk/info gives the tag
        // "apiwalkinfo".
        for (String segment : url.encodedPathSegments()) tag.append(segment);
        Request.Builder request = new Request.Builder().url(url).tag(tag.toString())
                .post(body != null ? body : new FormBody.Builder().build());
        if (headers != null) request.headers(headers);
        return getHttpClient().newCall(request.build());
    }

    /** Sends newCall's request; results arrive on the main looper. */
    public static void post(HttpUrl url, Headers headers, RequestBody body, Callback callback) {
        // Results are posted to the main looper, so callbacks may touch views.
        Handler main = new Handler(Looper.getMainLooper());
        newCall(url, headers, body).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> callback.onFailure(null, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The body is read here, off the main thread, because string() blocks and the
                    // body can be read only once.
                    String body = response.body() != null ? response.body().string() : null;
                    // A non-2xx status goes to onFailure with the response and a null throwable.
                    main.post(response.isSuccessful() ? new OnSuccessRunnable(callback, response, body)
                            : () -> callback.onFailure(response, null));
                } catch (IOException e) {
                    // A body read failure is reported together with the response.
                    main.post(() -> callback.onFailure(response, e));
                }
            }
        });
    }
}
