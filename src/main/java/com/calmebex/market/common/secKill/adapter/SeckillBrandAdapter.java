/*
 * Turns one SeckillBrand into a flat RecyclerView list made of an optional banner, one row per
 * product and a load-more footer. refreshItems fills the parallel itemTypes and itemData lists,
 * which the section counts and the bind methods read by adapter position. It runs after
 * construction and again after each updateBrand merge. Product rows call back through
 * OnMerchandiseClickListener, and updateMerchandiseState writes a new button state into the shared
 * product objects before redrawing one row.
 */
package com.calmebex.market.common.secKill.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsano.lib.core.app.JsonConverter;
import com.torsano.lib.core.app.StringUtils2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.market.R;
import com.calmebex.market.common.secKill.bean.SeckillBrand;
import com.calmebex.market.common.secKill.bean.SeckillMerchandise;
import com.calmebex.market.common.secKill.view.SeckillBrandTimerView;
import com.calmebex.market.utils.Utils;

import java.util.ArrayList;

public class SeckillBrandAdapter extends SeckillSectionAdapter {
    private Context context;
    private SeckillBrand brand;
    private LoadingState loadingState;

    /**
     * Row taps report only the product. Taps on the action button also pass the position captured
     * at bind time, which can be handed back to updateMerchandiseState.
     */
    public interface OnMerchandiseClickListener {
        void onMerchandiseClick(SeckillMerchandise sm);

        void onMerchandiseClickWithPosition(SeckillMerchandise sm,int postion);
    }

    /**
     * Queried only when the footer binds, so a change in loading state shows only after that item
     * is rebound.
     */
    public interface LoadingState {

        boolean isLoading();
    }

    /**
     * These are parallel lists. Index i of itemTypes gives the view type (1 banner, 3 product, 5
     * footer), and index i of itemData gives its object, which is null for the banner and the
     * footer.
     */
    private ArrayList<Integer> itemTypes;
    private ArrayList<Object> itemData;
    private OnMerchandiseClickListener listener;

    /**
     * Builds the item lists at once, so a null brand gives an empty list and zero in every count.
     */
    public SeckillBrandAdapter(Context context, SeckillBrand brand, OnMerchandiseClickListener listener, LoadingState loadingState) {
        this.context = context;
        this.brand = brand;
        this.loadingState = loadingState;
        this.listener = listener;
        refreshItems();
    }

    /**
     * Merges a page of results into the current brand. With no brand yet it adopts the new one.
     * With no items it takes the new left time and item list. Otherwise it takes the new left time
     * and appends the items, keeping the first brand's banner image and colour. Example: 10 held
     * items plus a page of 10 leaves 20 items, and with a banner the lists then hold 22 entries.
     * It sends no change notification, so the caller must notify the adapter afterwards.
     */
    public void updateBrand(SeckillBrand brand){
        if(this.brand ==  null){
            this.brand = brand;
        }else{
            if(StringUtils2.getInstance().isEmpty(this.brand.getItems())){
                this.brand.setLeftTime(brand.getLeftTime());
                this.brand.setItems(brand.getItems());
            }else{
                this.brand.setLeftTime(brand.getLeftTime());
                this.brand.getItems().addAll(brand.getItems());
            }
        }

        refreshItems();
    }


    /**
     * Rebuilds both lists in display order: the banner if bgImg is non-empty, one entry per
     * product, then the footer whenever a brand exists. The section counts repeat these tests, so
     * both must change together. Example: an image and 3 items give types [1,3,3,3,5].
     */
    private void refreshItems() {
        // The lists are created on the first call and cleared, not replaced, afterwards.
        if (itemTypes == null) {
            itemTypes = new ArrayList<>();
            itemData = new ArrayList<>();
        } else {
            itemTypes.clear();
            itemData.clear();
        }

        // 1: banner
        if (brand != null && !StringUtils2.getInstance().isEmpty(brand.getBgImg())) {
            itemTypes.add(1);
            itemData.add(null);
        }


        // 3: merchandise item
        if (brand != null && !StringUtils2.getInstance().isEmpty(brand.getItems())) {
            for (int i = 0; i < brand.getItems().size(); i++) {
                itemTypes.add(3);
                itemData.add(brand.getItems().get(i));
            }
        }

        // 5: footer
        if (brand != null) {
            itemTypes.add(5);
            itemData.add(null);
        }

    }

