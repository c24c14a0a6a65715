/*
 * Operations a socket offers its callers: connect, queue bytes to write, close, reset, and query
 * the connection state.
 */
package com.calmebex.moumou.core.socket;

/**
 * socket 接口
 *
 */
public interface NioSocket {

    public void connect(String server, int port, String username, String password);

    public void write(byte[] bytes);

    public void close();

    public void cleanup();

    public boolean isConnectable();

    public boolean isConnected();
}
