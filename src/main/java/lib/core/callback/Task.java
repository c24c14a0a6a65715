/*
 * Unit of work whose execute method runs it, returning a result.
 */
package lib.core.callback;

public interface Task {
    Object execute();
}
