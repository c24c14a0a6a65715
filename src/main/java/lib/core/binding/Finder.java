/*
 * Looks up a view by id in a root whose type each implementation fixes.
 */
package lib.core.binding;

import android.view.View;

public interface Finder {
    View findView(Object root, int id);
}
