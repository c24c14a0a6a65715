package com.wellavia.net.future;

/**
 * A request in flight that its response can cancel.
 */
public interface CancellableFuture {

    boolean cancel();
}
