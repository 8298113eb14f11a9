/* Replacement for the Novate HTTP client, written for this project: real HTTP on OkHttp 3 with the
 * builder's base URL, header map (read again at every request), timeouts and proxy. Requests run on
 * OkHttp's threads; every callback is delivered on the main thread. */
package com.tamic.novate;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tamic.novate.callback.ResponseCallback;
import com.tamic.novate.callback.RxFileCallBack;
import com.tamic.novate.callback.RxStringCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Proxy;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import rx.Subscriber;

/**
 * Unlike the Novate library, which runs its requests through Retrofit and RxJava, this stub calls
 * OkHttp directly: toUrl and resolve build the HttpUrl, request adds the header map as it stands
 * at that moment, and send or upload enqueue the call and hand every outcome to the main thread
 * through post.
 */
public class Novate {

    private static final String TAG = "Novate";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /** One connection pool and dispatcher shared by every Novate (the app builds one per call). */
    private static final OkHttpClient SHARED = new OkHttpClient();

    private final OkHttpClient client;
    private final String baseUrl;
    private final Map<String, Object> headers;
    private final boolean log;

    private Novate(Builder b) {
        OkHttpClient.Builder ob = SHARED.newBuilder()
                .connectTimeout(b.connectTimeout, TimeUnit.SECONDS)
                .writeTimeout(b.writeTimeout, TimeUnit.SECONDS)
                .readTimeout(b.readTimeout, TimeUnit.SECONDS);
        if (b.proxy != null) {
            ob.proxy(b.proxy);
        }
        client = ob.build();
        baseUrl = b.baseUrl;
        headers = b.headers;
        log = b.log;
    }

    public static final class Builder {
        private String baseUrl;
        private int connectTimeout = 10;
        private int writeTimeout = 10;
        private int readTimeout = 10;
        private boolean log;
        private Map<String, Object> headers;
        private Proxy proxy;

        /**
         * The context is dropped here, whereas the library's builder keeps it for its disk cache
         * among other uses.
         */
        public Builder(Context context) {
        }

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder connectTimeout(int seconds) {
            this.connectTimeout = seconds;
            return this;
        }

        public Builder writeTimeout(int seconds) {
            this.writeTimeout = seconds;
            return this;
        }

        public Builder readTimeout(int seconds) {
            this.readTimeout = seconds;
            return this;
        }

        public Builder addLog(boolean log) {
            this.log = log;
            return this;
        }

        /** The map is kept, not copied: later changes are sent with later requests. */
        public Builder addHeader(Map<String, Object> headers) {
            this.headers = headers;
            return this;
        }

        /** Accepted; this client caches nothing, so every request goes to the network. */
        public Builder addCache(boolean cache) {
            return this;
        }

        public Builder proxy(Proxy proxy) {
            this.proxy = proxy;
            return this;
        }

        public Novate build() {
            return new Novate(this);
        }
    }

    /** POST with a JSON body. */
    public void rxJson(String url, String jsonBody, ResponseCallback callback) {
        HttpUrl u = resolve(url, null, callback);
        if (u == null) return;
        send(request(u).post(RequestBody.create(JSON, jsonBody == null ? "" : jsonBody)).build(), url, callback);
    }

    /** GET with the map as the query; with an RxFileCallBack the body is downloaded to its file. */
    public void rxGet(String url, Map<String, Object> params, ResponseCallback callback) {
        HttpUrl u = resolve(url, params, callback);
        if (u == null) return;
        send(request(u).get().build(), url, callback);
    }

