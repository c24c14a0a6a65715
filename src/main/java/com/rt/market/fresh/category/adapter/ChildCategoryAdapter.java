/*
 * Shows one top category's children as a flat list: an optional banner, then, for each
 * second-level category, a header, a line row, its third-level children packed three to a row, and
 * a split row. buildItems turns the response into two parallel lists: itemTypes for the base
 * class, and items holding each row's data. The count methods recompute the same totals from the
 * response, so getItemCount matches those lists. Binding fills the view for each row type and
 * forwards banner and category taps to the CategoryClickListener.
 */
package com.rt.market.fresh.category.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rt.market.fresh.category.bean.Banner;
import com.rt.market.fresh.category.bean.ChildCategoryResponse;
import com.rt.market.fresh.category.bean.SecondCategory;
import com.rt.market.fresh.category.bean.ThirdCategory;

import java.util.ArrayList;

import lib.core.util.AppContext;
import lib.core.util.ByteStreamSource;
import com.torsano.lib.core.app.DeviceInfo;
import lib.core.util.StringUtils2;
import lib.res.R;

public class ChildCategoryAdapter extends BaseCategoryAdapter {


    private String keyword = "";


    /**
     * The adapter calls these methods on every banner tap and every clickable category tap without
     * checking for null, so it needs a non-null listener.
     */
    public interface CategoryClickListener {

        void onBannerClick(Banner banner);

        /**
         * @param type            2:二级分类全部，3:三级分类
         * @param categorySeq     二级：二级分类seq，三级：三级分类seq
         */
        void onCategoryClick(int type, String categorySeq, String topCategorySeq);
    }

    private CategoryClickListener listener;

    private ChildCategoryResponse category;

    private Activity activity;

    /**
     * Holds row data at the same index as itemTypes: the Banner, a SecondCategory, an ArrayList of
     * up to three ThirdCategory, or null for line and split rows.
     */
    private ArrayList<Object> items;


    /**
     * Stays null until a non-null category has been built; the base class reads it through
     * getItemTypes.
     */
    private ArrayList<Integer> itemTypes;

    public ChildCategoryAdapter(Activity activity, ChildCategoryResponse category, CategoryClickListener listener) {
        this.activity = activity;
        this.category = category;
        this.listener = listener;
        buildItems();
    }


