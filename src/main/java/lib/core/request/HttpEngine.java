/*
 * Runs HTTP calls synchronously through OkHttp and turns each result into a Response. The
 * constructor builds one client from Options with timeouts, a connection pool, TLS trust from
 * SslHelper and optional logging. execute converts a Task to an OkHttp Request through
 * buildRequest, runs it, and maps the outcome to a status code: 408 for a timeout, -1000 for
 * cancellation and -1 for other failures. For terminal tasks, applyInterceptors derives a per-task
 * client and stores it in the shared client field, so that step and the read of client share one
 * lock.
 */
package lib.core.request;

import android.support.v4.util.ArrayMap;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import lib.core.request.base.Engine;
import lib.core.request.base.Listener;
import lib.core.util.Logger;
import lib.core.util.StringUtils2;

import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.GzipSink;
import okio.Okio;
import okio.Source;

/**
 * OKHttp3 引擎
 */
public class HttpEngine implements Engine {

    private static HttpEngine instance;

    private OkHttpClient client;

    /**
     * Fixed after construction; every per-task client is built from it, while client may be
     * replaced by applyInterceptors.
     */
    private OkHttpClient baseClient;

    public HttpEngine(Options options) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Timeouts are read as seconds, so a connectTimeout of 15 allows 15 s to open a
        // connection.
        builder.connectTimeout(options.connectTimeout, TimeUnit.SECONDS);
        builder.readTimeout(options.readTimeout, TimeUnit.SECONDS);
        builder.writeTimeout(options.writeTimeout, TimeUnit.SECONDS);

        // OkHttp's ConnectionPool takes the maximum number of idle connections and their
        // keep-alive. With retryCount 5 and keepAliveSeconds 300, up to five idle connections stay
        // open for five minutes each.
        ConnectionPool pool = new ConnectionPool(options.retryCount, options.keepAliveSeconds, TimeUnit.SECONDS);
        builder.connectionPool(pool);

