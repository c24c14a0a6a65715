package lib.core.request;

/**
 * A request listener under the name these callers use: SimpleHttpListener's empty callbacks.
 */
public class RequestListener<T> extends SimpleHttpListener<T> {
}