    /**
     * 刷新商品状态,并使该列表项刷新
     * @param smSeq  刷新商品的seq号
     * @param button_type  刷新商品的按钮类型
     * @param saleTypeName  刷新商品的按钮名称
     * @param postion  刷新项的位置
     */
    public void updateMerchandiseState(String smSeq,int button_type,String saleTypeName, int postion){
        // Only the first product whose seq matches is changed. itemData and brand.getItems() hold
        // the same objects as of the last rebuild, so both loops normally reach the same product.
        for (int i=0 ;i<itemData.size(); i++){
            if(itemData.get(i) instanceof SeckillMerchandise){
                if(smSeq.equals(((SeckillMerchandise) itemData.get(i)).getSm_seq())){
                    ((SeckillMerchandise) itemData.get(i)).setButton_type(button_type);
                    ((SeckillMerchandise) itemData.get(i)).setSaleTypeName(saleTypeName);
                    break;
                }
            }
        }

        if (brand != null && !StringUtils2.getInstance().isEmpty(brand.getItems())) {
            for (SeckillMerchandise sm:brand.getItems()) {
                if(smSeq.equals(sm.getSm_seq())){
                    sm.setButton_type(button_type);
                    sm.setSaleTypeName(saleTypeName);
                    break;
                }
            }
        }

        // Only the row at the given position is redrawn, so the caller must pass the changed
        // product's adapter position, such as the one from onMerchandiseClickWithPosition.
        notifyItemChanged(postion);
    }



    /**
     * The section counts mirror refreshItems. The banner count is 1 only with a brand and a
     * non-empty background image, the product count is the brand's item count, the footer count is
     * 1 whenever a brand exists, and rows and placeholders are always 0.
     */
    @Override
    public int getBannerCount() {
        return brand == null ? 0 : StringUtils2.getInstance().isEmpty(brand.getBgImg()) ? 0 : 1;
    }

    @Override
    public int getRowCount() {
        return 0;
    }

    @Override
    public int getSecondCount() {
        return brand == null ? 0 : StringUtils2.getInstance().isEmpty(brand.getItems()) ? 0 : brand.getItems().size();
    }

    @Override
    public int getPlaceholderCount() {
        return 0;
    }

    @Override
    public int getFooterCount() {
        return brand == null ? 0 : 1;
    }

    @Override
    protected ArrayList<Integer> getItemTypes() {
        return itemTypes;
    }

    @Override
    protected RecyclerView.ViewHolder createBannerHolder(ViewGroup parent, int viewType) {
        View itemView = View.inflate(parent.getContext(), R.layout.rtfn_seckill_brand_banner_item, null);
        return new BannerViewHolder(itemView);
    }

    /**
     * The placeholder and third sections never hold items here, so these factories return null and
     * their bind methods do nothing.
     */
    @Override
    protected RecyclerView.ViewHolder createPlaceholderHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder createThirdHolder(ViewGroup parent, int viewType) {

        return null;
    }

    @Override
    protected RecyclerView.ViewHolder createSecondHolder(ViewGroup parent, int viewType) {
        View v = View.inflate(parent.getContext(), R.layout.rtfn_seckill_brand_second_item, null);
        return new MerchandiseViewHolder(v);
    }

    @Override
    protected RecyclerView.ViewHolder createFooterHolder(ViewGroup parent, int viewType) {
        View itemView = View.inflate(parent.getContext(), R.layout.rtfn_seckill_progress_load_more, null);
        return new LoadMoreViewHolder(itemView);
    }

