/*
 * Turns one SeckillList into a flat list of rows (banner, countdown header, merchandise rows,
 * load-more footer) and binds each row type through the create and bind hooks it overrides from
 * SeckillSectionAdapter. itemTypes and itemData are parallel lists that rebuildItems fills from
 * the constructor and from updateList, and every bind method reads itemData at the adapter
 * position. Banner auto-scroll works in two steps: a java.util.Timer runs AutoScrollTask on its
 * own thread, which posts message 0 to handler, and handler's nextPage moves mBannerPager on the
 * handler's thread. Holder constructors and bindBanner store the latest banner pager and countdown
 * view in adapter fields, and destory stops those and cancels the Timer.
 */
package com.calmebex.market.common.secKill.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsano.lib.core.app.JsonConverter;
import com.torsano.lib.core.app.StringUtils2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.market.R;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.common.secKill.bean.SeckillList;
import com.calmebex.market.common.secKill.bean.SeckillMerchandise;
import com.calmebex.market.common.secKill.view.SeckillTimerView;
import com.calmebex.market.detail.view.timerview.TimerView;
import com.calmebex.market.home.adapter.BannerPagerAdapter;
import com.calmebex.market.home.view.BannerViewPager;
import com.calmebex.market.home.view.HomeBannerIndicatorView;
import com.calmebex.market.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 限时抢购列表适配器
 *
 */
public class SeckillAdapter extends SeckillSectionAdapter implements BannerViewPager.BannerClickListener {

    /**
     * Shared by every banner bind. destory sets it to null, and bindBanner checks for null, so
     * auto-scroll is never scheduled again after destory.
     */
    private Timer mTimer = new Timer();
    /**
     * Only the latest task is kept so that bindBanner can cancel it before scheduling a new one;
     * without this, each rebind would add another 4.5 s tick and the banner would advance faster.
     */
    private AutoScrollTask mTask;
    /**
     * Pager that nextPage and refreshBannerPage drive. It is assigned both in the BannerHolder
     * constructor and in bindBanner, so it always refers to the most recently created or bound
     * banner.
     */
    private BannerViewPager mBannerPager;
    /**
     * Assigned in the TimeHolder constructor, so it refers to the last header holder created;
     * destory stops only this one.
     */
    private SeckillTimerView mSeckillTimerView;   //限时抢购定时器

    /**
     * Row codes: 1 banner, 2 countdown header, 3 merchandise with item_type 0, 4 merchandise with
     * item_type 1, 5 footer. Entry i describes the same row as itemData entry i.
     */
    private ArrayList<Integer> itemTypes; //item类型集合
    /**
     * Holds the banner list for type 1, a desc/time map for type 2, a SeckillMerchandise for types
     * 3 and 4, and null for type 5.
     */
    private ArrayList<Object> itemData;   //item数据集合
    private SeckillList mSeckillList;               //限时抢购数据对象
    private Context context;
    private SeckillClickListener clickListener;
    private MoreChecker moreChecker;
    private boolean refreshing;

    /**
     * Handler built with the looper of the thread that creates the adapter. Timer tasks run on a
     * background thread, so page changes are sent here rather than made directly on the ViewPager.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    nextPage();
                    break;
            }
            // Any other message code falls through to the default handling.
            super.handleMessage(msg);
        }
    };

    /**
     * 限时抢购数据构造器
     *
     * @param context       上下文
     * @param seckillList   数据对象
     * @param clickListener 限时抢购点击事件
     * @param moreChecker 更多商品回调
     */
    public SeckillAdapter(Context context, SeckillList seckillList, SeckillClickListener clickListener, MoreChecker moreChecker) {
        this.context = context;
        this.mSeckillList = seckillList;
        this.clickListener = clickListener;
        this.moreChecker = moreChecker;
        // Builds the rows right away so getItemTypes has a list from the start; with a null
        // seckillList both lists are simply empty.
        rebuildItems();
    }

    public class BannerHolder extends RecyclerView.ViewHolder {
        public BannerViewPager bannerPager;               //轮播ViewPager
        public HomeBannerIndicatorView indicatorView;   //轮播指示器

        public BannerHolder(View itemView) {
            super(itemView);
            bannerPager = (BannerViewPager) itemView.findViewById(R.id.banner_view_pager);
            // Kept at adapter level so nextPage can reach the pager without a holder reference.
            mBannerPager = bannerPager;
            indicatorView = (HomeBannerIndicatorView) itemView.findViewById(R.id.banner_dot_box_ext);
        }
    }

