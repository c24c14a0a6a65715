/*
 * Base for one list row bound to a model of type T. The adapter asks the row for a view type,
 * which is taken from the model, and for a bound view. The row also carries per-row edit state: an
 * edit-mode flag, a checked flag and a set of EditInfo entries. Screen density and width are
 * shared by all rows through static caches that are filled lazily.
 */
package com.calmebex.market.common;

import android.content.Context;
import android.view.View;

import com.calmebex.market.application.FNApplication;
import com.calmebex.market.shopcart.bean.EditInfo;
import com.calmebex.market.utils.Utils;

import java.util.HashSet;
import java.util.Set;

public abstract class BaseRow<T extends RowModel> {
    public static final int NO_ID = -1;

    /**
     * -1 means not yet read. The first dpToPx call fills it from the application context, and
     * later calls from any row reuse it.
     */
    static float density = -1;
    static int cachedScreenWidth = -1;
    protected Context context;
    protected boolean editMode;

    public BaseRow(Context context, T model) {
        editMode = false;
        checked = false;
        editInfos = new HashSet<>();
        this.model = null;
        setModel(model);
        setContext(context);
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public abstract View bindView(View view, int position, Context context);

    public void setModel(T model) {
        this.model = model;
    }

    public T getModel() {
        return model;
    }

    /**
     * Rows that keep this null default are never deduplicated or found by uuid in ItemList.
     */
    public String getUuid() {
        return null;
    }

    public int getViewType() {
        // A row without a model reports view type 0.
        return getModel() != null ? getModel().getType() : 0;
    }

    public static int dpToPx(int dp) {
        if (density == -1) {
            density = Utils.getDensity(FNApplication.getContext());
        }
        // The result is truncated, not rounded: 10 dp at density 2.75 gives 27.5, which becomes
        // 27.
        return (int) (dp * density);
    }

    protected int getScreenWidth() {
        // Read once from the application context and then shared by every row.
        if (cachedScreenWidth == -1) {
            cachedScreenWidth = Utils.getScreenWidthPx(FNApplication.getContext());
        }

        return cachedScreenWidth;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public Set<EditInfo> getEditInfos() {
        return editInfos;
    }

    public void setEditInfos(Set<EditInfo> editInfos) {
        this.editInfos = editInfos;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    protected boolean checked;
    protected Set<EditInfo> editInfos;
    private T model;
}
