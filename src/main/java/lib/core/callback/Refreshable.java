/*
 * Single-method contract for anything that can refresh itself.
 */
package lib.core.callback;

public interface Refreshable {
    void refresh();
}
