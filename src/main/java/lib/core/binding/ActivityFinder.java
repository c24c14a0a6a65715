/*
 * Finder that casts the root to Activity and looks the id up there.
 */
package lib.core.binding;

import android.app.Activity;
import android.view.View;

public class ActivityFinder implements Finder {

    @Override
    public View findView(Object root, int id) {
        return ((Activity) root).findViewById(id);
    }
}