    /**
     * Moves the banner one page forward and wraps with modulo: with 100000 pages, page 99999 goes
     * to 0; with a one-page adapter the result is always 0. Does nothing if no pager is bound or
     * its adapter is empty.
     */
    public void nextPage() {
        if (mBannerPager != null) {
            BannerPagerAdapter adapter = (BannerPagerAdapter) mBannerPager.getAdapter();
            if (adapter == null || adapter.getCount() == 0) {
                return;
            }
            int pos = (mBannerPager.getCurrentItem() + 1) % adapter.getCount();
            mBannerPager.setCurrentItem(pos);
        }
    }

    /**
     * 更新数据
     */
    public void updateList(SeckillList obj, boolean reloadAll) {
        // Merge rules: with no current list, obj is taken as is. If the current list has no items,
        // only obj's items are adopted and the old banner, description and time stay. reloadAll
        // replaces everything. Otherwise the call is treated as a next page: leftTime is refreshed
        // and items are appended. obj must be non-null in every branch except the first.
        refreshing = reloadAll;
        if (null == mSeckillList) {
            mSeckillList = obj;  //赋值
        } else {
            if (StringUtils2.getInstance().isEmpty(mSeckillList.getItems())) {
                mSeckillList.setItems(obj.getItems());
            } else if (reloadAll) {
                mSeckillList = obj;
            } else {
                mSeckillList.setLeftTime(obj.getLeftTime());
                // New page items go after the existing ones; banner and activity description stay
                // from the first load.
                mSeckillList.getItems().addAll(obj.getItems());
            }
        }
        // Only rebuilds the row lists; nothing here notifies the RecyclerView, so the caller has
        // to trigger the redraw.
        rebuildItems();
    }

    /**
     * 更新按钮的文字
     */
    public void updateButtonState(String seq, int button_type, String saleTypeName, int position) {
        // Updates the first row whose sm_seq matches seq; seq must be non-null because equals is
        // called on it. rebuildItems puts the list's own elements into itemData, so both loops may
        // set the same object twice, which gives the same result.
        for (int i = 0; i < itemData.size(); i++) {
            if (itemData.get(i) instanceof SeckillMerchandise) {
                if (seq.equals(((SeckillMerchandise) itemData.get(i)).getSm_seq())) {
                    ((SeckillMerchandise) itemData.get(i)).setButton_type(button_type);
                    ((SeckillMerchandise) itemData.get(i)).setSaleTypeName(saleTypeName);
                    break;
                }
            }
        }

        if (null != mSeckillList && !StringUtils2.getInstance().isEmpty(mSeckillList.getItems())) {
            for (SeckillMerchandise merchandise : mSeckillList.getItems()) {
                if (seq.equals(merchandise.getSm_seq())) {
                    merchandise.setButton_type(button_type);
                    merchandise.setSaleTypeName(saleTypeName);
                    break;
                }
            }
        }
        // Redraws the position passed in, not the index found above, so the caller must pass the
        // adapter position of the matching row.
        notifyItemChanged(position);
    }

    /**
     * Example: a banner, two item_type 0 goods, one item_type 1 good and one item_type 2 good give
     * types [1, 2, 3, 3, 4, 5]. The item_type 2 row is skipped.
     */
    private void rebuildItems() {
        // After the first build the same list objects are cleared and refilled, so the reference
        // returned by getItemTypes stays valid.
        if (itemTypes == null) {
            itemTypes = new ArrayList();
            itemData = new ArrayList<>();
        } else {
            itemTypes.clear();
            itemData.clear();
        }
        if (mSeckillList != null) {
            if (!StringUtils2.getInstance().isEmpty(mSeckillList.getBanner())) {
                itemTypes.add(1);
                itemData.add(mSeckillList.getBanner());
            }
            // The header row is added whenever a list exists, even with no description, which
            // matches getPlaceholderCount returning 1.
            itemTypes.add(2);
            HashMap<String, Object> map = new HashMap<>();
            map.put("desc", mSeckillList.getActivityDesc());
            // bindPlaceholder unboxes this as Integer and reads its sign to pick the countdown
            // label.
            map.put("time", mSeckillList.getLeftTime());  //剩余时间
            itemData.add(map);

            ArrayList rows = null;
            if (!StringUtils2.getInstance().isEmpty(mSeckillList.getItems())) {
                rows = mSeckillList.getItems();
                int endIndex = rows.size();
                for (int i = 0; i < endIndex; i++) {
                    // Rows whose item_type is neither 0 nor 1 are skipped, so itemTypes and
                    // itemData stay in step.
                    if (((SeckillMerchandise) rows.get(i)).getItem_type() == 0) {
                        itemTypes.add(3);
                    } else if (((SeckillMerchandise) rows.get(i)).getItem_type() == 1) {
                        itemTypes.add(4);
                    } else {
                        continue;
                    }
                    itemData.add(rows.get(i));
                }
            }
            // The footer row carries null data; bindFooter reads only moreChecker.
            itemTypes.add(5);
            itemData.add(null);

        }
    }

