/*
 * Builds its whole layout in code: a white column holding a scrolling list of text lines above one
 * full-width button. setItems replaces the lines. setOkButton sets the button's text and a handler
 * that runs the given listener and then closes the dialog. Until setOkButton is called, the button
 * has no text and only closes the dialog.
 */
package com.calmebex.market.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calmebex.market.shopcart.bean.ErrorListItem;

import java.util.List;

/**
 * The list of products that can't be bought as they are (name and reason on each line), with one
 * button that closes it.
 */
public class ListDialog extends Dialog {

    private final LinearLayout itemLayout;
    private final Button okButton;

    public ListDialog(Context context) {
        super(context);
        // Must come before setContentView; Android rejects window features requested after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // 16dp on three sides and half that at the bottom, below the button.
        root.setPadding(padding, padding, padding, padding / 2);
        ScrollView scroll = new ScrollView(context);
        itemLayout = new LinearLayout(context);
        itemLayout.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(itemLayout);
        // Zero height with weight 1 makes the list take the room the button leaves, so a long list
        // scrolls while the button stays in view.
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        okButton = new Button(context);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(okButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    public void setItems(List<ErrorListItem> items) {
        // Lines from an earlier call are cleared first.
        itemLayout.removeAllViews();
        for (ErrorListItem item : items) {
            TextView line = new TextView(getContext());
            line.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            line.setTextColor(Color.DKGRAY);
            // A null reason leaves just the name and two spaces.
            line.setText(item.getSm_name() + "  " + (item.getError_desc() == null ? "" : item.getError_desc()));
            itemLayout.addView(line);
        }
    }

    /** The button's text; a click tells listener (when given) and closes the dialog. */
    public void setOkButton(String text, final View.OnClickListener listener) {
        okButton.setText(text);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs before the dialog is dismissed.
                if (listener != null) {
                    listener.onClick(v);
                }
                dismiss();
            }
        });
    }
}
