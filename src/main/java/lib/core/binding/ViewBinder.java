/*
 * Per-class binder loaded by Injector: bind fills target fields through a Finder, and unbind
 * releases them.
 */
package lib.core.binding;

public interface ViewBinder<T> {
    void bind(T target, Object object, Finder finder);

    void unbind(T target);
}
