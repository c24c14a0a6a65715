/*
 * Holds the state every footprint list row shares: the Android context, an edit-mode flag, a
 * checked flag and a set of selected item sequence ids, plus a Type enum whose integer values the
 * subclasses return as their item type.
 */
package com.calmebex.market.account.adapter.row;

import android.content.Context;

import com.torsano.lib.core.c.ViewItem;

import java.util.HashSet;
import java.util.Set;

public abstract class BaseFootprintRow extends ViewItem {
    public Context mContext;

    public boolean isChecked;
    /**
     * Holds sequence ids; content rows test membership to tick their checkbox, date rows to decide
     * whether a whole day is selected.
     */
    public Set<String> selectedSeqs = new HashSet<String>();

    public boolean editMode;

    public enum Type {
        UNKNOWN(0),
        HEADER(1),
        CONTENT(2);

        private final int value;

        Type(int value) {
            this.value = value;
        }

        /**
         * Linear scan over the constants; an unmatched value such as 5 gives UNKNOWN, never null.
         */
        public static Type fromValue(int value) {
            for (Type t : Type.values()) {
                if (t.getValue() == value) {
                    return t;
                }
            }
            return UNKNOWN;
        }

        public int getValue() {
            return value;
        }
    }


    public BaseFootprintRow(Context context) {
        this.mContext = context;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public Set<String> getSelectedSeqs() {
        return selectedSeqs;
    }

    /**
     * Keeps the given set itself, with no copy, so later changes made through that reference show
     * up in this row's checks.
     */
    public void setSelectedSeqs(Set<String> selectedSeqs) {
        this.selectedSeqs = selectedSeqs;
    }
}
