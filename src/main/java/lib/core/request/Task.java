package lib.core.request;

import lib.core.request.base.Call;

/**
 * 请求对象
 */
public class Task {
    private Object tag;
    private Headers params;
    private CacheSettings state;
    private Call call; // 请求
    public int type; // 请求类型。


    // 请求地址。
    private String url;
    // 标记。
    public int what;
    // 请求参数。
    private Object body;


    public Task(int type, String url, Object body, int what) {
        this.type = type;
        this.url = url;
        this.what = what;
        this.body = body;
    }




    public String url() {
        return url;
    }

    public int getType() {
        return type;
    }

    public Object getBody() {
        return body;
    }

    /**
     * Returns false until setSettings is called. After that it is true if any one of the four flags
     * is set.
     */
    public boolean isTerminal() {
        return state != null && (state.isGzipEnabled() || state.isCacheEnabled()
                || state.isForceRefresh() || state.isMock());
    }

    public Headers getParams() {
        return params;
    }

    public void setParams(Headers params) {
        this.params = params;
    }

    public CacheSettings getSettings() {
        return state;
    }

    public void setSettings(CacheSettings state) {
        this.state = state;
    }

    public void setCall(Call call) {
        this.call = call;
    }

    /**
     * Does nothing before setCall, and skips a call that is already canceled, so calling this more
     * than once is harmless.
     */
    public void cancel() {
        // 判断是否已经取消。
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
    }

    /**
     * Returns true if this call has been canceled.
     */
    public boolean isCanceled() {
        // Both this and isExecuting report false until setCall has been given a call.
        return call != null ? call.isCanceled() : false;
    }

    /**
     * Returns true if this call has been executed.
     */
    public boolean isExecuting() {
        return call != null ? call.isExecuted() : false;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