    @Override
    protected void bindBanner(RecyclerView.ViewHolder holder, int position) {
        BannerViewHolder viewHolder = (BannerViewHolder) holder;

        // Banner height follows the screen width at a 750 to 230 ratio using integer maths; a 1080
        // pixel wide screen gives 1080*230/750 = 331 pixels.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        RelativeLayout.LayoutParams pb = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                (windowManager.getDefaultDisplay().getWidth()*230/750));
        viewHolder.rootLayout.setLayoutParams(pb);

        if (brand != null) {
            viewHolder.img.setImageURI(Uri.parse(brand.getBgImg()));
            // The sign of the left time picks the display. Zero hides the label and the timer. A
            // negative value shows the until-start label and counts down its absolute value. A
            // positive value shows the until-end label. Example: -3600 shows the until-start label
            // and gives the timer 3600.
            int time_tack = brand.getLeftTime();
            if (time_tack == 0) {
                viewHolder.txtTimeDesc.setVisibility(View.GONE);
                viewHolder.timerView.setVisibility(View.GONE);
            }

            if (time_tack < 0) {
                viewHolder.txtTimeDesc.setVisibility(View.VISIBLE);
                viewHolder.timerView.setVisibility(View.VISIBLE);
                viewHolder.txtTimeDesc.setText("距开始");
                // Each bind stops whatever countdown the view already has before giving it the new
                // value.
                viewHolder.timerView.stopTimer();
                // setProgress starts the countdown itself.
                viewHolder.timerView.setProgress(Math.abs(time_tack));
            }

            if (time_tack > 0) {
                viewHolder.txtTimeDesc.setVisibility(View.VISIBLE);
                viewHolder.timerView.setVisibility(View.VISIBLE);
                viewHolder.txtTimeDesc.setText("距结束");
                viewHolder.timerView.stopTimer();
                viewHolder.timerView.setProgress(time_tack);
            }
        }
    }

