package lib.core.adapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * One row of a RowAdapter (a list view adapter): its view type and its view.
 */
public abstract class AdapterRow {

    public abstract int getViewType();

    public abstract View getView(int position, View convertView, ViewGroup container);
}
