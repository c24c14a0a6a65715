/*
 * Displays a row of small star images for showing a rating, switching each star's background
 * between an off and an on drawable. setMaxCount builds the stars, setSelectCount turns on the
 * first stars, and clearStars turns every star off.
 */
package com.calmebex.market.account.comment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torsano.lib.core.app.JsonConverter;
import com.calmebex.market.R;

import java.util.ArrayList;
import java.util.List;

public class CommentStarView extends LinearLayout {

    private Context mContext;

    private List<View> starViews;

    private int selectCount;

    private int maxCount;

    public CommentStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * Stars are built only on the first call; a later call updates maxCount but keeps the existing
     * star views.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;

        if (starViews == null) {
            starViews = new ArrayList<>();

            for (int i = 0; i < this.maxCount; i++) {
                View view = getStarView();
                starViews.add(view);
                addView(view);
            }
        }
    }

    public void clearStars() {
        if (starViews != null) {
            int size = starViews.size();
            for (int i = 0; i < size; i++) {
                starViews.get(i).setBackgroundResource(R.drawable.rtfn_icon_starlet_off);
            }
        }
    }

    /**
     * This only turns stars on, so lowering the count needs clearStars first. A count above the
     * number of stars changes no view.
     */
    public void setSelectCount(int selectCount) {
        this.selectCount = selectCount;
        if (starViews != null && starViews.size() >= this.selectCount) {
            for (int i = 0; i < this.selectCount; i++) {
                starViews.get(i).setBackgroundResource(R.drawable.rtfn_icon_starlet_on);
            }
        }
    }

    /**
     * 创建一个评级星
     *
     * @return 未选中状态的星视图
     */
    private View getStarView() {
        ImageView iv = new ImageView(mContext);

        LayoutParams lp = new LinearLayout.LayoutParams(
                JsonConverter.getInstance().dip2px(mContext, 12),
                JsonConverter.getInstance().dip2px(mContext, 12));

        // Every star gets the same left margin, the first one included.
        lp.setMargins(JsonConverter.getInstance().dip2px(mContext, 4), 0, 0, 0);
        iv.setLayoutParams(lp);
        iv.setBackgroundResource(R.drawable.rtfn_icon_starlet_off);

        return iv;
    }

}
