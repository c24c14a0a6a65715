/*
 * Builds a wrapping set of styled text tags, placed by FlowLayout, that the user can toggle when
 * the view is selectable. addTag creates each TextView, stores the id as its view tag and, when
 * selection is on, preselects the tag with id 0. setSelectable must be called before addTag,
 * because both the preselection and the click toggle are decided when a tag is added. Selection
 * lives only in each child's selected state, which the getters read back in child order. A
 * listener is told of every click.
 */
package com.calmebex.market.account.comment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsano.lib.core.app.JsonConverter;
import com.calmebex.market.R;

import java.util.ArrayList;

public class CommentTagView extends FlowLayout {

    private Context mContext;

    private boolean isSelectable;

    private OnTagItemListener tagItemListener;


    public CommentTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public void setSelectable(boolean selectable) {
        isSelectable = selectable;
    }

    public void addTag(int id, String label) {

        TextView tag = new TextView(mContext);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        int pl = JsonConverter.getInstance().dip2px(mContext, 7);

        tag.setPadding(pl, 0, pl, 0);
        tag.setLayoutParams(lp);
        tag.setGravity(Gravity.CENTER);
        tag.setText(label);
        tag.setTextSize(12);
        tag.setTextColor(mContext.getResources().getColorStateList(R.color.rtfn_comment_tags_text_selector));
        tag.setBackgroundResource(R.drawable.rtfn_comment_tags_bg_selector);
        tag.setHeight(JsonConverter.getInstance().dip2px(mContext, 24));
        // The id is stored on the view, but the getters below return text and child index, not
        // this id.
        tag.setTag(id);

        // Example: with selection on, tags added with ids 0, 1 and 2 start as selected, unselected
        // and unselected.
        if (isSelectable && id == 0) {
            tag.setSelected(true);
        } else {
            tag.setSelected(false);
        }

        if (isSelectable) {
            tag.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (v.isSelected()) {
                        v.setSelected(false);
                    } else {
                        v.setSelected(true);
                    }

                    // The callback carries no arguments, so the listener must query getSelectedNum
                    // or the lists to learn the new state.
                    if (tagItemListener != null) {
                        tagItemListener.onTagSelectionChanged();
                    }
                }
            });
        }

        addView(tag);
    }

    /**
     * 返回被选中个数
     */
    public int getSelectedNum() {
        int selectedNum = 0;

        // A non-selectable view reports zero, even if a child was selected through
        // setSelectedByPosition.
        if (isSelectable) {
            for (int i = 0; i < getChildCount(); i++) {
                TextView tag = (TextView) getChildAt(i);
                if (tag.isSelected()) {
                    selectedNum++;
                }
            }
        }

        return selectedNum;
    }

    /**
     * 返回被选中的值（集合）
     */
    public ArrayList<String> getSelectedList() {
        ArrayList<String> selectList = new ArrayList<>();
        if (isSelectable) {
            for (int i = 0; i < getChildCount(); i++) {
                TextView tag = (TextView) getChildAt(i);
                if (tag.isSelected()) {
                    selectList.add(tag.getText().toString());
                }
            }
        }

        return selectList;
    }

    /**
     * 返回被选中的位置（集合）
     */
    public ArrayList<Integer> getSelectedPositionList() {
        ArrayList<Integer> selectList = new ArrayList<>();
        if (isSelectable) {
            for (int i = 0; i < getChildCount(); i++) {
                TextView tag = (TextView) getChildAt(i);
                if (tag.isSelected()) {
                    // This stores the child index, which follows the order of addTag calls, not
                    // the id passed to addTag.
                    selectList.add(i);
                }
            }
        }

        return selectList;
    }

    /**
     * 根据位置选中
     */
    public void setSelectedByPosition(int position) {
        ((TextView) getChildAt(position)).setSelected(true);
    }

    /**
     * 根据位置集合选中
     */
    public void setSelectedByPositionList(ArrayList<Integer> positionList) {
        ((TextView) getChildAt(0)).setSelected(false);
        // Only child 0 was cleared above; other tags keep their state, so the listed positions are
        // added to them. Each position must be an existing child index.
        int size = positionList.size();
        for (int i = 0; i < size; i++) {
            setSelectedByPosition(positionList.get(i));
        }
    }

    public void setOnTagItemListener(OnTagItemListener listener) {
        tagItemListener = listener;
    }

    public interface OnTagItemListener {
        void onTagSelectionChanged();
    }

}
