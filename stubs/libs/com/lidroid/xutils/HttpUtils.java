// Stand-in for xUtils' HttpUtils (no registry serves xUtils): sends the request with
// java.net.HttpURLConnection on a background thread and calls back on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

    private int timeout = 15000;
    private long cacheExpiry; // kept only: nothing is cached

    public void configTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void configDefaultHttpCacheExpiry(long expiry) {
        this.cacheExpiry = expiry;
    }

    /**
     * Returns nothing here, while xUtils' send returns an HttpHandler through which the request
     * can be cancelled.
     */
    public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                     final RequestCallBack<String> callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                HttpException error = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(timeout);
                    conn.setReadTimeout(timeout);
                    conn.setRequestMethod(method.name());
                    try {
                        params.writeTo(conn);
                        int code = conn.getResponseCode();
                        if (code / 100 == 2) {
                            InputStream in = conn.getInputStream();
                            body = new String(in.readAllBytes(), "UTF-8");
                            in.close();
                        } else {
                            error = new HttpException(code + " " + conn.getResponseMessage(), null);
                        }
                    } finally {
                        conn.disconnect();
                    }
                } catch (IOException e) {
                    error = new HttpException(String.valueOf(e), e);
                }
                final String result = body;
                final HttpException failure = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null) {
                            callBack.onSuccess(new ResponseInfo<String>(result));
                        } else {
                            callBack.onFailure(failure, failure.getMessage());
                        }
                    }
                });
            }
        }).start();
    }
}
