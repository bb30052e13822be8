package com.zhouyou.http.request;

import android.util.Log;

import com.zhouyou.http.EasyHttp;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for EasyHttp's BaseRequest (not served by any registry): the url, headers and params of
 * one request, and execute(), which makes the OkHttp call when the Observable is subscribed.
 */
@SuppressWarnings("unchecked")
public abstract class BaseRequest<R extends BaseRequest<R>> {

    protected final String url;
    protected final Map<String, String> headers = new LinkedHashMap<>();
    protected final Map<String, String> params = new LinkedHashMap<>();

    public BaseRequest(String url) {
        this.url = url;
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    public R params(Map<String, String> params) {
        this.params.putAll(params);
        return (R) this;
    }

    /**
     * The method, url and body of the OkHttp request.
     */
    protected abstract Request.Builder newRequestBuilder();

    /**
     * Emits the body of a 2xx answer. A call that fails on the network is tried again as the
     * EasyHttp settings say; a non-2xx answer is an error at once.
     */
    public <T> Observable<T> execute(Class<T> clazz) {
        EasyHttp http = EasyHttp.getInstance();
        // No scheduler is applied here, so the blocking OkHttp call runs on whichever thread
        // subscribes. The EasyHttp library moves the call to an io thread and delivers on the main
        // thread.
        Observable<String> call = Observable.create(emitter -> {
            try {
                Request request = buildRequest(http);
                if (http.isDebug()) {
                    Log.d(http.getDebugTag(), "--> " + request.method() + " " + request.url());
                }
                Call okCall = http.getOkHttpClient().newCall(request);
                emitter.setCancellable(okCall::cancel);
                try (Response response = okCall.execute()) {
                    String body = response.body() != null ? response.body().string() : "";
                    if (http.isDebug()) {
                        Log.d(http.getDebugTag(), "<-- " + response.code() + " " + request.url() + "\n" + body);
                    }
                    if (!response.isSuccessful()) {
                        throw new IllegalStateException("HTTP " + response.code() + " " + response.message());
                    }
                    emitter.onNext(body);
                    emitter.onComplete();
                }
            } catch (Exception e) {
                if (http.isDebug()) {
                    Log.d(http.getDebugTag(), "<-- failed " + url + ": " + e);
                }
                emitter.tryOnError(e);
            }
        });
        // The body text is only cast to clazz, not parsed, so any class but String fails with a
        // ClassCastException. The EasyHttp library parses the JSON answer into an ApiResult and
        // emits its data.
        return Observable.defer(() -> {
            int[] retries = {0};
            return call.retryWhen(errors -> errors.flatMap(e -> {
                if (!(e instanceof IOException) || retries[0] >= http.getRetryCount()) {
                    return Observable.error(e);
                }
                long delay = http.getRetryDelay() + retries[0] * http.getRetryIncreaseDelay();
                retries[0]++;
                return Observable.timer(delay, TimeUnit.MILLISECONDS, Schedulers.io());
            }));
        }).map(clazz::cast);
    }

    private Request buildRequest(EasyHttp http) {
        Request.Builder builder = newRequestBuilder();
        for (Map.Entry<String, String> header : http.getCommonHeaders().headersMap.entrySet()) {
            if (header.getValue() != null) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        for (Map.Entry<String, String> header : headers.entrySet()) {
            if (header.getValue() != null) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        return builder.build();
    }
}
