/*
 * Builds and runs HTTP requests, reporting results to a Listener by what and status code. A
 * Builder gathers url, tag, what, method, listener, headers and CacheSettings; build wraps it in
 * an HttpRequest. executeAsync queues a Task in TaskQueue, runs it on TaskExecutor and hands the
 * body to the listener as a parsed object, raw bytes or a UTF-8 string, depending on the listener
 * type. executeSync blocks and returns bytes, and executeWithCallback runs on
 * SingleThreadExecutor. Every path tries loadFromCache before the engine, then passes the engine's
 * response through applyCachePolicy. cancelByUrl and cancelByTag cancel tasks that are still in
 * the queue.
 */
package lib.core.request;

import java.nio.charset.Charset;
import java.util.LinkedList;
import lib.core.callback.Callback;
import lib.core.request.base.Engine;
import lib.core.request.base.Listener;
import lib.core.runtime.SingleThreadExecutor;
import lib.core.runtime.TaskExecutor;
import lib.core.util.ByteStreamSource;
import com.torsano.lib.core.app.DeviceInfo;
import lib.core.util.StringUtils2;
import lib.core.util.ToastUtil;

/**
 * 请求实现类
 */
public class HttpRequest {

    /**
     * Kept by reference, not copied, so setter calls on the Builder after build change what later
     * execute calls send.
     */
    private Builder builder;
    /**
     * Created lazily by the first executeAsync or executeWithCallback call, from the settings'
     * timeouts and retry count or else with defaults. Once set it is reused, so later changes to
     * the settings' timeouts are not picked up.
     */
    private Options options;
    /**
     * Decodes response bodies into strings for listeners that are not byte-based, and encodes
     * bodies written to the string cache.
     */
    public static final Charset UTF_8 = Charset.forName("UTF-8");

    private HttpRequest(Builder request) {
        builder = request;
    }

    /**
     * Used for tasks that are not terminal; the engine comes from HttpEngine.getInstance with the
     * current options.
     */
    private Engine getEngine() {
        return HttpEngine.getInstance(options);
    }

    /**
     * Used for terminal tasks, so each such task runs on an engine of its own, built from the
     * current options.
     */
    private Engine newEngine() {
        return new HttpEngine(options);
    }

