package com.calmebex.market.account.message.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.market.R;
import com.calmebex.market.account.message.bean.NetMessageCategory;
import com.calmebex.market.account.message.bean.NetMessageCategory.CategoryType;
import com.calmebex.market.account.message.bean.NetMessageCategory.MsgCategory;
import com.calmebex.market.utils.Utils;
import com.calmebex.moumou.MoumouManager;

import java.util.List;

/**
 * Binds message categories into rows showing an icon, a badge, a title, a time and the newest
 * message. Row clicks go to OnCategoryClickListener.
 */
public class MessageCategoryAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private OnCategoryClickListener listener = null;
    private List<NetMessageCategory.MsgCategory> categories = null;

    public MessageCategoryAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<NetMessageCategory.MsgCategory> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    public void setOnCategoryClickListener(OnCategoryClickListener listener) {
        this.listener = listener;
    }

    public interface OnCategoryClickListener {
        public void onCategoryClick(NetMessageCategory.MsgCategory category, int position);
    }

    @Override
    public int getItemCount() {
        // A null list from setData shows zero rows.
        return categories == null ? 0 : categories.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCategoryViewHolder((CategoryViewHolder) holder, position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCategoryViewHolder(parent, viewType);
    }


    public CategoryViewHolder createCategoryViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rtfn_item_account_msg_center_msg_list, parent, false);
        // One listener is set per created view. It finds the holder through the tag that
        // CategoryViewHolder sets on its view, so that tag must stay the holder. The category
        // passed is whichever one was bound last.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    CategoryViewHolder holder = (CategoryViewHolder) v.getTag();
                    listener.onCategoryClick(holder.getCategory(), holder.getAdapterPosition());
                }
            }
        });
        return new CategoryViewHolder(view);
    }


    public void bindCategoryViewHolder(final CategoryViewHolder holder, int position) {
        // On a bad position or missing data it returns without touching the views, so a recycled
        // holder keeps its previous content.
        if (holder == null || categories == null || position < 0 || position >= getItemCount()) {
            return;
        }

        final NetMessageCategory.MsgCategory category = categories.get(position);
        // The type picks both the fallback icon and the default background.
        CategoryType type = CategoryType.convert(category.type);
        loadIcon(holder.getIcon(), getIconRes(type), category.icon);

        // A color from the server overrides the per-type background. Color.parseColor throws
        // IllegalArgumentException on a string it cannot parse.
        if (TextUtils.isEmpty(category.iconColor)) {
            holder.getIconBg().setBackgroundResource(getBackgroundRes(type));
        } else {
            GradientDrawable myGrad = new GradientDrawable();
            myGrad.setColor(Color.parseColor(category.iconColor));
            final int pixels = Utils.dip2px(mContext, 2);
            myGrad.setCornerRadius(Utils.dip2px(mContext, pixels));
            holder.getIconBg().setBackgroundDrawable(myGrad);
        }

        int count = category.newestMessageCount;
        // MOUMOU rows add the chat unread count from MoumouManager to the server count.
        if (type == CategoryType.MOUMOU) {
            count += MoumouManager.getInstance().getUnreadCount();
        }

        // Badge rule: 1 to 9 shows the digit on the round dot, and anything above 9 shows "9+" on
        // the wide dot. For example, 12 shows "9+". Zero or negative hides the badge.
        if (count > 0) {
            if (count > 9) {
                holder.getCountView().setText("9+");
                holder.getCountView().setBackgroundResource(R.drawable.rtfn_icon_msg_count_dot_wide);
            } else {
                holder.getCountView().setText(String.valueOf(count));
                holder.getCountView().setBackgroundResource(R.drawable.rtfn_icon_msg_count_dot);
            }
            holder.getCountView().setVisibility(View.VISIBLE);
        } else {
            holder.getCountView().setVisibility(View.GONE);
        }

        holder.getTitleView().setText(category.title);
        holder.getTimeView().setText(category.newestMessageTime);
        holder.getRecentMsgView().setText(Html.fromHtml(category.newestMessage));

        // Only the last row hides its bottom line. Both states are set explicitly because holders
        // are reused.
        if (position == getItemCount() - 1) {
            holder.getBottomLine().setVisibility(View.GONE);
        } else {
            holder.getBottomLine().setVisibility(View.VISIBLE);
        }

        // Stored last so a click reports the category shown in this row.
        holder.setCategory(category);

    }

    /**
     * Builds a new hierarchy on each bind: 200ms fade and fit-center scaling. The placeholder and
     * failure images are set only for a positive resource id.
     */
    private void loadIcon(SimpleDraweeView draweeView, int defaultIcon, String url) {
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(mContext.getResources())
                .setFadeDuration(200)
                .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                .build();
        if (defaultIcon > 0) {
            hierarchy.setPlaceholderImage(defaultIcon);
            hierarchy.setFailureImage(mContext.getResources().getDrawable(defaultIcon));
        }
        draweeView.setHierarchy(hierarchy);
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(url))
                .setAutoPlayAnimations(true)
                .build();
        draweeView.setController(controller);
    }

    /**
     * Unknown types fall back to the MOUMOU background.
     */
    private int getBackgroundRes(CategoryType type) {
        int bgIcon = R.drawable.rtfn_bg_msg_moumou_icon;
        switch (type) {
            case MOUMOU:
                bgIcon = R.drawable.rtfn_bg_msg_moumou_icon;
                break;
            case MEMBER:
                bgIcon = R.drawable.rtfn_bg_msg_member_icon;
                break;
            case ASSET:
                bgIcon = R.drawable.rtfn_bg_msg_asset_icon;
                break;
            case MERCHANDISE:
                bgIcon = R.drawable.rtfn_bg_msg_mer_icon;
                break;
            case DELIVERY:
                bgIcon = R.drawable.rtfn_bg_msg_delivery_icon;
                break;
            case PREFERENTIAL:
                bgIcon = R.drawable.rtfn_bg_msg_preferential_icon;
                break;
            default:
                break;
        }
        return bgIcon;
    }

    /**
     * Returns -1 for unknown types, so loadIcon sets no placeholder or failure image.
     */
    private int getIconRes(CategoryType type) {
        int icon = -1;
        switch (type) {
            case MOUMOU:
                icon = R.drawable.rtfn_icon_msg_moumou;
                break;
            case MEMBER:
                icon = R.drawable.rtfn_icon_msg_member;
                break;
            case ASSET:
                icon = R.drawable.rtfn_icon_msg_money;
                break;
            case MERCHANDISE:
                icon = R.drawable.rtfn_icon_msg_mer_news;
                break;
            case DELIVERY:
                icon = R.drawable.rtfn_icon_msg_logistics;
                break;
            case PREFERENTIAL:
                icon = R.drawable.rtfn_icon_msg_preferential;
                break;
            default:
                break;
        }
        return icon;
    }


    /**
     * Registers itself as its view's tag so the click listener can reach it.
     */
    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout iconBg;
        private SimpleDraweeView icon;
        private TextView titleView;
        private TextView recentMsgView;
        private TextView timeView;
        private TextView countView;
        private View bottomLine;
        private MsgCategory category;


        public CategoryViewHolder(View view) {
            super(view);
            iconBg = (FrameLayout) view.findViewById(R.id.fl_icon_bg);
            icon = (SimpleDraweeView) view.findViewById(R.id.iv_msg_icon);
            countView = (TextView) view.findViewById(R.id.tv_msg_count);
            titleView = (TextView) view.findViewById(R.id.tv_msg_title);
            timeView = (TextView) view.findViewById(R.id.tv_msg_time);
            recentMsgView = (TextView) view.findViewById(R.id.tv_recent_msg);
            bottomLine = view.findViewById(R.id.v_bottom_line);
            view.setTag(this);
        }

        public SimpleDraweeView getIcon() {
            return icon;
        }

        public TextView getTitleView() {
            return titleView;
        }

        public TextView getRecentMsgView() {
            return recentMsgView;
        }

        public TextView getTimeView() {
            return timeView;
        }

        public FrameLayout getIconBg() {
            return iconBg;
        }

        public TextView getCountView() {
            return countView;
        }

        public View getBottomLine() {
            return bottomLine;
        }

        public MsgCategory getCategory() {
            return category;
        }

        public void setCategory(MsgCategory category) {
            this.category = category;
        }
    }
}
