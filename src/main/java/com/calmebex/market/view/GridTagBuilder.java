package com.calmebex.market.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Lays text tags out in rows of four equal cells inside a vertical container (e.g. the similar
 * keywords of a search), each cell a one-line TextView, optionally framed, with a gap between
 * cells and rows.
 */
public class GridTagBuilder {

    private static final int COLUMNS = 4;

    private final Context context;
    private final LinearLayout container;
    private final boolean framed;
    private final int gap;
    private LinearLayout currentRow;

    /** gapDp: the room between two cells and between two rows, in dp. */
    public GridTagBuilder(Context context, LinearLayout container, boolean framed, int gapDp) {
        this.context = context;
        this.container = container;
        this.framed = framed;
        this.gap = (int) (gapDp * context.getResources().getDisplayMetrics().density);
        container.setOrientation(LinearLayout.VERTICAL);
    }

    /** Adds a cell with an optional icon left of the text; an empty text makes a blank cell. */
    public void addItem(Drawable icon, String text, Object tag, View.OnClickListener listener, boolean selected) {
        if (currentRow == null || currentRow.getChildCount() == COLUMNS) {
            currentRow = new LinearLayout(context);
            currentRow.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            rowParams.topMargin = container.getChildCount() == 0 ? 0 : gap;
            container.addView(currentRow, rowParams);
        }
        TextView cell = new TextView(context);
        cell.setGravity(Gravity.CENTER);
        cell.setSingleLine(true);
        cell.setEllipsize(TextUtils.TruncateAt.END);
        cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        int padding = gap / 2;
        cell.setPadding(padding, padding, padding, padding);
        cell.setText(text);
        cell.setTag(tag);
        cell.setSelected(selected);
        boolean blank = TextUtils.isEmpty(text);
        if (icon != null) {
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
            cell.setCompoundDrawables(icon, null, null, null);
        }
        if (framed && !blank) {
            GradientDrawable frame = new GradientDrawable();
            frame.setColor(Color.WHITE);
            frame.setStroke(1, Color.LTGRAY);
            frame.setCornerRadius(2 * context.getResources().getDisplayMetrics().density);
            cell.setBackgroundDrawable(frame);
        }
        if (listener != null && !blank) {
            cell.setOnClickListener(listener);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        params.leftMargin = currentRow.getChildCount() == 0 ? 0 : gap;
        currentRow.addView(cell, params);

    }
}
