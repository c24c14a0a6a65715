/*
 * attachMenu installs a long-click listener, and each long press builds a fresh horizontal row of
 * white text items in a focusable PopupWindow placed above the target. Tapping an item dismisses
 * the popup and then reports the item's position and the target's id to the listener.
 * createBackground makes a rounded drawable that setLinkBackground can supply to later menus.
 */
package com.calmebex.moumou.main.chat.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * A small menu (e.g. "copy") that pops up over a chat text when it is long-pressed.
 */
public class ChatTextLinker {

    public interface LinkClickListener {
        /**
         * index is the menu item's position, what the long-pressed view's id.
         */
        void onLinkClick(View v, int index, int what);
    }

    /**
     * Read each time a menu is built, so a background set after attachMenu still applies to the
     * next long press; null leaves the row without a background.
     */
    private Drawable linkBackground;

    public void attachMenu(final Context context, final TextView target, final List<String> items,
                           final LinkClickListener listener) {
        target.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showMenu(context, target, items, listener);
                return true;
            }
        });
    }

    private void showMenu(Context context, final TextView target, List<String> items, final LinkClickListener listener) {
        LinearLayout menu = new LinearLayout(context);
        menu.setOrientation(LinearLayout.HORIZONTAL);
        if (linkBackground != null) {
            menu.setBackgroundDrawable(linkBackground);
        }
        // The last argument makes the popup focusable, so it takes touches and the back key while
        // it is open.
        final PopupWindow popup = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        int padding = dpToPx(8);
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            TextView item = new TextView(context);
            item.setText(items.get(i));
            item.setTextColor(Color.WHITE);
            item.setPadding(padding, padding, padding, padding);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    if (listener != null) {
                        listener.onLinkClick(target, index, target.getId());
                    }
                }
            });
            menu.addView(item);
        }
        popup.setOutsideTouchable(true);
        // The y offset moves the popup from below the target up past its top and 40 dp further; at
        // density 2 with a 60 px target that is -60 - 80 = -140 px.
        popup.showAsDropDown(target, 0, -target.getHeight() - dpToPx(40));
    }

    /**
     * A rounded, filled background with the given corner radius and padding in pixels.
     */
    public Drawable createBackground(int cornerRadius, final int padding, int color) {
        // getPadding is overridden so a view using this drawable as background pads its content by
        // the given pixels on all four sides.
        GradientDrawable drawable = new GradientDrawable() {
            @Override
            public boolean getPadding(android.graphics.Rect rect) {
                rect.set(padding, padding, padding, padding);
                return true;
            }
        };
        drawable.setCornerRadius(cornerRadius);
        drawable.setColor(color);
        return drawable;
    }

    public void setLinkBackground(Drawable background) {
        this.linkBackground = background;
    }

    public int dpToPx(int dp) {
        // Uses the system display density, not the context's, and rounds to nearest; at density
        // 1.5, 8 dp gives 12 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
