/*
 * Ordered list of rows with a uuid index used to refuse duplicates. A row whose uuid is already
 * present is skipped silently on add. A row with a null uuid is always accepted and never indexed.
 * Lookups by uuid scan the list in order, so the map serves only the duplicate checks, and every
 * removal path updates both structures.
 */
package com.calmebex.market.common;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class ItemList {
    private final List<BaseRow<?>> rows = new ArrayList();
    /**
     * ConcurrentHashMap rejects null keys, which is why each add checks the uuid for null before
     * using the map.
     */
    private final ConcurrentHashMap<String, BaseRow<?>> rowsByUuid = new ConcurrentHashMap<>();

    public ItemList() {
    }

    /**
     * 根据索引获取Row实例
     */
    public BaseRow<?> getRow(int index) {
        // Out-of-range indexes, including the -1 that getIndex returns, give null instead of
        // throwing.
        if (index >= 0 && index < getCount()) {
            return rows.get(index);
        }
        return null;
    }

    /**
     * 根据uuid获取row实例
     */
    public BaseRow<?> getRowByUuid(String uuid) {
        return getRow(getIndex(uuid));
    }

    public BaseRow<?> getLastRow() {
        int index = getCount() - 1;
        return index >= 0 ? getRow(index) : null;
    }

    public int getIndex(String uuid) {
        for (int i = 0; i < getCount(); i++) {
            // A null uuid never matches, so the result is -1.
            if (uuid != null && uuid.equals(getRow(i).getUuid())) {
                return i;
            }
        }
        return -1;
    }

    public int getCount() {
        return rows.size();
    }

    public boolean isEmpty() {
        return rows.isEmpty();
    }

    public void addFirst(BaseRow<?> row) {
        // Returns nothing, so a caller cannot tell that a duplicate was skipped.
        if (row != null && (row.getUuid() == null || !rowsByUuid.containsKey(row.getUuid()))) {
            if (row.getUuid() != null)
                rowsByUuid.put(row.getUuid(), row);
            rows.add(0, row);
        }
    }

    public void addAt(int i, BaseRow<?> row) {
        if (row != null && (row.getUuid() == null || !rowsByUuid.containsKey(row.getUuid()))) {
            if (row.getUuid() != null)
                rowsByUuid.put(row.getUuid(), row);
            // ArrayList.add throws if i lies outside 0 to the current count.
            rows.add(i, row);
        }
    }

    public int addRow(BaseRow<?> row) {
        int pos = -1;
        if (row != null && row != null) {
            // A duplicate uuid gives -1, the same result as a null row.
            if (row.getUuid() != null && rowsByUuid.containsKey(row.getUuid())) {
                Log.d("TAG", " ******* pos" + pos);
                return pos;
            }

            if (row.getUuid() != null)
                rowsByUuid.put(row.getUuid(), row);
            rows.add(row);
            // The new index: appending to a list of two rows returns 2.
            pos = rows.size() - 1;
        }
        return pos;
    }

    public void prependRows(List<BaseRow<?>> rowList) {
        if (rowList != null) {
            // Walking backwards with addFirst keeps the given order. Prepending [A,B,C] to [X]
            // yields [A,B,C,X].
            for (int i = rowList.size() - 1; i >= 0; i--) {
                addFirst(rowList.get(i));
            }
        }
    }

    public void appendRows(List<BaseRow<?>> rowList) {
        if (rowList != null) {
            for (int i = 0; i < rowList.size(); i++) {
                addRow(rowList.get(i));
            }
        }
    }

    public void removeRow(BaseRow<?> target) {
        if (target == null)
            return;
        for (Iterator<BaseRow<?>> iterator = rows.iterator(); iterator.hasNext(); ) {
            BaseRow<?> row = iterator.next();
            // Matching is by uuid only, so a target with a null uuid removes nothing. The loop
            // breaks right after removing, which keeps the iterator from failing.
            String targetUuid = target.getUuid();
            if (targetUuid != null && targetUuid.equals(row.getUuid())) {
                rows.remove(row);
                rowsByUuid.remove(targetUuid);
                break;
            }
        }
    }

    public void removeRowAt(int index) {
        // Throws for an index outside the list.
        BaseRow<?> row = rows.remove(index);
        if (row != null && row.getUuid() != null)
            rowsByUuid.remove(row.getUuid());
    }

    public void removeRowByUuid(String uuid) {
        int index = getIndex(uuid);
        if (index >= 0) {
            removeRowAt(index);
        }
    }

    public void removeLastRow() {
        int index = getCount() - 1;
        if (index >= 0) {
            removeRowAt(index);
        }
    }

    public void clear() {
        rows.clear();
        rowsByUuid.clear();
    }
}
