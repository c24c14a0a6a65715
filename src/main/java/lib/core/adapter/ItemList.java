package lib.core.adapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lib.core.recycler.RecyclerItem;

/**
 * The rows of an adapter in display order; a row may be added under a group (e.g. an order id)
 * so that the rows of a group can be found or removed together.
 */
public class ItemList {

    private final ArrayList<RecyclerItem> items = new ArrayList<RecyclerItem>();
    private final HashMap<String, List<RecyclerItem>> groups = new HashMap<String, List<RecyclerItem>>();

    public int getCount() {
        return items.size();
    }

    /** The row at the position, or null when there is none there. */
    public RecyclerItem get(int position) {
        return position < 0 || position >= items.size() ? null : items.get(position);
    }

    /** The last row, or null when there is none. */
    public RecyclerItem getLast() {
        return items.isEmpty() ? null : items.get(items.size() - 1);
    }

    public void add(RecyclerItem item) {
        items.add(item);
    }

    public void add(String group, RecyclerItem item) {
        items.add(item);
        List<RecyclerItem> members = groups.get(group);
        if (members == null) {
            members = new ArrayList<RecyclerItem>();
            groups.put(group, members);
        }
        members.add(item);
    }

    /** The rows added under the group, in order; null when there are none. */
    public List<RecyclerItem> getItems(String group) {
        return groups.get(group);
    }

    public void removeItems(String group) {
        List<RecyclerItem> members = groups.remove(group);
        if (members != null) {
            items.removeAll(members);
        }
    }

    public void remove(RecyclerItem item) {
        items.remove(item);
        for (List<RecyclerItem> members : groups.values()) {
            members.remove(item);
        }
    }

    public void removeAt(int position) {
        remove(items.get(position));
    }

    /** Drops the last row; nothing when the list is empty. */
    public void removeLast() {
        if (!items.isEmpty()) {
            removeAt(items.size() - 1);
        }
    }

    public void clear() {
        items.clear();
        groups.clear();
    }
}
