/*
 * Holds the connection state shared by socket implementations and passes each state change on to a
 * SocketListener. connect submits a task to a single-thread executor; the task marks the socket
 * CONNECTING and then runs the subclass's handleSocketEvents. Subclasses report progress back
 * through the handle* methods, which update the volatile state and call the listener. write queues
 * data in sendingQueue under sendingQueueSelectorSynchronizer and calls notifyWrite so the
 * subclass can send it. close marks CLOSED_LOCALLY before calling closeConnection, so the later
 * handleClosed can tell a local close from a remote one.
 */
package com.calmebex.moumou.core.socket;

import com.calmebex.moumou.core.thread.NamedThreadFactory;
import com.calmebex.moumou.utils.CommonUtils;
import com.calmebex.moumou.utils.LogUtils;

import java.util.concurrent.BlockingDeque;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * socket基类
 */
public abstract class AbstractSocket implements NioSocket {

    private static final String THREAD_NAME_PREFIX = "NioSocket";
    private static final NamedThreadFactory THREAD_FACTORY = new NamedThreadFactory(THREAD_NAME_PREFIX);
    /**
     * A single thread, so connection tasks run one after another. The factory is static, so thread
     * numbers are shared by every instance, e.g. NioSocket-0, then NioSocket-1.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(THREAD_FACTORY);
    private final SocketListener listener;
    /**
     * Task from the latest connect call; the next connect cancels and replaces it.
     */
    private Future connectingFuture;

    protected final BlockingDeque<byte[]> sendingQueue = new LinkedBlockingDeque<byte[]>();

    protected String host;
    protected int port;
    /**
     * 连接超时时间为15秒
     */
    protected static final long TIMEOUT_OF_CONNECTION = 15000;

    /**
     * 同步锁
     */
    protected final Object sendingQueueSelectorSynchronizer = new Object();

    /**
     * volatile because the connection task's thread writes it while callers of write and
     * isConnected read it.
     */
    protected volatile State state = State.NOT_STARTED;


    /**
     * 设置监听类
     */
    public AbstractSocket(final SocketListener listener) {
        this.listener = listener;
    }

    @Override
    public void cleanup() {
        // Leaves CLOSED_LOCALLY in place, so handleClosed, which calls cleanup first, can still
        // see that the close was local.
        if (state != State.CLOSED_LOCALLY) {
            setState(State.NOT_STARTED);//设置状态为未连接
        }
        sendingQueue.clear();
        host = null;
        port = 0;
    }

    @Override
    public void close() {
        LogUtils.log("AbstractSocket close");
        // Set before closeConnection so that a handleClosed caused by this close reports onClosed
        // rather than onClosedByRemote.
        setState(State.CLOSED_LOCALLY);
        closeConnection();
    }

    @Override
    public void connect(final String host, final int port, final String username, final String password) {
        // Ignored while CONNECTING or CONNECTED; allowed from NOT_STARTED and CLOSED_LOCALLY.
        if (isConnectable()) {
            this.host = host;
            this.port = port;

            // Stops any earlier task that is still queued or running before the new one is
            // submitted.
            cancelConnection();
            // 启动子线程连接
            connectingFuture = executor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        handleConnecting(AbstractSocket.this);
                    } catch (final Throwable e) {
                    }
                    // Runs even when handleConnecting or its listener throws, because that
                    // exception is caught above.
                    handleSocketEvents(host, port, username, password);
                }
            });
        }
    }

    /**
     * 取消连接
     */
    protected void cancelConnection() {
        if (connectingFuture != null) {
            // true interrupts the executor thread if the task is already running.
            connectingFuture.cancel(true);
            connectingFuture = null;
        }
    }

    /**
     * 是否可以连接
     */
    @Override
    public boolean isConnectable() {
        return !(state == State.CONNECTING || state == State.CONNECTED);
    }

    /**
     * 是否已经连接
     */
    @Override
    public boolean isConnected() {
        return state == State.CONNECTED;
    }

    /**
     * 写数据
     */
    @Override
    public void write(final byte[] bytes) {
        if (bytes == null) return;
        // Bytes written in any other state are dropped without notice.
        if (state == State.CONNECTED) {
            try {
                processOutgoingBytes(bytes);
                if (!(CommonUtils.isEmpty(bytes))) {
                    synchronized (sendingQueueSelectorSynchronizer) { //同步锁
                        sendingQueue.add(bytes);
                        notifyWrite();

                    }
                }
            } catch (final Exception e) {
            }
        }
    }

    protected void handleClosed(final NioSocket nioSocket) {
        cleanup();

        // cleanup has reset every other state to NOT_STARTED, so only a close started through
        // close() takes this branch.
        if (state == State.CLOSED_LOCALLY) {
            // This close is requested locally
            listener.onClosed(nioSocket);//socket主动关闭
        } else {
            // This close is requested remotely
            setState(State.NOT_STARTED);//设置状态为未连接
            listener.onClosedByRemote(nioSocket);//socket被动关闭
        }
    }

    protected void handleConnectFailed(final NioSocket nioSocket) {
        cleanup();
        listener.onConnectFailed(nioSocket);//连接失败
    }

    protected void handleConnected(final NioSocket nioSocket) {
        setState(State.CONNECTED);
        // Each connection starts with an empty send queue.
        sendingQueue.clear();//清除发送队列
        listener.onConnected(nioSocket);//连接成功
    }

    protected void handleConnecting(final NioSocket nioSocket) {
        setState(State.CONNECTING);
        listener.onConnecting(nioSocket);//进行连接
    }

    protected void handleDataReceived(final NioSocket nioSocket, final byte[] bytes) {
        try {
            // Subclasses may decode here. A null or empty result is not delivered, and exceptions
            // are logged instead of reaching the caller.
            final byte[] data = processIncomingBytes(bytes);
            if (!CommonUtils.isEmpty(data)) {
                listener.onData(nioSocket, data);
            }
        } catch (final Exception e) {
            LogUtils.log("handleDataReceived error: " + e);
        }
    }

    protected void handleDataReceived(final NioSocket nioSocket, final Object object) {
        try {
            final Object data = processIncomingObject(object);
            if (data != null) {
                listener.onData(nioSocket, data);
            }
        } catch (final Exception e) {
        }
    }

    /**
     * These default hooks return their input unchanged; subclasses override them to transform
     * traffic in either direction.
     */
    protected byte[] processIncomingBytes(final byte[] bytes) throws Exception {
        return bytes;
    }

    protected Object processIncomingObject(final Object object) throws Exception {
        return object;
    }

    protected byte[] processOutgoingBytes(final byte[] bytes) throws Exception {
        return bytes;
    }

    protected Object processOutgoingObject(final Object object) throws Exception {
        return object;
    }

    /**
     * Called on the executor thread after the state is CONNECTING, with the arguments given to
     * connect.
     */
    protected abstract void handleSocketEvents(String host, int port, String username, String password);

    protected abstract void closeConnection();

    /**
     * Called after bytes are added to sendingQueue, while sendingQueueSelectorSynchronizer is
     * held.
     */
    protected abstract void notifyWrite();

    protected void setState(final State state) {
        if (state == State.NOT_STARTED) {
            // Only changes to NOT_STARTED are logged.
            LogUtils.log("State" + state);
        }
        this.state = state;
    }

    /**
     * 状态
     */
    public enum State {
        NOT_STARTED, CONNECTING, CONNECTED, CLOSED_LOCALLY//启动未连接, 连接中, 连接成功, 主动被关闭
    }
}
