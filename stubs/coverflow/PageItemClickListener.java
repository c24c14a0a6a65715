// Replacement for the cover-flow pager's item click listener.
package coverflow;

import android.view.View;

public interface PageItemClickListener {
    void onItemClick(View view, int position);
}