    /**
     * Returns the Task that was queued, or a placeholder Task(0, "", "", 0) that never reaches the
     * queue or the listener when the request is skipped.
     */
    public Task executeAsync() {
        Task task;
        // An empty url skips the request entirely, including onRequestStart and onResponseFinish.
        if (StringUtils2.isEmpty(builder.url)) {
            task = new Task(0, "", "", 0);
            return task;
        }

        // Drops duplicates: when the queue already holds a matching url and tag, the request is
        // skipped. ParsedListener requests bypass this check, so several of them may run at once.
        if (!(builder.listener instanceof ParsedListener)) {
            if (TaskQueue.getInstance().hasMatchingBody(builder.url, builder.tag)) {
                task = new Task(0, "", "", 0);
                return task;
            }
        }

        // Options are copied from the settings only while none exist yet.
        if (builder.settings != null && options == null) {
            options = new Options();
            options.connectTimeout = builder.settings.connectTimeout;
            options.readTimeout = builder.settings.readTimeout;
            options.retryCount = builder.settings.retryCount;
        }

        // Default options are used when no settings were given.
        if(options == null){
            options = new Options();
        }

        // The task is queued before the work is submitted, so that cancelByUrl, cancelByTag and
        // the duplicate check can already see it.
        task = new Task(builder.method, builder.url, builder.tag, builder.what);
        TaskQueue.getInstance().add(task);

        // onRequestStart runs on the calling thread, before any work is submitted. The listener is
        // also stored in the settings because the cache methods pick byte or string storage by its
        // type.
        if (builder.listener != null) {
            builder.listener.onRequestStart(builder.what);
            if (builder.settings != null) {
                builder.settings.setListener(builder.listener);
            }
        }

        final Task pendingTask = task;
        TaskExecutor.getInstance().executeTask(
                new lib.core.callback.Task() {
                    @Override
                    public Object execute() {
                        Response res = null;
                        try {
                            // Headers and settings must be attached before loadFromCache, which
                            // reads the settings from the task.
                            pendingTask.setParams(builder.headers);
                            pendingTask.setSettings(builder.settings);
                            // A cache hit skips the engine and applyCachePolicy, so nothing is
                            // written back to the cache.
                            res = loadFromCache(pendingTask);
                            if(res == null) {
                                res = (pendingTask.isTerminal() ?
                                        newEngine() : getEngine()).execute(pendingTask);
                                res = applyCachePolicy(res, pendingTask);
                            }
                        } catch (Exception e) {
                            // On failure the task leaves the queue and res stays null, which the
                            // callback reports as failure code -1.
                            TaskQueue.getInstance().remove(pendingTask);
                            e.printStackTrace();
                        }

                        return res;
                    }
                },
                new Callback() {
                    @Override
                    public void callback(Object results) {
                        try {
                            // With no listener no result is delivered, but the finally block still
                            // dequeues the task.
                            if (builder.listener != null) {
                                if(results != null){
                                    Response _res = (Response) results;
                                    int code = _res.getCode();
                                    switch (code) {
                                        // The body is converted by listener type: ParsedListener
                                        // gets the result of ByteStreamSource.parse, ByteListener
                                        // gets the raw bytes, and any other listener gets a UTF-8
                                        // string.
                                        case 200: {//请求成功
                                            if (builder.listener instanceof ParsedListener) {
                                                builder.listener.onSucceed(builder.what, ByteStreamSource.getInstance().parse(_res.getBody()));
                                            } else if (builder.listener instanceof ByteListener) {
                                                builder.listener.onSucceed(builder.what, _res.getBody());
                                            } else {
                                                builder.listener.onSucceed(builder.what, new String(_res.getBody(), UTF_8));
                                            }
                                            break;
                                        }
                                        // A 204 reports success with a null result, and the body
                                        // is not read.
                                        case 204: {//请求成功,无返回结果
                                            builder.listener.onSucceed(builder.what, null);
                                            break;
                                        }
                                        // For these codes only onResponseFinish reaches the
                                        // listener.
                                        case -1000:
                                        case 206: {//不回调结果
                                            break;
                                        }
                                        // loadFromCache returns 800 for offline reads and 304 for
                                        // reads under policy 1005, and applyCachePolicy can also
                                        // return both; all are delivered as success.
                                        case 304:
                                        case 800: {//缓存数据
                                            if (builder.listener instanceof ParsedListener) {
                                                builder.listener.onSucceed(builder.what, ByteStreamSource.getInstance().parse(_res.getBody()));
                                            } else if (builder.listener instanceof ByteListener) {
                                                builder.listener.onSucceed(builder.what, _res.getBody());
                                            } else {
                                                builder.listener.onSucceed(builder.what, new String(_res.getBody(), UTF_8));
                                            }
                                            break;
                                        }
                                        // These codes, -100, -1 and every unlisted code below all
                                        // report onFailed with the converted body and the same
                                        // message text.
                                        case 400:
                                        case 401:
                                        case 403:
                                        case 404:
                                        case 408:
                                        case 500:
                                        case 503:
                                        case -100:{//请求超时
                                            if (builder.listener instanceof ParsedListener) {
                                                builder.listener.onFailed(builder.what, code, "请求超时", ByteStreamSource.getInstance().parse(_res.getBody()));
                                            }else if(builder.listener instanceof ByteListener){
                                                builder.listener.onFailed(builder.what, code, "请求超时", _res.getBody());
                                            }else{
                                                builder.listener.onFailed(builder.what, code, "请求超时", new String(_res.getBody(), UTF_8));
                                            }
                                            break;
                                        }
                                        case -1: {
                                            if (builder.listener instanceof ParsedListener) {
                                                builder.listener.onFailed(builder.what, code, "请求超时", ByteStreamSource.getInstance().parse(_res.getBody()));
                                            }else if(builder.listener instanceof ByteListener){
                                                builder.listener.onFailed(builder.what, code, "请求超时", _res.getBody());
                                            }else{
                                                builder.listener.onFailed(builder.what, code, "请求超时", new String(_res.getBody(), UTF_8));
                                            }
                                            break;
                                        }
                                        default: {
                                            if (builder.listener instanceof ParsedListener) {
                                                builder.listener.onFailed(builder.what, code, "请求超时", ByteStreamSource.getInstance().parse(_res.getBody()));
                                            }else if(builder.listener instanceof ByteListener){
                                                builder.listener.onFailed(builder.what, code, "请求超时", _res.getBody());
                                            }else{
                                                builder.listener.onFailed(builder.what, code, "请求超时", new String(_res.getBody(), UTF_8));
                                            }
                                            break;
                                        }
                                    }
                                    // Only this task is dequeued; other queued tasks with the
                                    // same url stay in place.
                                    TaskQueue.getInstance().remove(pendingTask);
                                }else{
                                    // A null result means the worker threw, or the engine returned
                                    // null and no cache fallback applied; it is reported as code
                                    // -1 with a null body.
                                    builder.listener.onFailed(builder.what, -1, "请求超时", null);
                                }
                            }
                        }catch (Exception e){
                            // Exceptions thrown by conversion or by the listener are printed and
                            // not rethrown, so the finally block still runs.
                            e.printStackTrace();
                        }finally {
                            // onResponseFinish comes last, after onSucceed or onFailed, and runs
                            // even after an exception.
                            if (builder.listener != null) {
                                builder.listener.onResponseFinish(builder.what);
                            }
                            // The finally block dequeues the task in every case, including when
                            // there is no listener or no result.
                            TaskQueue.getInstance().remove(pendingTask);
                        }
                    }
                });

        return task;
    }

