package lib.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * A list view adapter over rows of several kinds; each row gives its view type (0 to
 * getRowTypeCount() - 1) and its view.
 */
public abstract class RowAdapter extends BaseAdapter {

    protected final Context mContext;
    protected final ArrayList<AdapterRow> rowList = new ArrayList<AdapterRow>();

    public RowAdapter(Context context) {
        this.mContext = context;
    }

    /** How many view types the rows use. */
    protected abstract int getRowTypeCount();

    @Override
    public int getCount() {
        return rowList.size();
    }

    @Override
    public Object getItem(int position) {
        return rowList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return getRowTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return rowList.get(position).getViewType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return rowList.get(position).getView(position, convertView, parent);
    }
}
