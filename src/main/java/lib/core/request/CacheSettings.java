/*
 * Holds per-request switches that HttpEngine.applyInterceptors reads when it builds a task's
 * client. cacheEnabled together with a non-null listener adds the progress interceptor,
 * gzipEnabled adds request compression, and mock adds an interceptor that answers from bundled
 * assets through loadMockResponse. Every field starts as false or null, so a fresh instance adds
 * none of these.
 */
package lib.core.request;

import java.util.List;

import lib.core.request.base.Listener;
import lib.core.util.FileUtil;
import okhttp3.HttpUrl;

/**
 * 网络配置
 */
public class CacheSettings extends Options {

    /**
     * 是否强制刷新（忽略缓存，默认false)
     */
    private boolean forceRefresh;

    /**
     * 是否开启缓存（默认不开启）
     */
    private boolean cacheEnabled;

    /**
     * 是否mock（默认不开启）
     */
    private boolean mock;

    /**
     * 是否请求gzip压缩(默认不开启)
     */
    public boolean gzipEnabled;

    /**
     * 缓存配置
     */
    private CacheStore mockData;

    /**
     * 事件监听器
     */
    private Listener listener;

    public boolean isForceRefresh() {
        return forceRefresh;
    }

    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public boolean isMock() {
        return mock;
    }

    public void setMock(boolean mock) {
        this.mock = mock;
    }

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public boolean isGzipEnabled() {
        return gzipEnabled;
    }

    /**
     * gzipEnabled is also public, so it can be set without this setter.
     */
    public void setGzipEnabled(boolean gzipEnabled) {
        this.gzipEnabled = gzipEnabled;
    }

    /**
     * Returns the object stored by setMockData; both names refer to the same field.
     */
    public CacheStore getCacheStore() {
        return mockData;
    }

    public void setMockData(CacheStore mockData) {
        this.mockData = mockData;
    }

    /**
     * Picks the second-to-last entry of url.pathSegments() as the mock file name. For [api, user, info] it
     * reads the asset mock/user. Fewer than two entries throws IndexOutOfBoundsException.
     */
    public String loadMockResponse(HttpUrl url) {
        // 取倒数第二个路径段作为 mock 文件名
        List<String> pathSegmentStr = url.pathSegments();
        String xtra = pathSegmentStr.get(pathSegmentStr.size() - 2);
        String fileName = "mock/" + xtra;
        // The asset text is returned unchanged, and MockInterceptor sends it as a 200 body
        // whatever HTTP method the request used.
        return FileUtil.getInstance().readAsset(fileName);
    }
}
