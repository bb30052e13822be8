package com.zhouyou.http;

import android.app.Application;

import com.zhouyou.http.model.HttpHeaders;
import com.zhouyou.http.request.GetRequest;
import com.zhouyou.http.request.PostRequest;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Stand-in for EasyHttp's EasyHttp (not served by any registry): the global settings (common
 * headers, debug log tag, retries, timeouts) and the entry points for GET and POST requests, which
 * OkHttp carries out.
 */
public final class EasyHttp {

    private static volatile EasyHttp instance;
    private static Application sContext;

    private final HttpHeaders commonHeaders = new HttpHeaders();
    private String debugTag;
    private boolean debug;
    /**
     * Retries default to 0 here, while EasyHttp defaults to 3 retries 500 ms apart.
     */
    private int retryCount;
    private long retryDelay;
    private long retryIncreaseDelay;
    private long readTimeOut = 60 * 1000;
    private long connectTimeout = 60 * 1000;
    private OkHttpClient okHttpClient;

    private EasyHttp() {
    }

    public static EasyHttp getInstance() {
        if (instance == null) {
            synchronized (EasyHttp.class) {
                if (instance == null) {
                    instance = new EasyHttp();
                }
            }
        }
        return instance;
    }

    public static void init(Application app) {
        sContext = app;
        getInstance();
    }

    public static <T> GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static <T> PostRequest post(String url) {
        return new PostRequest(url);
    }

    /**
     * Headers added here go on every request; a header of the same name set on a request wins.
     */
    public EasyHttp addCommonHeaders(HttpHeaders headers) {
        commonHeaders.headersMap.putAll(headers.headersMap);
        return this;
    }

    public HttpHeaders getCommonHeaders() {
        return commonHeaders;
    }

    /**
     * When on, each request and its answer are logged under the tag.
     */
    public EasyHttp debug(String tag, boolean isPrintException) {
        debugTag = tag;
        debug = isPrintException;
        return this;
    }

    public boolean isDebug() {
        return debug;
    }

    public String getDebugTag() {
        return debugTag;
    }

    /**
     * How many times a call that failed on the network is tried again.
     */
    public EasyHttp setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /**
     * Milliseconds before the first retry.
     */
    public EasyHttp setRetryDelay(long retryDelay) {
        this.retryDelay = retryDelay;
        return this;
    }

    public long getRetryDelay() {
        return retryDelay;
    }

    /**
     * Milliseconds added to the delay for each further retry.
     */
    public EasyHttp setRetryIncreaseDelay(long retryIncreaseDelay) {
        this.retryIncreaseDelay = retryIncreaseDelay;
        return this;
    }

    public long getRetryIncreaseDelay() {
        return retryIncreaseDelay;
    }

    public EasyHttp setReadTimeOut(long readTimeOut) {
        this.readTimeOut = readTimeOut;
        okHttpClient = null;
        return this;
    }

    public EasyHttp setConnectTimeout(long connectTimeout) {
        this.connectTimeout = connectTimeout;
        okHttpClient = null;
        return this;
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .readTimeout(readTimeOut, TimeUnit.MILLISECONDS)
                    .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                    .build();
        }
        return okHttpClient;
    }
}