    /**
     * Runs on the calling thread and returns the body bytes, or null when the url is empty or
     * there is no response. It uses whatever options an earlier execute call has set.
     */
    public byte[] executeSync() {

        byte[] bytes = null;
        if (StringUtils2.isEmpty(builder.url)) {
            ToastUtil.showShortToast("url is null");
        } else {
            // The sync path never adds the task to the queue, so cancelByUrl and cancelByTag
            // cannot reach it; it also passes what as 0.
            Task task = new Task(builder.method, builder.url, builder.tag, 0);
            task.setParams(builder.headers);
            task.setSettings(builder.settings);
            // A cache hit returns the cached body without contacting the engine.
            Response response = loadFromCache(task);
            if (response != null) {
                bytes = response.getBody();
            } else {
                response = (task.isTerminal() ? newEngine()
                        : getEngine()).execute(task);
                response = applyCachePolicy(response, task);
                // A null response after the cache policy yields null.
                bytes = response != null ? response.getBody() : null;
            }
        }

        return bytes;
    }

    /**
     * Unlike executeAsync, this has no duplicate check and never queues the task. An empty url
     * calls onFailed at once with -1, which requires a listener, and returns null.
     */
    public Task executeWithCallback() {

        Task task = null;
        if (StringUtils2.isEmpty(builder.url)) {
            builder.listener.onFailed(builder.what, -1, "", null);
        } else {
            if (builder.settings != null && options == null) {
                options = new Options();
                options.connectTimeout = builder.settings.connectTimeout;
                options.readTimeout = builder.settings.readTimeout;
                options.retryCount = builder.settings.retryCount;
            }

            if(options == null){
                options = new Options();
            }

            task = new Task(builder.method, builder.url,
                    builder.tag, builder.what);

            if (builder.listener != null) {
                builder.listener.onRequestStart(builder.what);
                if (builder.settings != null) {
                    builder.settings.setListener(builder.listener);
                }
            }

            final Task pendingTask = task;
            SingleThreadExecutor.getInstance().executeTask(
                    new lib.core.callback.Task() {
                        @Override
                        public Object execute() {
                            // Only the settings are attached here; headers are not passed to the
                            // task.
                            pendingTask.setSettings(builder.settings);
                            Response res = loadFromCache(pendingTask);
                            // The cache is tried first; on a miss the engine's response goes
                            // through applyCachePolicy.
                            return (res == null) ?
                                    applyCachePolicy((pendingTask.isTerminal() ?
                                            newEngine() : getEngine()).execute(pendingTask),
                                            pendingTask) : res;
                        }
                    },
                    new Callback() {
                        @Override
                        public void callback(Object results) {
                            try {
                                if (builder.listener != null) {
                                    if(results != null){
                                        Response _res = (Response) results;
                                        int code = _res.getCode();
                                        switch (code) {
                                            // Every listener type receives a UTF-8 string here,
                                            // with no parsing or raw bytes.
                                            case 200: {//请求成功
                                                builder.listener.onSucceed(builder.what, new String(_res.getBody(), UTF_8));
                                                break;
                                            }
                                            case 204: {//请求成功,无返回结果
                                                builder.listener.onSucceed(builder.what, null);
                                                break;
                                            }
                                            case 304:
                                            case 800: {//缓存数据
                                                builder.listener.onSucceed(builder.what, new String(_res.getBody(), UTF_8));
                                                break;
                                            }
                                            // Codes outside the cases listed in this switch, such
                                            // as 206 or 302, reach the listener only through
                                            // onResponseFinish.
                                            case 400:
                                            case 401:
                                            case 403:
                                            case 404:
                                            case 408:
                                            case 500:
                                            case 503:
                                            case -1: {
                                                builder.listener.onFailed(builder.what, code, "", new String(_res.getBody(), UTF_8));
                                                break;
                                            }
                                            case -100: {
                                                builder.listener.onFailed(builder.what, code, "", new String(_res.getBody(), UTF_8));
                                                break;
                                            }
                                        }

                                        // Dequeues only after a result is delivered; the finally
                                        // block below does not touch the queue.
                                        TaskQueue.getInstance().remove(pendingTask);
                                    }else{
                                        builder.listener.onFailed(builder.what, -1, "", null);
                                    }
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }finally {
                                if (builder.listener != null) {
                                    builder.listener.onResponseFinish(builder.what);
                                }
                            }
                        }
                    });
        }
        return task;
    }

    /**
     * 按url从请求队列中移除
     */
    private void removeFromQueue(String url) {
        TaskQueue.getInstance().removeByUrl(url);
    }

    /**
     * 对于同一接口的当前所有http，强制中断
     */
    public static void cancelByUrl(String url) {
        LinkedList<Task> tasks = TaskQueue.getInstance().getTasks();
        // Does nothing when the queue reports no tasks.
        if (!StringUtils2.isEmpty(tasks)) {
            int count = tasks.size();
            for (int i = 0; i < count; i++) {
                Task task = tasks.get(i);
                if (url.equals(task.url())) {
                    task.cancel();
                    TaskQueue.getInstance().remove(task);
                    count = tasks.size();
                    i--;
                }
            }
        }
    }

    /**
     * 对于已绑定到某一tag的请求，针对标签，强制中断
     */
    public static void cancelByTag(Object tag) {
        LinkedList<Task> tasks = TaskQueue.getInstance().getTasks();
        if (!StringUtils2.isEmpty(tasks)) {
            int count = tasks.size();
            for (int i = 0; i < count; i++) {
                Task task = tasks.get(i);
                if (tag.equals(task.getTag())) {
                    task.cancel();
                    TaskQueue.getInstance().remove(task);
                    count = tasks.size();
                    i--;
                }
            }
        }
    }

    /**
     * 读前端缓存
     */
    private static Response loadFromCache(Task task) {
        Response response = null;
        CacheSettings settings = task.getSettings();
        if (settings != null) {
            CacheStore store = settings.getCacheStore();
            if (store != null) {
                Listener listener = settings.getListener();
                // policy 1001: read the cached data when there is no network
                if (store.supportsPolicy(1001)
                        && !DeviceInfo.isNetworkAvailable()) {
                    if(listener instanceof ParsedListener){
                        byte[] bytes = store.getBytes(store.getKey());
                        // If the stored data is empty, nothing is returned here and policy 1005 is
                        // still checked below.
                        if(!StringUtils2.isEmpty(bytes)){
                            response = new Response(task.url(), 800, bytes, null, task.what);
                            return response;
                        }
                    }else {
                        String json = store.getString(store.getKey());
                        if(!StringUtils2.isEmpty(json)){
                            response = new Response(task.url(), 800, json.getBytes(), null, task.what);
                            return response;
                        }
                    }
                }

                // policy 1005: always read the cached data
                if (store.supportsPolicy(1005)) {
                    if(listener instanceof ParsedListener){
                        byte[] bytes = store.getBytes(store.getKey());
                        // Empty stored bytes leave the response null, and the network request goes
                        // ahead.
                        response = StringUtils2.isEmpty(bytes)? null : new Response(task.url(), 304, bytes, null, task.what);
                    }else {
                        String json = store.getString(store.getKey());
                        if(!StringUtils2.isEmpty(json)){
                            response = new Response(task.url(), 304, json.getBytes(), null, task.what);
                        }
                    }
                }
            }
        }

        return response;
    }

    /**
     * 针对缓存的逻辑重组
     */
    private static Response applyCachePolicy(Response response, Task task) {
        CacheSettings settings = task.getSettings();
        if (settings != null) {
            CacheStore store = settings.getCacheStore();
            if (store != null) {
                Listener listener = settings.getListener();
                if (response != null) {
                    if (response.getCode() == 408
                            && store.supportsPolicy(1002)) {//超时读前端
                        if(listener instanceof ParsedListener){
                            // The early return skips the write step, so the cached data is not
                            // overwritten by the 408 response.
                            return new Response(task.url(), 800, store.getBytes(store.getKey()),null, task.what);
                        }else {
                            return new Response(task.url(), 800, store.getString(store.getKey()).getBytes(),null, task.what);
                        }
                    } else if (response.getCode() == 304
                            && store.supportsPolicy(1004)
                            && StringUtils2.isEmpty(response.getBody())) {
                        if(listener instanceof ParsedListener){
                            response = new Response(task.url(), 304, store.getBytes(store.getKey()),null, task.what);
                        }else {
                            response = new Response(task.url(), 304, store.getString(store.getKey()).getBytes(),null, task.what);
                        }
                    }

                    // 写前端缓存
                    if (store.shouldWrite() && !StringUtils2.isEmpty(response.getBody())) {
                        if(listener instanceof ParsedListener){
                            store.putBytes(store.getKey(),response.getBody());
                        }else {
                            store.putString(store.getKey(), new String(response.getBody(),UTF_8));
                        }
                    }
                } else {
                    // With no response and no policy 1003, null is returned unchanged.
                    if (store.supportsPolicy(1003)) {//无响应时读前端
                        if(listener instanceof ParsedListener){
                            response = new Response(task.url(), 800, store.getBytes(store.getKey()),null, task.what);
                        }else {
                            response = new Response(task.url(), 800, store.getString(store.getKey()).getBytes(),null, task.what);
                        }

                    }
                }
            }
        }

        return response;
    }

    /**
     * Holds the request configuration; all fields may stay null or zero except url, which the
     * constructor sets.
     */
    public static final class Builder {
        String url;
        Object tag;
        /**
         * Echoed back unchanged in every listener callback so the caller can tell requests apart;
         * defaults to 0.
         */
        int what;
        int method;
        Listener listener;
        Headers headers;
        CacheSettings settings;

        public Builder(String url) {
            this.url = url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setTag(Object tag) {
            this.tag = tag;
        }

        public void setWhat(int what) {
            this.what = what;
        }

        public void setListener(Listener listener) {
            this.listener = listener;
        }

        public void setMethod(int method) {
            this.method = method;
        }

        public void setSettings(CacheSettings settings) {
            this.settings = settings;
        }

        public void setHeaders(Headers headers) {
            this.headers = headers;
        }

        /**
         * Returns a new HttpRequest that shares this Builder rather than a snapshot of it.
         */
        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}
