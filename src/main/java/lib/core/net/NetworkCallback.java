package lib.core.net;

import lib.core.request.SimpleHttpListener;

/**
 * A request listener under the name these callers use: SimpleHttpListener's empty callbacks.
 */
public class NetworkCallback<T> extends SimpleHttpListener<T> {
}