    /**
     * Stops the countdown of the last created header timer and the banner auto scroll Timer.
     */
    public void destory() {
        // Both the Timer and its queued messages are stopped, so no page change arrives after the
        // screen is gone.
        if (null != mSeckillTimerView) {
            mSeckillTimerView.stopTimer();
        }
        if (null != mTimer) {
            // A cancelled Timer cannot schedule again, which is why it is dropped to null instead
            // of reused.
            mTimer.cancel();
            mTimer = null;
        }
        // Drops a page-advance message already posted but not yet handled.
        handler.removeMessages(0);
    }

    @Override
    public int getBannerCount() {
        // Returns 1, not the number of banners, because all banners share one pager row.
        if (mSeckillList != null && mSeckillList.getBanner() != null && !mSeckillList.getBanner().isEmpty())
            return 1;
        else
            return 0;
    }

    @Override
    public int getSecondCount() {
        // Counts item_type 0 goods, the same rows rebuildItems marks as type 3.
        if (mSeckillList == null || StringUtils2.getInstance().isEmpty(mSeckillList.getItems())) {
            return 0;
        }
        int count = 0;
        for (SeckillMerchandise merchandise : mSeckillList.getItems()) {
            if (merchandise.getItem_type() == 0) {
                count++;
            }
        }
        return count;
    }

    @Override
    public int getRowCount() {
        // Counts item_type 1 goods, the same rows rebuildItems marks as type 4.
        if (mSeckillList == null || StringUtils2.getInstance().isEmpty(mSeckillList.getItems())) {
            return 0;
        }
        int count = 0;
        for (SeckillMerchandise merchandise : mSeckillList.getItems()) {
            if (merchandise.getItem_type() == 1) {
                count++;
            }
        }
        return count;
    }

    @Override
    public int getPlaceholderCount() {
        // One header row whenever data exists, matching the type 2 row rebuildItems always adds.
        return mSeckillList == null ? 0 : 1;
    }

    @Override
    public int getFooterCount() {
        return StringUtils2.getInstance().isNull(mSeckillList) ? 0 : 1;
    }