        SslHelper sslHelper = SslHelper.create(options.streams, options.backupStreams, options.label);
        // Both values come from the same SslHelper.create call, so OkHttp gets the trust manager
        // that backs the socket factory.
        builder.sslSocketFactory(sslHelper.sslSocketFactory, sslHelper.trustManager);
        builder.hostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        });

        if (options.useCache) {
            // Added to the base client as an application interceptor, so per-task clients derived
            // through newBuilder keep it.
            builder.addInterceptor(new LoggingInterceptor());
        }
        client = builder.build();
        baseClient = client;
    }

    /**
     * Options are used only when no instance exists yet; later calls return the same engine
     * whatever options they pass.
     */
    public static HttpEngine getInstance(Options options) {
        if (instance == null) {
            instance = new HttpEngine(options);
        }
        return instance;
    }

    @Override
    public Response execute(Task request) {
        Response response = null;
        Request nr = null;
        try {
            nr = buildRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
            // A request that cannot be built, such as a form body that is not an ArrayMap, returns
            // -1 without any network traffic.
            return new Response(request.url(), -1, null, null, request.what);
        }

        // 请求构建链
        OkHttpClient callClient = baseClient;
        if (request.isTerminal()) {
            // Must run before newCall, because it replaces the client field and the call below
            // uses the new client. That client is built from the base client, so interceptors of
            // one task do not carry over to later tasks.
            synchronized (this) {
                applyInterceptors(request);
                callClient = client;
            }
        }

        try {
            Call call = callClient.newCall(nr);
            //保存请求变量,用于取消
            request.setCall(new OkHttpCall(call));
            okhttp3.Response enr = call.execute();
            // A call cancelled after its response arrived still counts as cancelled; the response
            // is closed so its connection is released.
            if (call.isCanceled()) {
                if (enr != null) {
                    enr.close();
                }
                response = new Response(request.url(), -1000, null, null, request.what);
            } else if (enr != null) {
                response = parseResponse(request, enr);
                enr.close();
            }
        } catch (SocketTimeoutException e) {
            // SocketTimeoutException extends IOException, so this catch has to come first; Java
            // rejects the reverse order.
            response = new Response(request.url(), 408, null, null, request.what);
        } catch (IOException e) {
            // OkHttp signals a cancel during execute with an IOException whose message is
            // "Canceled", which maps to the same -1000 as above.
            if ("Canceled".equals(e.getMessage())) {
                response = new Response(request.url(), -1000, null, null, request.what);
            } else {
                response = new Response(request.url(), -1, null, null, request.what);
            }
        } catch (Exception e) {
            e.printStackTrace();
            response = new Response(request.url(), -1, null, null, request.what);
        }
        // Can be null when parseResponse could not read the body.
        return response;
    }

    private Request buildRequest(Task rq) {
        Request.Builder builder = new Request.Builder().url(rq.url()).tag(rq.getTag());

        Headers headers = rq.getParams();
        if (headers != null) {
            ArrayMap<String, String> header = headers.getHeaders();
            for (String key : header.keySet()) {
                builder.addHeader(key, header.get(key));
            }
        }
        final Object body = rq.getBody();
        switch (rq.getType()) {
            case HttpConstants.BODY_FORM:
                // Even with no body the request is a POST, carrying an empty url-encoded form.
                if (body != null) {
                    FormBody.Builder formBuilder = new FormBody.Builder();
                    // The form body must be an ArrayMap. Null values are left out and the others
                    // are sent through toString, so {page=2, q=null} sends only page=2.
                    ArrayMap<String, Object> map = (ArrayMap<String, Object>) body;
                    for (String key : map.keySet()) {
                        Object value = map.get(key);
                        if (value != null) {
                            formBuilder.add(key, value.toString());
                        }
                    }
                    builder.post(formBuilder.build());
                } else
                    builder.post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"), ""));
                break;
            case HttpConstants.BODY_MULTIPART:
                MultipartBody.Builder multiPartBuilder = new MultipartBody.Builder();
                multiPartBuilder.setType(MultipartBody.FORM);
                // A File becomes a file part named after the file, and each entry of a File[]
                // becomes its own part under the same key. Anything else becomes a text field.
                ArrayMap<String, Object> multiPartMap = (ArrayMap<String, Object>) body;
                for (String key : multiPartMap.keySet()) {
                    Object value = multiPartMap.get(key);
                    if (value != null) {
                        if (value instanceof File) {
                            File file = (File) value;
                            multiPartBuilder.addFormDataPart(key, file.getName(), RequestBody.create(MediaType.parse("multipart/form-data; charset=utf-8"), file));
                        } else if (value instanceof File[]) {
                            File[] files = (File[]) value;
                            for (File file : files) {
                                multiPartBuilder.addFormDataPart(key, file.getName(), RequestBody.create(MediaType.parse("multipart/form-data; charset=utf-8"), file));
                            }
                        } else {
                            multiPartBuilder.addFormDataPart(key, value.toString());
                        }
                    }
                }
                builder.post(multiPartBuilder.build());
                break;
            case HttpConstants.BODY_BINARY:
                // A byte[] is written as is, and any other object is sent as its toString in
                // UTF-8. A null body becomes an empty url-encoded POST.
                if (body != null) {
                    // writeTo runs when OkHttp sends the request, so the body is read at
                    // send time, not while building.
                    builder.post(new RequestBody() {
                        @Override
                        public void writeTo(BufferedSink sink) throws IOException {
                            if (body instanceof byte[]) {
                                sink.write((byte[]) body);
                            } else {
                                sink.writeUtf8(body.toString());
                            }
                        }

                        @Override
                        public MediaType contentType() {
                            return MediaType.parse("application/octet-stream; charset=utf-8");
                        }
                    });
                } else
                    builder.post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"), ""));
                break;
            case HttpConstants.BODY_JSON:
                // Non-empty bodies are serialized with fastjson. When StringUtils2.isEmpty reports
                // the body empty, an empty string is posted with a JSON content type.
                String sj = StringUtils2.isEmpty(body) ? "" : JSON.toJSONString(body);
                builder.post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), sj));
                break;
            default:
                // Any other type adds no body, so Request.Builder keeps its default GET method.
                break;
        }
        return builder.build();
    }


    /**
     * Reads the whole body into memory and copies the headers into ResponseHeaders. An IOException
     * while reading leaves the result null.
     */
    private Response parseResponse(Task rq, okhttp3.Response enr) {
        Response response = null;
        try {
            String contentType = enr.header("Content-Type");
            response = new Response(rq.url(), enr.code(), enr.body().bytes(), contentType, rq.what);
            // 头参数
            ResponseHeaders headers = new ResponseHeaders();
            for (String key : enr.headers().names()) {
                // For a repeated header such as Set-Cookie, OkHttp's header(name) gives the last
                // value, so only that one is kept.
                headers.addHeader(key, enr.header(key));
            }
            response.setMeta(headers);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    private void applyInterceptors(Task rq) {
        // Application interceptors run in the order they were added: the base client's
        // LoggingInterceptor, then gzip, then mock. The mock one returns without calling proceed,
        // so with mock on the network-level listener interceptor never runs.
        OkHttpClient.Builder builder = baseClient.newBuilder();
        CacheSettings config = rq.getSettings();
        // The progress listener is attached only when cacheEnabled is set and a listener is
        // present.
        if (config.isCacheEnabled()) {
            Listener listener = config.getListener();
            if (listener != null) {
                try {
                    // 事件监听器
                    builder.addNetworkInterceptor(new ListenerInterceptor(listener));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (config.isGzipEnabled()) {
            // Gzip压缩
            builder.addInterceptor(new GzipRequestInterceptor());
        }
        if (config.isMock()) {
            // mock网络
            builder.addInterceptor(new MockInterceptor(config));
        }
        // Replaces the shared field, so a caller holds the engine's lock and reads client before
        // releasing it, as execute does.
        client = builder.build();
    }

    /**
     * mock拦截
     */
    static final class MockInterceptor implements Interceptor {

        private CacheSettings config;

        public MockInterceptor(CacheSettings config) {
            this.config = config;
        }

        /**
         * Never calls proceed, so no network traffic happens. It answers 200 with the asset text
         * chosen by loadMockResponse. Any exception makes it return null.
         */
        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            okhttp3.Response response = null;
            try {
                Request request = chain.request();
                String body = config.loadMockResponse(request.url());

                // The response body's media type is copied from the request body's, and is null
                // for requests without a body such as GET.
                response = new okhttp3.Response.Builder()
                        .request(request)
                        .protocol(Protocol.get("http/1.1"))
                        .code(200)
                        .body(ResponseBody.create(request.body() != null ? request.body().contentType() : null, body))
                        .build();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return response;
        }
    }

    private static class ProgressResponseBody extends ResponseBody {

        private final ResponseBody responseBody;
        private Listener listener;
        private BufferedSource bufferedSource;

        public ProgressResponseBody(ResponseBody responseBody, Listener listener) {
            this.responseBody = responseBody;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return responseBody.contentType();
        }

        @Override
        public long contentLength() {
            return responseBody.contentLength();
        }

        @Override
        public BufferedSource source() {
            // Built once and cached, so every caller of source() shares one counting stream and no
            // bytes are counted twice.
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(wrapSource(responseBody.source()));
            }
            return bufferedSource;
        }

        private Source wrapSource(Source source) {
            return new ForwardingSource(source) {
                long totalRead = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long read = super.read(sink, byteCount);
                    // End of stream returns -1, which adds nothing. Reads of 8192, 8192 and then
                    // -1 give (8192, n, false), (16384, n, false) and (16384, n, true).
                    totalRead += read != -1 ? read : 0;
                    listener.onProgress(totalRead, responseBody.contentLength(), read == -1);
                    return read;
                }
            };
        }
    }

    /**
     * 进度监听拦截器
     */
    static final class ListenerInterceptor implements Interceptor {

        private Listener listener;

        public ListenerInterceptor(Listener listener) {
            this.listener = listener;
        }

        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            // Registered as a network interceptor. Progress is reported while the caller reads the
            // body, which in execute happens inside parseResponse.
            okhttp3.Response response = chain.proceed(chain.request());
            // 包装响应体并返回
            return response.newBuilder()
                    .body(new ProgressResponseBody(response.body(), listener))
                    .build();
        }
    }

    /**
     * Gzip拦截器
     */
    static final class GzipRequestInterceptor implements Interceptor {

        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();
            // Requests with no body, or with a Content-Encoding already set, pass through
            // unchanged, so a body is never compressed twice.
            if (originalRequest.body() == null || originalRequest.header("Content-Encoding") != null) {
                return chain.proceed(originalRequest);
            }
            Request compressedRequest = originalRequest.newBuilder()
                    .header("Content-Encoding", "gzip")
                    .method(originalRequest.method(), compressBody(originalRequest.body()))
                    .build();
            return chain.proceed(compressedRequest);
        }

        private RequestBody compressBody(final RequestBody body) {
            return new RequestBody() {
                @Override
                public MediaType contentType() {
                    return body.contentType();
                }

                @Override
                public long contentLength() {
                    // The compressed size is unknown until it is written, so -1 makes OkHttp send
                    // the body with chunked transfer encoding.
                    return -1;
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                    body.writeTo(gzipSink);
                    // Closing writes the gzip trailer; without it the server would get a truncated
                    // stream.
                    gzipSink.close();
                }
            };
        }
    }

    /**
     * 请求/响应日志打印拦截器
     */
    static final class LoggingInterceptor implements Interceptor {
        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {

            Request request = chain.request();

            // Elapsed nanoseconds are divided by 1e6 to get milliseconds, so 2,500,000 ns prints
            // as 2.5ms.
            long t1 = System.nanoTime();
            // The length shown is -1 when there is no body, and can also be -1 for a body of
            // unknown length.
            Logger.e(String.format("Sending request %s on %s%n%s",
                    request.url(), request.body() != null ? request.body().contentLength() : -1L, request.headers()));

            okhttp3.Response response = chain.proceed(request);

            long t2 = System.nanoTime();
            Logger.e(String.format("Received response for %s in %.1fms%n%s",
                    response.request().url(), (t2 - t1) / 1e6d, response.headers()));

            return response;
        }
    }

}
