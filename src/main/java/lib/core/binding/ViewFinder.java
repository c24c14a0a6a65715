/*
 * Finder that casts the root to View and looks the id up below it.
 */
package lib.core.binding;

import android.view.View;

public class ViewFinder implements Finder {

    @Override
    public View findView(Object root, int id) {
        return ((View) root).findViewById(id);
    }
}