    @Override
    protected void bindPlaceholder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    protected void bindThird(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    protected void bindSecond(RecyclerView.ViewHolder holder, final int position) {
        final MerchandiseViewHolder viewHolder = (MerchandiseViewHolder) holder;
        // itemData is indexed by adapter position, and refreshItems put a product at every
        // position of this section, which is what lets the cast hold. The brand's bgColor must be
        // a string Color.parseColor accepts, such as #RRGGBB.
        final SeckillMerchandise merchandise = (SeckillMerchandise) itemData.get(position);
        viewHolder.contentLayout.setBackgroundColor(Color.parseColor(brand.getBgColor()));
        viewHolder.dividerLast.setBackgroundColor(Color.parseColor(brand.getBgColor()));
        viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onMerchandiseClick(merchandise);
            }
        });

        viewHolder.imgIcon.setImageURI(Uri.parse(merchandise.getSm_pic()));
        // The badge appears only when the product has an icon URL; otherwise it is hidden and
        // takes no space.
        if (StringUtils2.getInstance().isEmpty(merchandise.getIcon())) {
            viewHolder.imgIconDot.setVisibility(View.GONE);
        } else {
            viewHolder.imgIconDot.setVisibility(View.VISIBLE);
            viewHolder.imgIconDot.setImageURI(Uri.parse(merchandise.getIcon()));
        }

        viewHolder.txtName.setText(merchandise.getSm_name());
        viewHolder.btnGo.setText(merchandise.getSaleTypeName());
        viewHolder.btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMerchandiseClickWithPosition(merchandise,position);
            }
        });

        // The struck-through original price appears only when it parses higher than the sale
        // price, so both strings must parse as doubles. Example: 59.9 against 39.9 shows ￥59.9
        // struck through. An equal or lower value leaves the view INVISIBLE, so the row keeps its
        // layout.
        if (StringUtils2.getInstance().isEmpty(merchandise.getIt_mprice())) {
            viewHolder.txtOriginalPrice.setVisibility(View.INVISIBLE);
        } else {
            if (Double.parseDouble(merchandise.getIt_mprice()) > Double.parseDouble(merchandise.getSm_price())) {
                viewHolder.txtOriginalPrice.setVisibility(View.VISIBLE);
                viewHolder.txtOriginalPrice.getPaint().setFlags(viewHolder.txtOriginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                viewHolder.txtOriginalPrice.setText("￥" + merchandise.getIt_mprice());
            } else {
                viewHolder.txtOriginalPrice.setVisibility(View.INVISIBLE);
            }
        }

        // The digits after the decimal point are drawn at 14sp. For ￥39.90 the point is at index
        // 3, so the span covers indices 4 up to 6, the 90. A price with no point keeps a single
        // size.
        String txt_str = "￥" + merchandise.getSm_price();
        SpannableString spannableString = new SpannableString(txt_str);
        if (txt_str.contains(".")) {
            spannableString.setSpan(new AbsoluteSizeSpan(Utils.sp2px(context, 14)), txt_str.indexOf(".") + 1, txt_str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        viewHolder.txtPrice.setText(spannableString);


        //按钮状态
        if (merchandise.getButton_type() == 0) {
            viewHolder.btnGo.setBackgroundResource(R.drawable.rtfn_seckill_btn_red_db384);
            viewHolder.btnGo.setTextColor(context.getResources().getColor(R.color.rtfn_color_deep_red));
            viewHolder.txtDot.setVisibility(View.GONE);
            viewHolder.progressRobbed.setVisibility(View.VISIBLE);
            viewHolder.txtRobbed.setVisibility(View.VISIBLE);

            viewHolder.txtRobbed.setText("已抢" + merchandise.getGetted_per());
            viewHolder.txtSurplus.setText("已抢" + merchandise.getGetted() + "件");

            // The progress bar gets the number before the percent sign, so 45% sets 45. Text that
            // will not parse falls back to 0, and text without a percent sign leaves the bar's
            // value as it was.
            if (!StringUtils2.getInstance().isEmpty(merchandise.getGetted_per()) && merchandise.getGetted_per().contains("%")) {
                int person_count = JsonConverter.getInstance().parseInt(merchandise.getGetted_per().substring(0, merchandise.getGetted_per().indexOf("%")), 0);
                viewHolder.progressRobbed.setProgress(person_count);
            }
        } else if (merchandise.getButton_type() == 1) {
            viewHolder.btnGo.setBackgroundResource(R.drawable.rtfn_bg_shopcart_numcontrol_copy);
            viewHolder.btnGo.setTextColor(context.getResources().getColor(R.color.rtfn_color_medium_grey));
            viewHolder.txtDot.setVisibility(View.VISIBLE);
            viewHolder.progressRobbed.setVisibility(View.GONE);
            viewHolder.txtRobbed.setVisibility(View.GONE);
            viewHolder.txtDot.setText("已抢完");

            viewHolder.txtSurplus.setText(merchandise.getGetted() + "件抢光啦");
        } else if (merchandise.getButton_type() == 2) {
            viewHolder.btnGo.setBackgroundResource(R.drawable.rtfn_seckill_btn_green);
            viewHolder.btnGo.setTextColor(Color.parseColor("#ffffff"));
            viewHolder.txtDot.setVisibility(View.GONE);
            viewHolder.progressRobbed.setVisibility(View.GONE);
            viewHolder.txtRobbed.setVisibility(View.VISIBLE);
            viewHolder.txtSurplus.setText(merchandise.getReminderNum() + "人已设置提醒");
            viewHolder.txtRobbed.setText(merchandise.getBeginDateTime() + "准时开抢");
        } else if (merchandise.getButton_type() == 3) {
            viewHolder.btnGo.setBackgroundResource(R.drawable.rtfn_seckill_btn_white);
            viewHolder.btnGo.setTextColor(Color.parseColor("#1fad5b"));
            viewHolder.txtDot.setVisibility(View.GONE);
            viewHolder.progressRobbed.setVisibility(View.GONE);
            viewHolder.txtRobbed.setVisibility(View.VISIBLE);
            viewHolder.txtSurplus.setText(merchandise.getReminderNum() + "人已设置提醒");
            viewHolder.txtRobbed.setText(merchandise.getBeginDateTime() + "准时开抢");
        }


        // On screens 480 wide or less the original price is dropped and the row keeps one stat
        // line: the progress bar for type 0, and the surplus text for the other types.
        if (Utils.getScreenWidth() <= 480) {
            viewHolder.txtOriginalPrice.setVisibility(View.GONE);
            if (merchandise.getButton_type() == 0) {
                viewHolder.progressRobbed.setVisibility(View.VISIBLE);
                viewHolder.txtSurplus.setVisibility(View.GONE);
            } else {
                viewHolder.progressRobbed.setVisibility(View.GONE);
                viewHolder.txtRobbed.setVisibility(View.GONE);
                viewHolder.txtSurplus.setVisibility(View.VISIBLE);
            }
        }


        // The footer is always the last entry when a brand exists, so the last product sits at
        // getItemCount() - 2. With a banner, 3 products and a footer the count is 5, and the
        // product at position 3 gets dividerLast.
        if (position == (getItemCount() - 2)) {
            viewHolder.dividerLast.setVisibility(View.VISIBLE);
            viewHolder.dividerNotLast.setVisibility(View.GONE);
        } else {
            viewHolder.dividerLast.setVisibility(View.GONE);
            viewHolder.dividerNotLast.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The footer shows a progress bar and loading text while loadingState reports loading, and is
     * otherwise GONE. A null loadingState counts as everything loaded.
     */
    @Override
    protected void bindFooter(RecyclerView.ViewHolder holder, int position) {
        boolean hasLoadedAllItems = false;

        if (loadingState != null) {
            if (!loadingState.isLoading()) {
                hasLoadedAllItems = true;
            }
        } else {
            hasLoadedAllItems = true;
        }

        if (!hasLoadedAllItems) {
            ((LoadMoreViewHolder)holder).getProgressBar().setVisibility(View.VISIBLE);
            ((LoadMoreViewHolder)holder).getHintText().setVisibility(View.VISIBLE);
            ((LoadMoreViewHolder)holder).getHintText().setText("努力加载中...");
        }
        // In the loaded case this INVISIBLE is overridden by GONE below, so the footer then takes
        // no space.
        holder.itemView.setVisibility(hasLoadedAllItems ? View.INVISIBLE : View.VISIBLE);


        if (hasLoadedAllItems) {
            ((LoadMoreViewHolder)holder).getProgressBar().setVisibility(View.GONE);
            ((LoadMoreViewHolder)holder).getHintText().setVisibility(View.GONE);
            holder.itemView.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the banner image, the time label and the countdown view, looked up from
     * rtfn_seckill_brand_banner_item.
     */
    public class BannerViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rootLayout;
        public SimpleDraweeView img;
        public TextView txtTimeDesc;
        public SeckillBrandTimerView timerView;

        public BannerViewHolder(View v) {
            super(v);

            rootLayout = (RelativeLayout) v.findViewById(R.id.root);
            img = (SimpleDraweeView) v.findViewById(R.id.img);
            txtTimeDesc = (TextView) v.findViewById(R.id.txt_timedesc);
            timerView = (SeckillBrandTimerView) v.findViewById(R.id.time_seckill);
        }
    }

    /**
     * Caches every view of a product row. bindSecond shows exactly one of dividerLast and
     * dividerNotLast, depending on whether the row is the last product.
     */
    public class MerchandiseViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rootLayout;
        public LinearLayout contentLayout;
        public SimpleDraweeView imgIcon, imgIconDot;
        public TextView txtDot, txtName, txtPrice, dividerNotLast, dividerLast, txtOriginalPrice;
        public TextView txtRobbed, txtSurplus;
        public ProgressBar progressRobbed;
        public Button btnGo;

        public MerchandiseViewHolder(View v) {
            super(v);

            contentLayout = (LinearLayout) v.findViewById(R.id.ll_content);
            rootLayout = (RelativeLayout) v.findViewById(R.id.root);
            imgIcon = (SimpleDraweeView) v.findViewById(R.id.img_icon);
            imgIconDot = (SimpleDraweeView) v.findViewById(R.id.img_icon_dot);
            txtDot = (TextView) v.findViewById(R.id.txt_dot);
            txtName = (TextView) v.findViewById(R.id.txt_name);
            txtPrice = (TextView) v.findViewById(R.id.txt_price);
            dividerLast = (TextView) v.findViewById(R.id.txt_d);
            dividerNotLast = (TextView) v.findViewById(R.id.txt_d5);
            txtOriginalPrice = (TextView) v.findViewById(R.id.txt_price1);
            txtRobbed = (TextView) v.findViewById(R.id.txt_robbed);
            txtSurplus = (TextView) v.findViewById(R.id.txt_surplus);
            progressRobbed = (ProgressBar) v.findViewById(R.id.pb_robbed);
            btnGo = (Button) v.findViewById(R.id.btn_go);
        }
    }

    /**
     * Holds the footer's progress bar and hint text; the setters let a caller replace either view.
     */
    public class LoadMoreViewHolder extends RecyclerView.ViewHolder{
        private ProgressBar progressBar;
        private TextView hintText;

        public LoadMoreViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress);
            hintText = (TextView) itemView.findViewById(R.id.hint);
        }

        public void setProgressBar(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        public void setHintText(TextView hintText) {
            this.hintText = hintText;
        }

        public ProgressBar getProgressBar() {
            return progressBar;
        }

        public TextView getHintText() {
            return hintText;
        }
    }
}