    /** POST with the map as a form. */
    public void rxPost(String url, Map<String, Object> params, ResponseCallback callback) {
        HttpUrl u = resolve(url, null, callback);
        if (u == null) return;
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    form.add(e.getKey(), String.valueOf(e.getValue()));
                }
            }
        }
        send(request(u).post(form.build()).build(), url, callback);
    }

    /** GET the URL and stream it into the callback's folder and file name. */
    public void rxDownload(String url, RxFileCallBack callback) {
        rxGet(url, null, callback);
    }

    /** POST the multipart body; the subscriber gets the (buffered) body, then onCompleted. */
    public void upload(String url, MultipartBody body, final Subscriber<ResponseBody> subscriber) {
        final HttpUrl u = toUrl(url);
        subscriber.onStart();
        if (u == null) {
            post(() -> subscriber.onError(new Throwable("bad url: " + url, Throwable.ERROR_REQUEST, null)));
            return;
        }
        final Request req = request(u).post(body).build();
        logRequest(req);
        client.newCall(req).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                final Throwable t = new Throwable(e.getMessage() == null ? e.toString() : e.getMessage(),
                        Throwable.ERROR_NETWORK, e);
                post(() -> {
                    if (!subscriber.isUnsubscribed()) subscriber.onError(t);
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    logResponse(r);
                    if (!r.isSuccessful()) {
                        final Throwable t = new Throwable("HTTP " + r.code() + " " + r.message(), r.code(), null);
                        post(() -> {
                            if (!subscriber.isUnsubscribed()) subscriber.onError(t);
                        });
                        return;
                    }
                    ResponseBody rb = r.body();
                    final ResponseBody copy = ResponseBody.create(rb == null ? null : rb.contentType(),
                            rb == null ? new byte[0] : rb.bytes());
                    post(() -> {
                        if (subscriber.isUnsubscribed()) return;
                        subscriber.onNext(copy);
                        subscriber.onCompleted();
                    });
                } catch (IOException e) {
                    onFailure(call, e);
                }
            }
        });
    }

    // ---------------------------------------------------------------- internals

    private HttpUrl toUrl(String url) {
        if (url == null) return null;
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return HttpUrl.parse(url);
        }
        HttpUrl base = baseUrl == null ? null : HttpUrl.parse(baseUrl);
        return base == null ? null : base.resolve(url);
    }

    private HttpUrl resolve(String url, Map<String, Object> query, ResponseCallback callback) {
        HttpUrl u = toUrl(url);
        if (u == null) {
            final Throwable t = new Throwable("bad url: " + url + " (base " + baseUrl + ")", Throwable.ERROR_REQUEST, null);
            post(() -> callback.onError(url, t));
            return null;
        }
        if (query != null && !query.isEmpty()) {
            HttpUrl.Builder ub = u.newBuilder();
            for (Map.Entry<String, Object> e : query.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    ub.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
                }
            }
            u = ub.build();
        }
        return u;
    }

    /** A request builder with the current headers (the map is read now, at each request). */
    private Request.Builder request(HttpUrl url) {
        Request.Builder rb = new Request.Builder().url(url);
        if (headers != null) {
            for (Map.Entry<String, Object> e : headers.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    rb.header(e.getKey(), String.valueOf(e.getValue()));
                }
            }
        }
        return rb;
    }

    private void send(final Request req, final Object tag, final ResponseCallback callback) {
        logRequest(req);
        if (callback instanceof RxFileCallBack) {
            final RxFileCallBack fc = (RxFileCallBack) callback;
            post(() -> fc.onStart(tag));
        }
        client.newCall(req).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                final Throwable t = new Throwable(e.getMessage() == null ? e.toString() : e.getMessage(),
                        Throwable.ERROR_NETWORK, e);
                if (call.isCanceled()) {
                    post(() -> callback.onCancel(tag, t));
                } else {
                    post(() -> callback.onError(tag, t));
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    logResponse(r);
                    if (!r.isSuccessful()) {
                        final Throwable t = new Throwable("HTTP " + r.code() + " " + r.message(), r.code(), null);
                        post(() -> callback.onError(tag, t));
                        return;
                    }
                    if (callback instanceof RxFileCallBack) {
                        download(r, tag, (RxFileCallBack) callback);
                    } else {
                        ResponseBody body = r.body();
                        final String text = body == null ? "" : body.string();
                        // Only an RxStringCallback hears a successful body that is not a download;
                        // any other ResponseCallback gets nothing on success, unlike the library,
                        // whose own result and list callbacks receive the parsed body.
                        if (callback instanceof RxStringCallback) {
                            post(() -> ((RxStringCallback) callback).onNext(tag, text));
                        }
                    }
                } catch (IOException e) {
                    onFailure(call, e);
                }
            }
        });
    }

    /** Streams the body into the file, reporting progress on the main thread. */
    private void download(Response r, final Object tag, final RxFileCallBack cb) throws IOException {
        File dir = new File(cb.getDestDir());
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        final File file = new File(dir, cb.getFileName());
        File part = new File(dir, cb.getFileName() + ".part");
        ResponseBody body = r.body();
        final long total = body == null ? -1 : body.contentLength();
        long start = System.currentTimeMillis();
        long done = 0;
        int lastPercent = -1;
        try (InputStream in = body == null ? null : body.byteStream();
             OutputStream out = new FileOutputStream(part)) {
            if (in != null) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    int percent = total > 0 ? (int) (done * 100 / total) : -1;
                    if (total > 0 && percent != lastPercent) {
                        lastPercent = percent;
                        reportProgress(cb, tag, done * 100f / total, done, total, System.currentTimeMillis() - start);
                    }
                }
            }
        } catch (IOException e) {
            part.delete();
            throw e;
        }
        if (total <= 0) {
            reportProgress(cb, tag, 100f, done, total, System.currentTimeMillis() - start);
        }
        if (file.exists() && !file.delete()) {
            part.delete();
            throw new IOException("cannot replace " + file);
        }
        if (!part.renameTo(file)) {
            part.delete();
            throw new IOException("cannot write " + file);
        }
        post(() -> {
            cb.onNext(tag, file);
            cb.onCompleted(tag);
        });
    }

    private void reportProgress(final RxFileCallBack cb, final Object tag, final float progress,
                                final long done, final long total, final long elapsed) {
        post(() -> {
            cb.onProgress(tag, progress, done, total);
            cb.onProgress(tag, (int) progress, done, total, elapsed);
        });
    }

    private void logRequest(Request req) {
        if (log) Log.d(TAG, "--> " + req.method() + " " + req.url());
    }

    private void logResponse(Response r) {
        if (log) Log.d(TAG, "<-- " + r.code() + " " + r.request().url());
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
