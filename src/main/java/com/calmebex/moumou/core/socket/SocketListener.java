/*
 * Callbacks for a socket's lifecycle events and incoming data. Each receives the socket, and data
 * arrives either as bytes or as an object.
 */
package com.calmebex.moumou.core.socket;

/**
 * socket监听器
 *
 */
public interface SocketListener {

    public void onConnected(NioSocket nioSocket);

    public void onConnecting(NioSocket nioSocket);

    public void onConnectFailed(NioSocket nioSocket);

    public void onClosedByRemote(NioSocket nioSocket);

    public void onClosed(NioSocket nioSocket);

    public void onData(NioSocket nioSocket, byte[] data);

    public void onData(NioSocket nioSocket, Object object);
}
