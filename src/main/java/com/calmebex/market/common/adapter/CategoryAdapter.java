/*
 * Flattens one ChildCategory into the rows a RecyclerView shows: an optional banner, then for each
 * non-null second-level entry a header, its third-level children packed three to a row, and a
 * separator line. buildItems fills the parallel lists itemTypes and items in that order. The count
 * methods recompute the same totals straight from the category, so getItemCount in
 * MultiTypeAdapter matches the list size. Bind methods read items by adapter position. Clicks go
 * to a CategoryClickListener, and third-level clicks are also sent to TrackUtils together with
 * categoryName.
 */
package com.calmebex.market.common.adapter;

import android.app.Activity;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsano.lib.core.app.DeviceInfo;
import com.torsano.lib.core.app.StringUtils2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.market.R;
import com.calmebex.market.common.bean.Banner;
import com.calmebex.market.common.bean.ChildCategory;
import com.calmebex.market.common.bean.SubCategory;
import com.calmebex.market.common.bean.ThirdCategory;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CategoryAdapter extends MultiTypeAdapter {

    /**
     * Row type for each adapter position; items holds the data for the same position, so both
     * lists are always filled and cleared together.
     */
    private ArrayList<Integer> itemTypes;
    /**
     * Row data by position: a Banner, a SubCategory, an ArrayList of up to three ThirdCategory
     * entries, or null for a separator line.
     */
    private ArrayList<Object> items;
    private ChildCategory category;
    private Activity activity;
    private CategoryClickListener clickListener;
    /**
     * Read only when building the tracking map for third-level clicks; it stays the empty string
     * until setCategoryName is called.
     */
    private String categoryName = "";

    public CategoryAdapter(Activity activity, ChildCategory childCategory, CategoryClickListener clickListener) {
        this.activity = activity;
        category = childCategory;
        this.clickListener = clickListener;
        // With a null category buildItems returns early and itemTypes stays null, but every count
        // method then returns 0, so no position is ever looked up in the type list.
        buildItems();
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    /**
     * Rebuilds the rows for the new category but does not notify the RecyclerView; the caller has
     * to request a refresh before the change shows.
     */
    public void setCategory(ChildCategory category) {
        this.category = category;
        buildItems();
    }

    private void buildItems() {
        if (category == null)
            return;
        // The lists are created on the first build and cleared and reused after that, so the
        // reference returned by getItemTypes keeps seeing the current rows.
        if (itemTypes == null) {
            itemTypes = new ArrayList<>();
            items = new ArrayList<>();
        } else {
            itemTypes.clear();
            items.clear();
        }
        // The banner row goes first, and only when getBannerCount accepts the banner, so the
        // banner check lives in one place.
        if (getBannerCount() > 0) {
            itemTypes.add(TYPE_BANNER);
            items.add(category.getBanner());
        }

        if (!StringUtils2.getInstance().isEmpty(category.getCategoryTree())) {

            for (SubCategory second : category.getCategoryTree()) {
                if (second != null) {
                    itemTypes.add(TYPE_SECOND);
                    items.add(second);

                    if (!StringUtils2.getInstance().isEmpty(second.getChild())) {
                        // Third-level categories are shown three per row
                        int thirdCount = second.getChild().size();
                        // Row count is the ceiling of children over three; for example, 7 children
                        // give ceil(2.33) = 3 rows.
                        int rowThird = (int) Math.ceil(thirdCount / 3f);
                        for (int i = 0; i < rowThird; i++) {
                            itemTypes.add(TYPE_THIRD);
                            ArrayList<ThirdCategory> thirdCategory = new ArrayList<>();
                            // Each row takes indices from i*3 up to, but not past, thirdCount;
                            // with 7 children row 0 gets 0–2, row 1 gets 3–5 and row 2 gets only
                            // index 6.
                            for (int j = i * 3; j < (((i * 3 + 3) < thirdCount) ? (i * 3 + 3) : thirdCount); j++) {
                                thirdCategory.add(second.getChild().get(j));
                            }
                            items.add(thirdCategory);
                        }
                    }
                    // A separator follows every non-null second-level entry, even one with no
                    // children; its item is null because bindLine needs no data.
                    itemTypes.add(TYPE_LINE);
                    items.add(null);
                }
            }
        }
    }

    @Override
    protected int getBannerCount() {
        // Returns 1 only when the category exists, its has-banner flag is non-zero, the banner
        // passes the isNull check and its picture URL is non-empty; any failed check gives 0, so
        // no banner row is built or counted.
        return category == null || category.getIsHasBanner() == 0 ? 0
                : (StringUtils2.getInstance().isNull(category.getBanner()) ? 0
                : (StringUtils2.getInstance().isEmpty(category.getBanner().getPicUrl()) ? 0 : 1));
    }

    @Override
    protected int getThirdRowCount() {
        // Must count rows exactly as buildItems does, summing the per-entry ceilings, or
        // getItemCount would disagree with the size of itemTypes.
        int rowCount = 0;
        if (category != null && !StringUtils2.getInstance().isEmpty(category.getCategoryTree())) {
            for (SubCategory second : category.getCategoryTree()) {
                if (second != null && !StringUtils2.getInstance().isEmpty(second.getChild())) {
                    rowCount += (int) Math.ceil((second.getChild().size()) / 3f);
                }
            }
        }
        return rowCount;
    }

    @Override
    protected int getSecondCount() {
        // One header per non-null entry in the category tree.
        return category == null || StringUtils2.getInstance().isEmpty(category.getCategoryTree()) ? 0 : getNonNullSecondCount();
    }

    /**
     * Walks category.getCategoryTree() directly, so callers check the category and tree first.
     */
    private int getNonNullSecondCount() {
        int count = 0;
        for (SubCategory second : category.getCategoryTree()) {
            if (second != null) {
                count++;
            }
        }
        return count;
    }

    @Override
    protected int getLineCount() {
        // Equals the header count because buildItems adds exactly one separator per non-null
        // second-level entry.
        return category == null || StringUtils2.getInstance().isEmpty(category.getCategoryTree()) ? 0 : getNonNullSecondCount();
    }

    @Override
    protected RecyclerView.ViewHolder createBanner(ViewGroup viewGroup, int type) {
        View view = View.inflate(viewGroup.getContext(), R.layout.rtfn_category_banner_item, null);
        return new BannerViewHolder(view);
    }

    @Override
    protected RecyclerView.ViewHolder createThird(ViewGroup viewGroup, int type) {
        View view = View.inflate(viewGroup.getContext(), R.layout.rtfn_category_third_item, null);
        return new ThirdViewHolder(view);
    }

    @Override
    protected RecyclerView.ViewHolder createSecond(ViewGroup viewGroup, int type) {
        View view = View.inflate(viewGroup.getContext(), R.layout.rtfn_category_second_item, null);
        return new SecondViewHolder(view);
    }

    @Override
    protected RecyclerView.ViewHolder createLine(ViewGroup viewGroup, int type) {
        View view = View.inflate(viewGroup.getContext(), R.layout.rtfn_category_line_item, null);
        return new LineViewHolder(view);
    }

    @Override
    protected void bindBanner(RecyclerView.ViewHolder holder, int position) {
        BannerViewHolder vh = (BannerViewHolder) holder;
        final Banner banner = (Banner) items.get(position);
        // The banner spans the screen width less 100 dp and is 80 dp tall with a 10 dp top margin;
        // it is sized on every bind from the current screen width.
        int width = DeviceInfo.getInstance().getScreenWidth(activity) - Utils.dip2px(activity, 100);
        int height = Utils.dip2px(activity, 80);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        layoutParams.setMargins(0, Utils.dip2px(activity, 10), 0, 0);
        vh.bannerView.setLayoutParams(layoutParams);
        // The URL was non-empty when the rows were built, because getBannerCount leaves out a
        // banner without one.
        vh.bannerView.setImageURI(Uri.parse(banner.getPicUrl()));
        vh.bannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onBannerClick(banner);
            }
        });
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void bindThird(RecyclerView.ViewHolder holder, final int position) {
        ThirdViewHolder vh = (ThirdViewHolder) holder;

        try {
            ArrayList<ThirdCategory> thirdCategories = (ArrayList<ThirdCategory>) items.get(position);

            // All three cells are hidden first because a recycled holder may still show cells from
            // a fuller row; only cells backed by data are made visible again below.
            for (int i = 0; i < 3; i++) {
                vh.itemLayouts[i].setVisibility(View.GONE);
            }
            if (thirdCategories == null) {
                return;
            }

            // A row holds at most three entries, matching the three-slot cell arrays in
            // ThirdViewHolder.
            for (int i = 0; i < thirdCategories.size(); i++) {

                final ThirdCategory thirdCategory = thirdCategories.get(i);
                vh.itemLayouts[i].setVisibility(View.VISIBLE);
                vh.titleTexts[i].setText(thirdCategory.getAppName());
                vh.iconViews[i].setImageURI(thirdCategory.getIcon() == null ? null : Uri.parse(thirdCategory.getIcon()));

                vh.itemLayouts[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is called first; the header lookup and tracking below run
                        // after it returns.
                        clickListener.onCategoryClick(thirdCategory.getSiSeq(), thirdCategory.getGcSeq());
                        // Walk back to the second-level header this row belongs to
                        int tempPosition = position;
                        // Walks back from this row to the nearest TYPE_SECOND, which is its
                        // header. Example: with the banner at 0, the header at 1 and rows at 2 and
                        // 3, a click in row 3 checks 3, then 2, and stops at 1. If no header is
                        // found the loop ends at -1 and the name stays empty.
                        while (tempPosition >= 0) {
                            if (itemTypes.get(tempPosition) == TYPE_SECOND) {
                                break;
                            }
                            tempPosition--;
                        }
                        String secondCategoryName = "";
                        if (tempPosition != -1) {
                            if (items.get(tempPosition) instanceof SubCategory) {
                                secondCategoryName = ((SubCategory) items.get(tempPosition)).getAppName();
                            }
                        }
                        // The tracking payload carries the top, second and third level names; the
                        // second-level name can be empty when no header was found.
                        Map<String, String> map = new HashMap<>();
                        map.put("category", getCategoryName());
                        map.put("sub_category", secondCategoryName);
                        map.put("third_category", thirdCategory.getAppName());
                        Track track = new Track(1);
                        track.setPage_id("7").setPage_col("3002").setTrack_type("2").setRemarks(map);
                        TrackUtils.onTrack(track);
                    }
                });
                // The third cell gets 20 dp of right padding and the others 10 dp; every cell gets
                // 10 dp on the left.
                if (i == 2) {
                    vh.itemLayouts[i].setPadding(Utils.dip2px(activity, 10), 0, Utils.dip2px(activity, 20), 0);
                } else {
                    vh.itemLayouts[i].setPadding(Utils.dip2px(activity, 10), 0, Utils.dip2px(activity, 10), 0);
                }
            }
        } catch (Exception e) {
            // Any failure while binding, such as an item of the wrong type in the cast, is
            // printed, and the row is left as far as binding got.
            e.printStackTrace();
        }
    }

    @Override
    protected void bindSecond(RecyclerView.ViewHolder holder, int position) {
        SecondViewHolder vh = (SecondViewHolder) holder;

        final SubCategory subCategory = (SubCategory) items.get(position);
        if (subCategory != null) {
            vh.titleText.setText(subCategory.getAppName());
            // Only a header whose hasMore is 1 shows the arrow and takes clicks; otherwise the
            // listener is cleared so a recycled holder cannot keep an old click target.
            if (subCategory.getHasMore() == 1) {
                vh.arrowIcon.setVisibility(View.VISIBLE);
                vh.titleLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickListener.onCategoryClick(subCategory.getSiSeq(), subCategory.getGcSeq());
                    }
                });
            } else {
                vh.arrowIcon.setVisibility(View.GONE);
                vh.titleLayout.setOnClickListener(null);
            }
        }
    }

    @Override
    protected void bindLine(RecyclerView.ViewHolder holder, int position) {
        LineViewHolder vh = (LineViewHolder) holder;
        // The final separator is made invisible rather than gone, so it still takes up its space;
        // every other separator is set visible again for recycled holders.
        if (position == getItemCount() - 1) {
            vh.lineText.setVisibility(View.INVISIBLE);
        } else {
            vh.lineText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected ArrayList<Integer> getItemTypes() {
        return itemTypes;
    }


    public class BannerViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView bannerView;

        public BannerViewHolder(View itemView) {
            super(itemView);
            bannerView = (SimpleDraweeView) itemView.findViewById(R.id.img_banner);
        }
    }

    public class ThirdViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout[] itemLayouts = new LinearLayout[3];
        public TextView[] titleTexts = new TextView[3];
        public SimpleDraweeView[] iconViews = new SimpleDraweeView[3];

        public ThirdViewHolder(View itemView) {
            super(itemView);
            // Each icon side is a third of the screen width left after subtracting 175 dp; for
            // example, if 555 px remain, each icon is 185 px square.
            int iconSize = (DeviceInfo.getInstance().getScreenWidth(activity) - Utils.dip2px(activity, 175)) / 3;
            itemLayouts[0] = (LinearLayout) itemView.findViewById(R.id.ll_c_1);
            itemLayouts[1] = (LinearLayout) itemView.findViewById(R.id.ll_c_2);
            itemLayouts[2] = (LinearLayout) itemView.findViewById(R.id.ll_c_3);
            titleTexts[0] = (TextView) itemView.findViewById(R.id.txt_title1);
            titleTexts[1] = (TextView) itemView.findViewById(R.id.txt_title2);
            titleTexts[2] = (TextView) itemView.findViewById(R.id.txt_title3);
            iconViews[0] = (SimpleDraweeView) itemView.findViewById(R.id.img_icon1);
            iconViews[1] = (SimpleDraweeView) itemView.findViewById(R.id.img_icon2);
            iconViews[2] = (SimpleDraweeView) itemView.findViewById(R.id.img_icon3);
            iconViews[0].setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
            iconViews[1].setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
            iconViews[2].setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
        }
    }

    public class SecondViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public ImageView arrowIcon;
        public RelativeLayout titleLayout;

        public SecondViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.txt_second);
            arrowIcon = (ImageView) itemView.findViewById(R.id.img_arrow);
            titleLayout = (RelativeLayout) itemView.findViewById(R.id.rl_title);
        }
    }

    public class LineViewHolder extends RecyclerView.ViewHolder {

        public TextView lineText;

        public LineViewHolder(View itemView) {
            super(itemView);
            lineText = (TextView) itemView.findViewById(R.id.tv_line);
        }
    }

    /**
     * Header clicks and third-level clicks both report their siSeq and gcSeq through
     * onCategoryClick; banner taps pass the bound Banner.
     */
    public interface CategoryClickListener {
        void onCategoryClick(String sicSeq, String gcSeq);

        void onBannerClick(Banner banner);
    }
}
