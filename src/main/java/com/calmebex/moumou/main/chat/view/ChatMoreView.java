/*
 * Builds the "more" panel of the chat input bar by inflating its layout into this view and filling
 * a container with one item view per entry. The entries are fixed: picture, order and
 * satisfaction, with the satisfaction entry swapped for a disabled version when the flags passed
 * to the constructor rule it out. Each item stores its numeric id as a tag, and a single
 * ChatMoreItemListener, supplied by the caller, reads that tag back on click.
 */
package com.calmebex.moumou.main.chat.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmebex.moumou.AppResources;
import com.calmebex.moumou.main.chat.bean.MMChatMoreBean;
import com.calmebex.moumou.utils.CommonUtils;

import java.util.ArrayList;

/**
 * 聊天输入栏的更多功能面板
 */
public class ChatMoreView extends RelativeLayout {

    //=====================列Item的类型=====================//
    private static final int ITEM_ID_NONE = -1;
    /**
     * These ids are what onItemSelected receives; ITEM_ID_NONE marks the disabled satisfaction
     * entry, so clicking it delivers -1.
     */
    private static final int ITEM_ID_PICTURE = 1;
    private static final int ITEM_ID_ORDER = 2;
    private static final int ITEM_ID_SATISFACTION = 3;
    //=====================列Item的类型=====================//

    private Context mContext;
    private View view;
    private ArrayList<MMChatMoreBean> moreItems = new ArrayList<MMChatMoreBean>();
    private LinearLayout moreContainer;
    private boolean satisfactionAvailable;
    private boolean satisfactionClosed;
    private final LayoutInflater inflater;
    private ChatMoreView.ChatMoreItemListener itemClickListener;


    /**
     * The fields must be assigned before initItems runs, because initItems reads both satisfaction
     * flags to choose the third entry.
     */
    public ChatMoreView(Context context, ChatMoreView.ChatMoreItemListener listener, boolean available, boolean satisfactionClosed) {
        super(context);
        mContext = context;
        itemClickListener = listener;
        satisfactionAvailable = available;
        this.satisfactionClosed = satisfactionClosed;

        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(AppResources.LayoutIds.mm_chat_input_more_view, this);

        initItems();
    }


    /**
     * One instance is shared by every item view, and onClick converts the clicked view's tag into
     * a call to onItemSelected. The argument named position is the item id, not a list index:
     * clicking the picture entry delivers 1, and the order entry delivers 2.
     */
    public abstract static class ChatMoreItemListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            onItemSelected((Integer) v.getTag(AppResources.ViewIds.mm_chat_more_item));
        }

        public abstract void onItemSelected(int position);
    }

    /**
     * 初始化本类内所有的View或事件
     */
    private void initItems() {
        moreContainer = (LinearLayout) view.findViewById(AppResources.ViewIds.mm_ll_chat_more);

        // Clearing first means a repeated call rebuilds the three entries instead of appending a
        // second set.
        if (moreItems != null && moreItems.size() > 0) {
            moreItems.clear();
        }
        moreItems.add(new MMChatMoreBean(AppResources.DrawableIds.mm_chat_more_picture, ITEM_ID_PICTURE, mContext.getResources().getString(AppResources.StringIds.mm_chat_more_image)));
        moreItems.add(new MMChatMoreBean(AppResources.DrawableIds.mm_chat_more_order, ITEM_ID_ORDER, mContext.getResources().getString(AppResources.StringIds.mm_chat_more_order)));
        // Satisfaction is live only when it is available and not closed. For example,
        // available=true with closed=true gives the off icon and the id -1.
        if (satisfactionAvailable && !satisfactionClosed) {
            moreItems.add(new MMChatMoreBean(AppResources.DrawableIds.mm_chat_more_satisfaction, ITEM_ID_SATISFACTION, mContext.getResources().getString(AppResources.StringIds.mm_chat_more_satisfaction)));
        } else {
            moreItems.add(new MMChatMoreBean(AppResources.DrawableIds.mm_chat_more_satisfaction_off, ITEM_ID_NONE, mContext.getResources().getString(AppResources.StringIds.mm_chat_more_satisfaction)));
        }

        refreshItems();
    }

    /**
     * 刷新整个更多界面
     */
    public void refreshItems() {
        // Emptying the container first lets this method run again without stacking duplicate rows.
        moreContainer.removeAllViews();

        View viewItem;
        ImageView moreImage;
        TextView moreName;
        LinearLayout moreItem;
        for (int i = 0; i < moreItems.size(); i++) {
            // The view is inflated with no parent, which is why explicit layout params are
            // attached below before it is added.
            viewItem = inflater.inflate(AppResources.LayoutIds.mm_chat_more_adapter, null);
            moreImage = (ImageView) viewItem.findViewById(AppResources.ViewIds.mm_iv_chat_more_image);
            moreName = (TextView) viewItem.findViewById(AppResources.ViewIds.mm_iv_chat_more_name);
            moreItem = (LinearLayout) viewItem.findViewById(AppResources.ViewIds.mm_chat_more_item);

            moreImage.setBackgroundResource(moreItems.get(i).getIcon());
            moreName.setText(moreItems.get(i).getFuncName());
            moreItem.setOnClickListener(itemClickListener);
            // The tag is stored under a view-id key and must be an Integer, because the listener
            // casts it back to Integer.
            moreItem.setTag(AppResources.ViewIds.mm_chat_more_item, moreItems.get(i).getId());

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Puts 36dp of space to the right of each item; no other margins are set.
            lp.setMargins(0, 0, CommonUtils.dip2px(mContext, 36), 0);
            viewItem.setLayoutParams(lp);
            moreContainer.addView(viewItem);
        }
    }

}
