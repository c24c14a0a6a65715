/*
 * Shows up to three first-level categories side by side in one row, each slot with a title and an
 * icon. The holder finds the three slots once and sizes every icon as a square from the screen
 * width. Each bind hides all slots, then shows and fills one slot per list entry in order, so
 * slots beyond the list stay hidden. A tap on a slot passes that slot's category to the listener
 * when one is set.
 */
package com.rt.market.fresh.category.adapter2;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rt.market.fresh.category.bean.NewFirstCategory;
import com.rt.market.fresh.category.callback.CategoryListener;

import java.util.ArrayList;

import lib.core.util.AppContext;
import lib.core.util.ByteStreamSource;
import lib.ui.R;

/**
 * @描述 一级菜单
 */

public class FirstCategoryAdapter extends CategoryBaseAdapter {

    /**
     * Entry i fills slot i; the holder has three slots.
     */
    private ArrayList<NewFirstCategory> mList;

    public FirstCategoryAdapter(Context context, CategoryListener listener, ArrayList<NewFirstCategory> list) {
        super(context, listener);
        this.mList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflating with no parent means the root's layout_ attributes from the XML are not
        // applied.
        View view = View.inflate(parent.getContext(), R.layout.category_first_item, null);
        return new FirstCategoryHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FirstCategoryHolder category = (FirstCategoryHolder) holder;
        try {
            // Hiding every slot first clears what a recycled holder showed before, so a shorter
            // list leaves no stale slots visible.
            for (int i = 0; i < 3; i++) {
                category.mItemLayouts[i].setVisibility(View.GONE);
            }
            if (mList != null) {
                int size = mList.size();
                // The holder has three slots, so a list longer than three reaches an index past
                // the arrays, and the catch below logs that after the first three are filled.
                for (int i = 0; i < size; i++) {
                    // Declared final so the anonymous click listener can capture this entry.
                    final NewFirstCategory bean = mList.get(i);
                    category.mItemLayouts[i].setVisibility(View.VISIBLE);
                    category.mTitles[i].setText(bean.categoryName);
                    // The icon is optional; when it is null the slot's image is cleared.
                    if (bean.icon != null) {
                        category.mIcons[i].setImageURI(Uri.parse(bean.icon));
                    } else {
                        category.mIcons[i].setImageURI((Uri) null);
                    }
                    category.mItemLayouts[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mListener != null) {
                                mListener.onCategoryClick(bean);
                            }
                        }
                    });
                    // Slots after the first get a left padding from dp2px(mContext, 47); the first
                    // slot keeps its padding from the layout.
                    if (i > 0) {
                        category.mItemLayouts[i].setPadding(ByteStreamSource.getInstance().dp2px(mContext, 47), 0, 0, 0);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getViewType() {
        return TYPE_FIRST_CATEGORY;
    }

    public class FirstCategoryHolder extends RecyclerView.ViewHolder {
        public LinearLayout[] mItemLayouts = new LinearLayout[3];
        public TextView[] mTitles = new TextView[3];
        public SimpleDraweeView[] mIcons = new SimpleDraweeView[3];

        public FirstCategoryHolder(View itemView) {
            super(itemView);
            // Starts at 0, so if reading the display metrics fails, the icon width below is
            // computed from 0 and turns negative.
            int width = 0;
            try {
                DisplayMetrics metrics = new DisplayMetrics();
                ((WindowManager) AppContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
                width = metrics.widthPixels;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Screen width minus dp2px(mContext, 164), split three ways; for example a 1080-pixel
            // width and a result of 492 from dp2px gives (1080 - 492) / 3 = 196 pixels per icon
            // side. mContext here is the enclosing adapter's field.
            int imageWidth = (width - ByteStreamSource.getInstance().dp2px(mContext, 164)) / 3;
            mItemLayouts[0] = (LinearLayout) itemView.findViewById(R.id.ll_c_1);
            mItemLayouts[1] = (LinearLayout) itemView.findViewById(R.id.ll_c_2);
            mItemLayouts[2] = (LinearLayout) itemView.findViewById(R.id.ll_c_3);

            mTitles[0] = (TextView) itemView.findViewById(R.id.txt_title1);
            mTitles[1] = (TextView) itemView.findViewById(R.id.txt_title2);
            mTitles[2] = (TextView) itemView.findViewById(R.id.txt_title3);

            mIcons[0] = (SimpleDraweeView) itemView.findViewById(R.id.img_icon1);
            mIcons[1] = (SimpleDraweeView) itemView.findViewById(R.id.img_icon2);
            mIcons[2] = (SimpleDraweeView) itemView.findViewById(R.id.img_icon3);
            // Equal width and height make each icon a square of imageWidth pixels.
            mIcons[0].setLayoutParams(new LinearLayout.LayoutParams(imageWidth, imageWidth));
            mIcons[1].setLayoutParams(new LinearLayout.LayoutParams(imageWidth, imageWidth));
            mIcons[2].setLayoutParams(new LinearLayout.LayoutParams(imageWidth, imageWidth));
        }
    }
}