    public String getKeyword() {
        return keyword;
    }


    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }


    /**
     * Rebuilds both lists from the new response but does not notify the RecyclerView, so the
     * caller must do that. A null category keeps the old lists, but every count then returns 0, so
     * the adapter reports no items.
     */
    public void setCategory(ChildCategoryResponse category) {
        this.category = category;
        buildItems();
    }

    private void buildItems() {
        if (category == null) {
            return;
        }
        // The two lists are created together on the first build and cleared together afterwards,
        // which keeps them the same length.
        if (itemTypes == null) {
            itemTypes = new ArrayList<>();
            items = new ArrayList<>();

        } else {
            itemTypes.clear();
            items.clear();
        }
        // Uses the same test as getBannerCount, so the banner row appears exactly when that count
        // is 1.
        int bannerCount = getBannerCount();
        if (bannerCount > 0) {
            itemTypes.add(TYPE_BANNER);
            items.add(category.banner);
        }

        if (!StringUtils2.getInstance().isEmpty(category.categoryTree)) {
            for (SecondCategory second : category.categoryTree) {
                // Null entries are skipped both here and in every count method, so the lists and
                // the counts stay in step.
                if (second == null) {
                    continue;
                }
                itemTypes.add(TYPE_SECOND);
                items.add(second);
                itemTypes.add(TYPE_LINE);
                items.add(null);
                if (!StringUtils2.getInstance().isEmpty(second.child)) {
                    int count = second.child.size();
                    // Children are laid out three per row, rounded up: 7 children give ceil(7/3f)
                    // = 3 rows.
                    int row = (int) Math.ceil(count / 3f);
                    for (int i = 0; i < row; i++) {
                        itemTypes.add(TYPE_THIRD);
                        ArrayList<ThirdCategory> thirdRows = new ArrayList<>();
                        items.add(thirdRows);
                        // Row i takes children from index i*3 up to, but not including, i*3+3,
                        // capped at count. With 7 children the rows hold indices 0-2, 3-5 and 6.
                        int realCount = (i * 3 + 3) < count ? (i * 3 + 3) : count;//只会最后一行才不足3个
                        for (int j = (i * 3); j < realCount; j++) {
                            thirdRows.add(second.child.get(j));
                        }
                    }
                }
                // A split row closes every second-level block, even one with no children.
                itemTypes.add(TYPE_SPLIT);
                items.add(null);
            }
        }
    }


    @Override
    protected int getBannerCount() {
        // Returns 1 only when hasBanner is non-zero and a banner with a non-empty imgUrl is
        // present; bindBanner parses that URL.
        return category != null && category.hasBanner != 0 && !StringUtils2.getInstance().isNull(category.banner) && !StringUtils2.getInstance().isEmpty(category.banner.imgUrl) ? 1 : 0;
    }

    @Override
    protected int getSecondCount() {
        int count = 0;
        if (category != null && !StringUtils2.getInstance().isEmpty(category.categoryTree)) {
            for (SecondCategory second : category.categoryTree) {
                // Null entries are skipped, as buildItems skips them.
                if (second != null) {
                    count++;
                }
            }
        }
        return count;
    }


    @Override
    protected int getThirdRowCount() {
        int count = 0;
        if (category == null || StringUtils2.getInstance().isEmpty(category.categoryTree)) {
            return 0;
        }
        for (SecondCategory second : category.categoryTree) {
            if (second != null && !StringUtils2.getInstance().isEmpty(second.child)) {
                // Uses the same ceil(size/3f) rounding as buildItems, so this total equals the
                // number of TYPE_THIRD entries added there.
                count += (int) Math.ceil(second.child.size() / 3f);
            }
        }
        return count;
    }


    @Override
    protected int getLineCount() {
        // buildItems adds exactly one line row per non-null second-level category.
        return getSecondCount();
    }

    @Override
    protected int getSplitCount() {
        // Likewise, buildItems adds exactly one split row per non-null second-level category.
        return getSecondCount();
    }

    @Override
    protected RecyclerView.ViewHolder createBannerViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated with a null root, so the XML root's layout params are dropped;
        // bindBanner sets the image size itself.
        View view = View.inflate(parent.getContext(), R.layout.category_banner_item, null);
        return new BannerViewHolder(view);
    }

    @Override
    protected RecyclerView.ViewHolder createSplitViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.category_split_item, null);
        return new SplitViewHolder(view);
    }

    private class SplitViewHolder extends RecyclerView.ViewHolder {


        public SplitViewHolder(View itemView) {
            super(itemView);
        }
    }


    @Override
    protected RecyclerView.ViewHolder createSecondViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.category_second_item, null);
        return new SecondCategoryViewHolder(view);
    }

    @Override
    protected RecyclerView.ViewHolder createThirdViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.category_third_item, null);
        return new ThirdCategoryViewHolder(view);
    }

    @Override
    protected RecyclerView.ViewHolder createLineViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.category_line_item, null);
        return new LineViewHolder(view);
    }

    /**
     * Split rows carry no data, so the inflated layout alone draws them.
     */
    @Override
    protected void bindSplit(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    protected void bindBanner(RecyclerView.ViewHolder holder, int position) {

        BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;
        final Banner banner = (Banner) items.get(position);
        // banner width is the screen width minus 105dp of side space
        int width = (int) (DeviceInfo.getInstance().getScreenWidth() - ByteStreamSource.getInstance().dpToPx(activity, 105f));
        // Height is a fixed 110dp, with a 7dp top margin. For width, on a 1080px-wide screen where
        // 105dp is 315px, the image is 765px wide.
        int height = ByteStreamSource.getInstance().dpToPx(activity, 110f);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width,height);
        layoutParams.setMargins(0, ByteStreamSource.getInstance().dpToPx(activity,7f),0,0);
        bannerViewHolder.bannerImage.setLayoutParams(layoutParams);
        bannerViewHolder.bannerImage.setImageURI(Uri.parse(banner.imgUrl));
        bannerViewHolder.bannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The banner captured at bind time is the one reported on tap.
                listener.onBannerClick(banner);
            }
        });
    }

    @Override
    protected void bindSecond(RecyclerView.ViewHolder holder, int position) {
        SecondCategoryViewHolder secondCategoryViewHolder = (SecondCategoryViewHolder) holder;
        final SecondCategory category = (SecondCategory) items.get(position);
        if (category == null) {
            return;
        }
        secondCategoryViewHolder.title.setText(category.categoryName);
        // Only hasAll == 1 makes the header clickable; a tap reports type 2 with the second-level
        // seq and gcSeq.
        if (category.hasAll == 1) {//有查看全部
            secondCategoryViewHolder.arrow.setVisibility(View.VISIBLE);
            secondCategoryViewHolder.titleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCategoryClick(2, category.categorySeq, category.gcSeq);
                }
            });

        } else {
            secondCategoryViewHolder.arrow.setVisibility(View.GONE);
            // Clearing the listener stops a recycled holder from keeping the click handler of an
            // earlier, clickable category.
            secondCategoryViewHolder.titleLayout.setOnClickListener(null);
        }
    }

    @Override
    protected void bindThird(RecyclerView.ViewHolder holder, int position) {

        ThirdCategoryViewHolder thirdCategoryViewHolder = (ThirdCategoryViewHolder) holder;
        try {
            ArrayList<ThirdCategory> row = (ArrayList<ThirdCategory>) items.get(position);
            // All three cells are hidden first, so a recycled holder that showed a full row does
            // not keep stale cells when it is bound to a shorter last row.
            for (int i = 0; i < 3; i++) {
                thirdCategoryViewHolder.containers[i].setVisibility(View.GONE);
            }
            if (row == null) {
                return;
            }
            // buildItems puts at most 3 entries in a row, which matches the three-slot arrays.
            for (int i = 0; i < row.size(); i++) {
                final ThirdCategory category = row.get(i);
                thirdCategoryViewHolder.containers[i].setVisibility(View.VISIBLE);
                thirdCategoryViewHolder.titles[i].setText(category.categoryName);
                if (category.icon != null) {
                    thirdCategoryViewHolder.icons[i].setImageURI(Uri.parse(category.icon));
                } else {
                    // A null icon clears the image, so the recycled view does not keep the
                    // previous icon.
                    thirdCategoryViewHolder.icons[i].setImageURI((Uri) null);
                }
                thirdCategoryViewHolder.containers[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A third-level tap reports type 3 with that child's seq and gcSeq.
                        listener.onCategoryClick(3, category.categorySeq, category.gcSeq);
                    }
                });
                thirdCategoryViewHolder.containers[i].setPadding(ByteStreamSource.getInstance().dpToPx(activity, 10f), 0, ByteStreamSource.getInstance().dpToPx(activity, 10f), 0);
            }
        } catch (Exception ex) {
            // Any failure while binding, such as a cast or index error, is printed, and the row
            // stays as far as it was bound.
            ex.printStackTrace();
        }


    }

    @Override
    protected void bindLine(RecyclerView.ViewHolder holder, int position) {
        LineViewHolder lineViewHolder = (LineViewHolder) holder;
        // The divider is made INVISIBLE, which keeps its space, only when this row sits at the
        // adapter's final position.
        if (position == getItemCount() - 1) {
            //最后一个
            lineViewHolder.divider.setVisibility(View.INVISIBLE);
        } else {
            lineViewHolder.divider.setVisibility(View.VISIBLE);
        }
    }


    public class LineViewHolder extends RecyclerView.ViewHolder {
        public TextView divider;

        public LineViewHolder(View view) {
            super(view);
            divider = (TextView) view.findViewById(R.id.tv_line);
        }
    }


    /**
     * This is an inner, non-static class because it reads the adapter's activity for dp
     * conversion. The three cells of one row are kept in index-matched arrays.
     */
    public class ThirdCategoryViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout[] containers = new LinearLayout[3];
        public TextView[] titles = new TextView[3];
        public SimpleDraweeView[] icons = new SimpleDraweeView[3];

        public ThirdCategoryViewHolder(View view) {
            super(view);
            // If the display metrics cannot be read, screenWidth stays 0.
            int screenWidth = 0;
            try {
                DisplayMetrics dm = new DisplayMetrics();
                WindowManager wm = (WindowManager) AppContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                wm.getDefaultDisplay().getMetrics(dm);
                screenWidth = dm.widthPixels;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // three square icons share the width left after 165dp of side space
            int imgWidth = (screenWidth - ByteStreamSource.getInstance().dpToPx(activity, 165f)) / 3;

            containers[0] = (LinearLayout) view.findViewById(R.id.ll_c_1);
            containers[1] = (LinearLayout) view.findViewById(R.id.ll_c_2);
            containers[2] = (LinearLayout) view.findViewById(R.id.ll_c_3);
            titles[0] = (TextView) view.findViewById(R.id.txt_title1);
            titles[1] = (TextView) view.findViewById(R.id.txt_title2);
            titles[2] = (TextView) view.findViewById(R.id.txt_title3);
            icons[0] = view.findViewById(R.id.img_icon1);
            icons[1] = view.findViewById(R.id.img_icon2);
            icons[2] = view.findViewById(R.id.img_icon3);
            // Each icon gets an imgWidth square. For example, on a 1080px screen where 165dp is
            // 495px, (1080 - 495) / 3 = 195px.
            icons[0].setLayoutParams(new LinearLayout.LayoutParams(imgWidth, imgWidth));
            icons[1].setLayoutParams(new LinearLayout.LayoutParams(imgWidth, imgWidth));
            icons[2].setLayoutParams(new LinearLayout.LayoutParams(imgWidth, imgWidth));
        }
    }

    public class SecondCategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView arrow;
        public RelativeLayout titleLayout;

        public SecondCategoryViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.txt_second);
            arrow = itemView.findViewById(R.id.img_arrow);
            titleLayout = itemView.findViewById(R.id.rl_title);
        }
    }

    public class BannerViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView bannerImage;

        public BannerViewHolder(View view) {
            super(view);
            bannerImage = view.findViewById(R.id.img_banner);
        }
    }


    @Override
    protected ArrayList<Integer> getItemTypes() {
        // Returns the live list, so a rebuild changes what getItemViewType reports immediately.
        return itemTypes;
    }
}