    @Override
    protected RecyclerView.ViewHolder createSecondHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout's root params are not applied. Other binds set
        // params explicitly for this reason.
        View itemView = View.inflate(parent.getContext(), R.layout.rtfn_seckill_second_item, null);
        return new ItemHolder(itemView);
    }

    @Override
    protected RecyclerView.ViewHolder createBannerHolder(ViewGroup parent, int viewType) {
        View itemView = View.inflate(parent.getContext(), R.layout.rtfn_seckill_banner_item, null);
        return new BannerHolder(itemView);
    }

    @Override
    protected void bindBanner(RecyclerView.ViewHolder holder, int position) {
        BannerHolder bannerHolder = (BannerHolder) holder;

        // The banner row's data is the banner list that rebuildItems stored.
        ArrayList<SeckillList.SeckillBanner> items = (ArrayList<SeckillList.SeckillBanner>) itemData.get(position);
        ArrayList<BannerPagerAdapter.BannerItem> existedUrl = new ArrayList();
        for (int curr = 0; curr < items.size(); curr++) {
            // Any exception while building one banner page drops only that page, so existedUrl may
            // hold fewer pages than items.
            try {
                SeckillList.SeckillBanner item = items.get(curr);
                SimpleDraweeView view = (SimpleDraweeView) LayoutInflater.from(context).inflate(R.layout.rtfn_home_banner_item, bannerHolder.bannerPager, false);
                view.setImageURI(Uri.parse(item.getPicUrl()));
                // The tag is what onItemClick reads back to report which banner was tapped.
                view.setTag(item);
                existedUrl.add(new BannerPagerAdapter.BannerItem(view, item.getPicUrl()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // With exactly one page the indicator count is left as it was.
        if (1 != existedUrl.size()) {
            bannerHolder.indicatorView.setCount(existedUrl.size());
        }

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Height is screen width × 180 / 750 in integer math: a 1080 px wide screen gives 194400 /
        // 750 = 259 px.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, wm.getDefaultDisplay().getWidth() * 180 / 750);
        bannerHolder.bannerPager.setLayoutParams(params);

        // With several pages the adapter reports 100000 pages so swiping appears endless; a single
        // banner gets a count of exactly 1.
        BannerPagerAdapter pagerAdapter = new BannerPagerAdapter(1 == existedUrl.size() ? 1 : 100000, existedUrl, LayoutInflater.from(context));
        pagerAdapter.setIndicatorView(bannerHolder.indicatorView);
        bannerHolder.bannerPager.setAdapter(pagerAdapter);
        // With no pages, no listener is set and the start page stays unchanged.
        if (existedUrl.size() > 0) {
            bannerHolder.bannerPager.setOnPageChangeListener(new PageChangeListener(existedUrl.size()));
            int item = existedUrl.size();
            // Starts near the middle on a multiple of the real count so that position % count is 0
            // and the user can swipe either way. For 3 banners: 100000 / 6 = 16666, × 3 = 49998,
            // and 49998 % 3 = 0. For 1 banner: 1 × (1 / 2) = 0.
            int scrollBeginClickPos = item * (pagerAdapter.getCount() / (item * 2));
            bannerHolder.bannerPager.setCurrentItem(scrollBeginClickPos);
        }

        bannerHolder.bannerPager.setListener(this);

        mBannerPager = ((BannerHolder) holder).bannerPager;
        // Auto-scroll runs only with more than one page and while the Timer is alive. The first
        // tick comes after 4.5 s, then every 4.5 s.
        if (null != mTimer && existedUrl.size() > 1) {
            if (null != mTask) {
                // Cancels only the previous task; the Timer itself keeps running.
                mTask.cancel();
            }
            SeckillAdapter.this.mTask = new AutoScrollTask();
            mTimer.schedule(mTask, 4500, 4500);
        }
    }

    public class TimeHolder extends RecyclerView.ViewHolder {
        public TextView descText;       //描述
        public TextView timeDescText;   //时间描述文字
        public SeckillTimerView timerView; //计时器view

        public TimeHolder(View itemView) {
            super(itemView);
            descText = (TextView) itemView.findViewById(R.id.txt_desc);
            timeDescText = (TextView) itemView.findViewById(R.id.txt_timedesc);
            timerView = (SeckillTimerView) itemView.findViewById(R.id.time_seckill);

            // Stored for destory, which stops the countdown of this last-created view.
            mSeckillTimerView = timerView;
            timerView.setTimerEventListener(new TimerView.TimerEventListener() {
                @Override
                public void onRefresh2() {

                }

                @Override
                public void onTimerComplete() {
                    // When the countdown ends the timer is stopped; onRefresh2 does nothing.
                    timerView.stopTimer();
                }
            });
        }
    }

    @Override
    protected RecyclerView.ViewHolder createPlaceholderHolder(ViewGroup parent, int viewType) {
        View itemView = View.inflate(parent.getContext(), R.layout.rtfn_seckill_time_item, null);
        return new TimeHolder(itemView);
    }


    @Override
    protected void bindPlaceholder(RecyclerView.ViewHolder holder, int position) {
        TimeHolder viewHolder = (TimeHolder) holder;
        HashMap<String, Object> map = (HashMap<String, Object>) itemData.get(position);
        // A null or empty map leaves the texts as the recycled holder last showed them.
        if (null != map && !map.isEmpty()) {
            if (null != map.get("desc")) {
                viewHolder.descText.setText(map.get("desc").toString());
            } else {
                viewHolder.descText.setText("");
            }
            // The sign picks the mode. 0 hides label and timer. A negative value shows the "until
            // start" label with its absolute value, so -3600 runs 3600. A positive value shows the
            // "until end" label with the value itself.
            int time = (Integer) map.get("time");
            if (time == 0) {
                viewHolder.timeDescText.setVisibility(View.GONE);
                viewHolder.timerView.setVisibility(View.GONE);
            }
            if (time < 0) {
                viewHolder.timeDescText.setVisibility(View.VISIBLE);
                viewHolder.timerView.setVisibility(View.VISIBLE);
                viewHolder.timeDescText.setText("距开始");
                viewHolder.timerView.setProgress(Math.abs(time));
            }
            if (time > 0) {
                viewHolder.timeDescText.setVisibility(View.VISIBLE);
                viewHolder.timerView.setVisibility(View.VISIBLE);
                viewHolder.timeDescText.setText("距结束");
                viewHolder.timerView.setProgress(time);
            }
        }

        //设置填充布局
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Set here because the header was inflated without a parent.
        viewHolder.itemView.setLayoutParams(params);
    }

    @Override
    protected RecyclerView.ViewHolder createThirdHolder(ViewGroup parent, int viewType) {
        View itemView = View.inflate(parent.getContext(), R.layout.rtfn_seckill_third_item, null);
        return new BrandHolder(itemView);
    }

    public class BrandHolder extends RecyclerView.ViewHolder {

        public LinearLayout rootLayout;
        public TextView[] titleTexts = new TextView[3];
        public SimpleDraweeView[] iconImages = new SimpleDraweeView[3];
        public SimpleDraweeView[] iconDotImages = new SimpleDraweeView[3];   //图标右下角的角标图片
        public TextView nameText;       //标题文字
        public TextView descText;       //描述文字

        public BrandHolder(View itemView) {
            super(itemView);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.root);
            nameText = (TextView) itemView.findViewById(R.id.txt_name);
            descText = (TextView) itemView.findViewById(R.id.txt_desc);
            // Three icons share the width left after 44 dp of spacing. For example, if 44 dp
            // converts to 132 px on a 1080 px screen, each icon is (1080 − 132) / 3 = 316 px.
            int imageWidth = (Utils.getScreenWidth() - Utils.dip2px(FNApplication.getContext(), 44.0F)) / 3;
            titleTexts[0] = (TextView) itemView.findViewById(R.id.txt_title1);
            titleTexts[1] = (TextView) itemView.findViewById(R.id.txt_title2);
            titleTexts[2] = (TextView) itemView.findViewById(R.id.txt_title3);
            iconImages[0] = (SimpleDraweeView) itemView.findViewById(R.id.img_icon1);  //图片
            iconImages[1] = (SimpleDraweeView) itemView.findViewById(R.id.img_icon2);
            iconImages[2] = (SimpleDraweeView) itemView.findViewById(R.id.img_icon3);

            iconDotImages[0] = (SimpleDraweeView) itemView.findViewById(R.id.img_icon_dot1);   //图标右下角的角标图片
            iconDotImages[1] = (SimpleDraweeView) itemView.findViewById(R.id.img_icon_dot2);
            iconDotImages[2] = (SimpleDraweeView) itemView.findViewById(R.id.img_icon_dot3);

            // Width and height are equal, so each icon is square.
            iconImages[0].setLayoutParams(new RelativeLayout.LayoutParams(imageWidth, imageWidth));
            iconImages[1].setLayoutParams(new RelativeLayout.LayoutParams(imageWidth, imageWidth));
            iconImages[2].setLayoutParams(new RelativeLayout.LayoutParams(imageWidth, imageWidth));
        }
    }

    public class ItemHolder extends RecyclerView.ViewHolder {

        public RelativeLayout rootLayout;       //父布局
        public SimpleDraweeView iconImage;      //图片
        public SimpleDraweeView iconDotImage;   //图标右下角的角标图片
        public TextView dotText;                //小圆点文字
        public TextView nameText;               //商品名称
        public TextView priceText;              //商品价格
        public TextView oldPriceText;           //商品原价
        public TextView robbedText;             //已抢多少比例
        public TextView surplusText;            //已抢多少件
        public ProgressBar robbedProgress;      //已抢购的进度条
        public Button goButton;                    //立即抢购按钮

        public ItemHolder(View itemView) {
            super(itemView);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.root);
            iconImage = (SimpleDraweeView) itemView.findViewById(R.id.img_icon);
            iconDotImage = (SimpleDraweeView) itemView.findViewById(R.id.img_icon_dot);
            dotText = (TextView) itemView.findViewById(R.id.txt_dot);
            nameText = (TextView) itemView.findViewById(R.id.txt_name);
            priceText = (TextView) itemView.findViewById(R.id.txt_price);
            oldPriceText = (TextView) itemView.findViewById(R.id.txt_price1);
            robbedText = (TextView) itemView.findViewById(R.id.txt_robbed);
            surplusText = (TextView) itemView.findViewById(R.id.txt_surplus);
            robbedProgress = (ProgressBar) itemView.findViewById(R.id.pb_robbed);
            goButton = (Button) itemView.findViewById(R.id.btn_go);
        }
    }

    @Override
    protected void bindThird(RecyclerView.ViewHolder holder, final int position) {
        final BrandHolder viewHolder = (BrandHolder) holder;
        // Brand rows carry their goods in getBrand_goods_list; the row's own fields are not shown.
        final SeckillMerchandise merchandise = (SeckillMerchandise) itemData.get(position);

        // A brand row without brand goods clears whatever the recycled holder last showed,
        // including its click listener.
        if (null == merchandise || null == merchandise.getBrand_goods_list()) {
            viewHolder.rootLayout.setOnClickListener(null);
            viewHolder.descText.setText("");
            for (int i = 0; i < 3; i++) {
                clearBrandSlot(viewHolder, i);
            }
            return;
        }
        viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 marks a brand row click, as opposed to 0 for a single good.
                clickListener.onItemClick(1, merchandise); //第三行
            }
        });

        viewHolder.descText.setText(merchandise.getBrand_goods_list().getBrand_decs());
        ArrayList<SeckillMerchandise> list = merchandise.getBrand_goods_list().getItems();
        // Slots beyond the goods in the brand list are cleared.
        for (int i = 0; i < 3; i++) {
            if (i >= list.size()) {
                clearBrandSlot(viewHolder, i);
                continue;
            }
            if (StringUtils2.getInstance().isEmpty(list.get(i).getIcon())) {
                viewHolder.iconDotImages[i].setVisibility(View.GONE);
            } else {
                viewHolder.iconDotImages[i].setVisibility(View.VISIBLE);
                viewHolder.iconDotImages[i].setImageURI(Uri.parse(list.get(i).getIcon()));
            }
            // The price of each good fills the title text of its slot.
            Utils.setPriceTextDefault(viewHolder.titleTexts[i], list.get(i).getSm_price(), 2);
            viewHolder.iconImages[i].setImageURI(Uri.parse(list.get(i).getSm_pic()));
        }

    }

    /**
     * Resets one of the three brand slots to blank: no title, no image, corner badge hidden.
     */
    private void clearBrandSlot(BrandHolder viewHolder, int i) {
        viewHolder.titleTexts[i].setText("");
        viewHolder.iconImages[i].setImageURI((Uri) null);
        viewHolder.iconDotImages[i].setVisibility(View.GONE);
    }

    @Override
    protected void bindSecond(RecyclerView.ViewHolder holder, final int position) {
        final ItemHolder viewHolder = (ItemHolder) holder;
        // Each bind rebuilds both listeners so they capture this row's merchandise and position
        // rather than the recycled holder's old row.
        final SeckillMerchandise merchandise = (SeckillMerchandise) itemData.get(position);


        viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemClick(0, merchandise); //第二行
            }
        });

        viewHolder.iconImage.setImageURI(Uri.parse(merchandise.getSm_pic()));

        // The corner badge shows only when the good has an icon URL.
        if (StringUtils2.getInstance().isEmpty(merchandise.getIcon())) {
            viewHolder.iconDotImage.setVisibility(View.GONE);
        } else {
            viewHolder.iconDotImage.setVisibility(View.VISIBLE);
            viewHolder.iconDotImage.setImageURI(Uri.parse(merchandise.getIcon()));
        }

        viewHolder.nameText.setText(merchandise.getSm_name());
        viewHolder.goButton.setText(merchandise.getSaleTypeName());

        viewHolder.goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position captured at bind time and the product image view.
                clickListener.onRushButtonClick(merchandise, position, viewHolder.iconImage);
            }
        });

        // The old price shows only when it is present and strictly higher than the sale price:
        // 59.9 over 39.9 is shown, 39.9 over 39.9 is hidden. Both strings are parsed as doubles.
        if (StringUtils2.getInstance().isEmpty(merchandise.getIt_mprice())) {
            viewHolder.oldPriceText.setVisibility(View.INVISIBLE);
        } else {
            if (Double.parseDouble(merchandise.getIt_mprice()) <= Double.parseDouble(merchandise.getSm_price())) {
                viewHolder.oldPriceText.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.oldPriceText.setVisibility(View.VISIBLE);
                Utils.setPriceTextDefault(viewHolder.oldPriceText, merchandise.getIt_mprice(), 5);
            }
        }

        Utils.setPriceTextDefault(viewHolder.priceText, merchandise.getSm_price(), 2);

        // button_type 0 to 3 each set the button style, corner text, progress and counts. Any
        // other value leaves those views as the recycled holder last set them.
        if (merchandise.getButton_type() == 0) {  //立即抢购
            viewHolder.goButton.setBackgroundResource(R.drawable.rtfn_seckill_btn_red_db384);
            viewHolder.goButton.setTextColor(context.getResources().getColor(R.color.rtfn_color_deep_red));
            viewHolder.dotText.setVisibility(View.GONE);
            viewHolder.robbedProgress.setVisibility(View.VISIBLE);
            viewHolder.robbedText.setVisibility(View.VISIBLE);
            viewHolder.robbedText.setText("已抢" + merchandise.getGetted_per());
            viewHolder.surplusText.setText("已抢" + merchandise.getGetted() + "件");

            // Progress comes from the text before the first percent sign: "45%" gives 45. Without
            // a percent sign the bar keeps its previous progress.
            if (!StringUtils2.getInstance().isEmpty(merchandise.getGetted_per())) {
                if (merchandise.getGetted_per().contains("%")) {
                    String endIndex = merchandise.getGetted_per().substring(0, merchandise.getGetted_per().indexOf("%"));
                    int progress = JsonConverter.getInstance().parseInt(endIndex, 0);
                    viewHolder.robbedProgress.setProgress(progress);
                }
            }
        } else if (merchandise.getButton_type() == 1) {  //已抢完
            viewHolder.goButton.setBackgroundResource(R.drawable.rtfn_bg_shopcart_numcontrol_copy);
            viewHolder.goButton.setTextColor(context.getResources().getColor(R.color.rtfn_color_medium_grey));
            viewHolder.dotText.setVisibility(View.VISIBLE);
            viewHolder.robbedProgress.setVisibility(View.GONE);
            viewHolder.robbedText.setVisibility(View.GONE);
            viewHolder.dotText.setText("已抢完");
            viewHolder.surplusText.setText(merchandise.getGetted() + "件抢光啦");
        } else if (merchandise.getButton_type() == 2) {
            viewHolder.goButton.setBackgroundResource(R.drawable.rtfn_seckill_btn_green);
            viewHolder.goButton.setTextColor(Color.parseColor("#ffffff"));
            viewHolder.dotText.setVisibility(View.GONE);
            viewHolder.robbedProgress.setVisibility(View.GONE);
            viewHolder.robbedText.setVisibility(View.VISIBLE);
            viewHolder.surplusText.setText(merchandise.getReminderNum() + "人已设置提醒");
            viewHolder.robbedText.setText(merchandise.getBeginDateTime() + "准时开抢");

        } else if (merchandise.getButton_type() == 3) {   //预约

            viewHolder.goButton.setBackgroundResource(R.drawable.rtfn_seckill_btn_white);
            viewHolder.goButton.setTextColor(Color.parseColor("#1fad5b"));

            viewHolder.dotText.setVisibility(View.GONE);
            viewHolder.robbedProgress.setVisibility(View.GONE);
            viewHolder.robbedText.setVisibility(View.VISIBLE);

            viewHolder.surplusText.setText(merchandise.getReminderNum() + "人已设置提醒");
            viewHolder.robbedText.setText(merchandise.getBeginDateTime() + "准时开抢");
        }

        // On screens up to 480 px wide the old price is always hidden. Type 0 keeps the bar and
        // hides the sold count; other types show only the sold or reminder count.
        if (Utils.getScreenWidth() <= 480) {
            viewHolder.oldPriceText.setVisibility(View.GONE);
            if (merchandise.getButton_type() == 0) {
                viewHolder.robbedProgress.setVisibility(View.VISIBLE);
                viewHolder.surplusText.setVisibility(View.GONE);
            } else {
                viewHolder.robbedProgress.setVisibility(View.GONE);
                viewHolder.robbedText.setVisibility(View.GONE);
                viewHolder.surplusText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Holds the footer's spinner and hint text, read by bindFooter.
     */
    public class LoadMoreHolder extends RecyclerView.ViewHolder {

        private ProgressBar progressBar;
        private TextView hintText;

        public void setProgressBar(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        public void setHintText(TextView hintText) {
            this.hintText = hintText;
        }

        public LoadMoreHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progress);
            hintText = (TextView) view.findViewById(R.id.hint);
        }

        public ProgressBar getProgressBar() {
            return progressBar;
        }

        public TextView getHintText() {
            return hintText;
        }
    }

    @Override
    protected RecyclerView.ViewHolder createFooterHolder(ViewGroup parent, int viewType) {
        View itemView = View.inflate(parent.getContext(), R.layout.rtfn_seckill_progress_load_more, null);
        return new LoadMoreHolder(itemView);
    }

    @Override
    protected void bindFooter(RecyclerView.ViewHolder holder, int position) {

        // A missing checker counts as no more data.
        boolean hasMore = moreChecker != null && moreChecker.hasMore();

        if (hasMore) {
            ((LoadMoreHolder) holder).getProgressBar().setVisibility(View.VISIBLE);
            ((LoadMoreHolder) holder).getHintText().setVisibility(View.VISIBLE);
            ((LoadMoreHolder) holder).getHintText().setText("努力加载...");

            //设置填充布局
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            holder.itemView.setLayoutParams(params);
        }
        // In the no-more case visibility is then set back to VISIBLE, so after every bind the
        // footer is visible; only its spinner and text change.
        holder.itemView.setVisibility(hasMore ? View.VISIBLE : View.INVISIBLE);
        if (!hasMore) {
            ((LoadMoreHolder) holder).getProgressBar().setVisibility(View.GONE);
            ((LoadMoreHolder) holder).getHintText().setVisibility(View.VISIBLE);
            ((LoadMoreHolder) holder).getHintText().setText("—  没有更多商品  —");
            holder.itemView.setVisibility(View.VISIBLE);
            //设置填充布局
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            holder.itemView.setLayoutParams(params);
        }
    }

    @Override
    protected ArrayList<Integer> getItemTypes() {
        // Returns the live list, which rebuildItems clears and refills in place.
        return itemTypes;
    }


    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }


    /**
     * 轮播滚动监听器
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Number of real banners, used to fold the virtual page position back to a banner index.
         */
        private int size = 0;

        public PageChangeListener(int size) {
            this.size = size;
        }

        /**
         * Real index of the previously selected page, so the indicator can clear it.
         */
        private int currentPage = 0;

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // Virtual position mod real count gives the banner index: 49999 with 3 banners gives
            // 1.
            int curIndex = Integer.valueOf(position);
            if (size > 0) {
                curIndex = curIndex % size;
            }
            // The indicator moves from the old real index to the new one, and currentPage is
            // stored afterwards for the next change.
            refreshBannerPage(currentPage, curIndex);
            currentPage = curIndex;
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    }

    private void refreshBannerPage(int oldProject, int newProject) {
        BannerPagerAdapter pagerAdapter = (BannerPagerAdapter) mBannerPager.getAdapter();
        if (null == pagerAdapter) {
            return;
        }
        // Both indices are checked against the adapter's page count before the indicator is
        // updated.
        if (pagerAdapter.getCount() > oldProject && pagerAdapter.getCount() > newProject) {
            pagerAdapter.updateIndicator(oldProject, newProject);
        }
    }

    @Override
    public void onItemClick(View v) {
        // The tag set in bindBanner carries the banner that was tapped.
        clickListener.onBannerItemClick((SeckillList.SeckillBanner) v.getTag());
    }

    /**
     * Receives all user actions from the list: the rush button, good and brand rows, and banners.
     */
    public interface SeckillClickListener {

        /**
         * 点击了限时抢购按钮
         *
         * @param merchandise   商品data
         * @param position      position
         * @param view          商品图片
         */
        public void onRushButtonClick(SeckillMerchandise merchandise, int position, ImageView view);


        /**
         * 点击第2 3条商品布局
         *
         * @param type 0是点击商品，1是更多品牌
         */
        public void onItemClick(int type, SeckillMerchandise merchandise);

        /**
         * 点击Banner布局
         */
        public void onBannerItemClick(SeckillList.SeckillBanner banner);
    }


    /**
     * Consulted on every footer bind to choose between the loading hint and the end-of-list hint.
     */
    public interface MoreChecker {
        boolean hasMore();
    }

    /**
     * Runs on the Timer's thread and only posts message 0, leaving the actual page change to
     * handler.
     */
    public class AutoScrollTask extends TimerTask {

        @Override
        public void run() {
            Message message = new Message();
            message.what = 0;
            handler.sendMessage(message);
        }
    }
}
