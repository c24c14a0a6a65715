/*
 * Public mutable request options: primary and backup input streams, cache flag, label, three
 * timeouts defaulting to 10, retry count 5, keep-alive 45.
 */
package lib.core.request;

import java.io.InputStream;

/**
 * 选项
 */
public class Options {

    public InputStream[] streams;
    public InputStream[] backupStreams;
    public boolean useCache;
    public String label;
    public long connectTimeout = 10L;       // 连接超时时间。
    public long readTimeout = 10L;          // 读取超时时间。
    public long writeTimeout = 10L;         // 写入超时时间。
    public int retryCount = 5;              // 重传次数。
    public int keepAliveSeconds = 45;       // 长连接保持时间。

}
