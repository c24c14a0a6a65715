/*
 * Binds booking items to a RecyclerView and adds one extra footer row at the end, which shows a
 * loading indicator or a "no more" notice depending on a has-more callback. Each bind copies the
 * item's values into adapter-level fields and stores the holder in currentHolder. The time, button
 * and footer helpers read those shared fields, so they only work while called from inside that
 * bind. Remaining time is counted from the item's start or end, the server time given with the
 * item, and the device seconds elapsed since that position was recorded. Under one day a per-row
 * CountdownView runs; otherwise a date or day count is shown, and a one-second handler loop
 * notifies the countdown listener once the target falls below 24 hours.
 */
package com.calmebex.market.account.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torsano.lib.core.app.LogManager;
import com.torsano.lib.core.app.StringUtils2;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.market.R;
import com.calmebex.market.account.bean.BookMerInfo;
import com.calmebex.market.common.bean.newbean.ShopInfo;
import com.calmebex.market.detail.adapter.LabelAdapter;
import com.calmebex.market.detail.bean.detail.Tag;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.view.CountdownView;
import com.calmebex.market.view.LabelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BookListAdapter extends RecyclerView.Adapter {
    private Context mContext;
    /**
     * The same saleType value is matched against both pairs. 0 selects the start-time countdown
     * and the "unable" button, and 1 selects the end-time countdown and the "enable" button.
     */
    public static final int BOOK_START_TIME_TYPE = 0;//即将开抢时间类型
    public static final int BOOK_END_TIME_TYPE = 1;//即将结束时间类型
    public static final int UNABLE_BOOK = 0;//不可预定
    public static final int ENABLE_BOOK = 1;//可预定
    public static final String TAG = BookListAdapter.class.getName();
    private List<BookMerInfo> list; // 存储商品数据

    private LayoutInflater inflater; // XML文件布局装载器，主要作用是把XML文件的布局转化成View对象

    /**
     * Shared by all rows and set in getItemViewType and createBookViewHolder. Binding uses the
     * holder's own view type instead.
     */
    private int viewType = 2; //用来区分两类itemview:内容显示view和底部的加载显示
    /**
     * This field and the fields below it through shopInfo hold the values of the row bound most
     * recently. Each bind overwrites them, and updateTimeDisplay and updateBookButton read them
     * during that same bind.
     */
    private int position;
    private String smSeq = "";
    private String smName = "";
    private String smPic = "";
    private String shopPic = "";
    private String spec = "";
    private String price = "";
    private int saleType = 0;
    private String saleTypeName;
    private boolean offsetInitialized = false;
    /**
     * Server seconds minus device seconds, taken from the first row bound after each reset. For
     * example, server time 9000 and device time 8990 give 10. onCountdownTick subtracts it to turn
     * device time into server time.
     */
    private long timeOffset ;
    private long leftTime;
    private ShopInfo shopInfo;
    private long startTime,endTime;
    private Uri uri;
    private int no_price;//1=不显示(即商品无预定价)，0=显示，没值的话就是显示场景
    private boolean priceUnavailable = false;//是否有预定价不可见
    private ArrayList<Tag> tags;
    private OnItemClickListener itemClickListener;
    private OnEmptyListener countdownListener;
    private OnRefreshRequestListener emptyListener;
    /**
     * The holder of the latest bind. updateFooter, updateTimeDisplay, updateBookButton and
     * stopCountdown all act on this holder, not on one passed to them.
     */
    private BookViewHolder currentHolder;
    private int form;
    private long remainingTime;
    private long days = 10;

    /**
     * getItemViewType returns only the item and footer ids, and binding compares the holder's type
     * against the footer id.
     */
    private class ItemTypes {
        public static final int VIEW_TYPE_HEADER = 1;
        public static final int VIEW_TYPE_ITEM = 2;
        public static final int VIEW_TYPE_FOOTER = 3;

    }
    private int status;
    private OnLoadMoreListener hasMoreChecker;
    /**
     * Maps an Integer position to a Long device time in epoch seconds. updateTimeDisplay unboxes
     * the value with a long cast.
     */
    private HashMap positionTimes = new HashMap();
    /**
     * Formats startTime, which is in seconds and is multiplied by 1000, when a start is at least a
     * day away.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yy-MM-dd HH:mm");
    private long targetTime = 0;
    /**
     * Starts true, so nothing ticks until startCountdown clears it.
     */
    private boolean countdownStopped = true;
    private Handler handler = new Handler();
    /**
     * Checks the target, then reposts itself every 1000 ms. The flag is read after the tick, so a
     * tick that calls stopCountdown ends the loop.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            onCountdownTick();
            if(!countdownStopped&&handler!=null){
                handler.postDelayed(this,1000);
            }
        }
    };

    public BookListAdapter(Context context, List<BookMerInfo> goodsList) {
        mContext = context;
        list = goodsList;
        inflater = LayoutInflater.from(context);
        // Gives every existing position the same start time and clears the server offset, so the
        // first bind computes it again.
        resetPositionTimes();
    }
    /**
     * Content rows and the footer both inflate the same layout. Binding toggles its content and
     * footer parts by view type.
     */
    public BookViewHolder createBookViewHolder(ViewGroup parent, int viewType){
        this.viewType = viewType;
        View v;
        v = inflater.inflate(R.layout.rtfn_adapter_mybook_recyclerview_item, parent, false);
        BookViewHolder holder = new BookViewHolder(v,viewType);
        return holder;
    }

    public void bindBookViewHolder(BookViewHolder holder,int position){
        // The position and holder are stored first because the helpers called below read
        // currentHolder.
        this.position = position;
        currentHolder = holder;
        if(holder.getItemViewType() != ItemTypes.VIEW_TYPE_FOOTER){
            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.footerLayout.setVisibility(View.GONE);
            smSeq = list.get(position).getSm_seq();
            price = list.get(position).getPrice();//预约价
            saleType = list.get(position).getSaleType();//预约状态
            saleTypeName = list.get(position).getSaleTypeName();//预约的名字
            spec = list.get(position).getSpec();//预约的规格
            smName = list.get(position).getSm_name();//预约商品名称
            smPic = list.get(position).getSm_pic();//预约商品图像
            tags = list.get(position).getType_tags();//预约商品标签
            shopInfo = list.get(position).getShop_info();//预约商品店铺信息
            startTime = list.get(position).getStart();//活动开始时间
            endTime = list.get(position).getEnd();//活动结束时间
            leftTime = list.get(position).getTime(); //此时我们给当前的时间是服务器的时间
            no_price = list.get(position).getNo_price();
            // The offset is computed only once per reset, from whichever row binds first, and all
            // later rows reuse it.
            if (!offsetInitialized) {
                timeOffset = leftTime - System.currentTimeMillis() / 1000;
                offsetInitialized = true;
            }
            // Device time when the list was loaded, or of the first bind for positions added
            // later, so rebinds subtract the seconds elapsed since then. The key is the position,
            // not the item.
            if (!positionTimes.containsKey(position)) {
                positionTimes.put(position, System.currentTimeMillis() / 1000);
            }
            holder.nameView.setText(smName);//设置商品名
            uri = UriUtil.parseUriOrNull(smPic);
            holder.productImage.setImageURI(uri);//设置商品图标
            if (!StringUtils2.getInstance().isEmpty(spec)) {
                holder.specView.setText("规格:" + spec);//设置规格
                holder.specView.setVisibility(View.VISIBLE);
            } else {
                holder.specView.setVisibility(View.INVISIBLE);
            }
            //no_price =1 则不显示这条订单中的商品price，但是no_price是空值或者大于1的数字的话就显示商品预定的price
            if (StringUtils2.getInstance().isEmpty(price) || no_price == 1) {
                holder.noPriceView.setVisibility(View.VISIBLE);
                holder.bookTitleView.setVisibility(View.GONE);
                holder.bookPriceView.setVisibility(View.GONE);

                // This must be set before updateTimeDisplay at the call below, which reads it both
                // there and in updateBookButton.
                priceUnavailable = true;
            } else {
                priceUnavailable = false;
                holder.noPriceView.setVisibility(View.GONE);
                holder.bookTitleView.setVisibility(View.VISIBLE);
                holder.bookPriceView.setVisibility(View.VISIBLE);
                Utils.setPriceTextDefault(holder.bookPriceView, price, 2);
            }
            // updateBookButton, reached through updateTimeDisplay, replaces this text with one of
            // its two fixed strings when the effective type is 0 or 1. Only other values keep
            // saleTypeName.
            holder.saleTypeView.setText(saleTypeName);
            // This call depends on startTime, endTime, leftTime, priceUnavailable and the
            // positionTimes entry for this position all being set above.
            updateTimeDisplay(saleType,position);
            if (shopInfo != null) {
                shopPic = shopInfo.getPic();
                holder.shopNameView.setVisibility(View.VISIBLE);
                holder.shopNameView.setText(shopInfo.getName());//店铺名称
            } else {
                holder.shopNameView.setVisibility(View.GONE);
            }
            if (tags != null) {
                // A new LabelAdapter is built for the row on every bind.
                LabelAdapter labelAdapter = new LabelAdapter(mContext, tags, null);
                holder.tagLabel.setAdapter(labelAdapter);
                holder.tagLabel.setVisibility(View.VISIBLE);
            } else {
                holder.tagLabel.setVisibility(View.GONE);
            }
        }
        else{
            holder.contentLayout.setVisibility(View.GONE);
            holder.footerLayout.setVisibility(View.VISIBLE);
            // updateFooter works on currentHolder, which was set to this footer holder at the top
            // of the method.
            updateFooter();
        }
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder,int position) {
        bindBookViewHolder((BookViewHolder)viewHolder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
        return createBookViewHolder(parent,viewType);
    }

    @Override
    public int getItemCount() {
        // Adds one row for the footer. A null list gives 0 rows, so no footer is shown either.
        return list==null?0:list.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        int itemViewType = ItemTypes.VIEW_TYPE_ITEM;
        // The index just past the last item is the footer. For example, with 5 items, position 5
        // is the footer.
        if(position==list.size()){
            itemViewType = viewType = ItemTypes.VIEW_TYPE_FOOTER;
        }else {
            itemViewType = viewType = ItemTypes.VIEW_TYPE_ITEM;
        }
        return itemViewType;
    }

    /**
     * Replaces the list reference and resets every recorded time and the server offset. It sends
     * no change notification itself.
     */
    public void setBookList(List<BookMerInfo> bookList) {
        list = bookList;
        resetPositionTimes();
    }

    /**
     * Clears all entries before filling them, and a null list leaves the map empty.
     */
    private void resetPositionTimes() {
        positionTimes.clear();
        offsetInitialized = false;
        if (list != null) {
            long now = System.currentTimeMillis() / 1000;
            for (int i = 0; i < list.size(); i++) {
                positionTimes.put(i, now);
            }
        }
    }
    public void setOnItemClickListener(OnItemClickListener listener){
        itemClickListener =listener;
    }
    public void setOnCountdownFinishedListener(OnEmptyListener listener){
        countdownListener = listener;
    }
    public void setOnEmptyListener(OnRefreshRequestListener listener){
        emptyListener = listener;
    }

    public void setHasMoreChecker(OnLoadMoreListener listener){
        hasMoreChecker = listener;
    }

    /**
     * The empty callback fires before the removal notifications. Range-changing from position
     * onward rebinds the shifted rows and the footer, so their positionTimes entries are looked up
     * under their new positions.
     */
    public void removeItem(int position){
        if(list!=null){
            list.remove(position);
            if(list.size()==0){
                emptyListener.onListEmpty();
            }
            notifyItemRemoved(position);
            notifyItemRangeChanged(position,getItemCount());
        }
    }

    /**
     * Stops the shared loop and only the countdown view of currentHolder, and sets the static
     * CountdownView.bookFinished flag.
     */
    public void stopCountdown(){
        countdownStopped = true;
        if(handler!=null){
            handler.removeCallbacks(countdownRunnable);
            currentHolder.countdownView.stop();
            CountdownView.bookFinished = true;
        }
    }
    /**
     * One holder class serves both content rows and the footer. The type passed in decides whether
     * the root gets a click listener.
     */
    public class BookViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View rootView;
        TextView nameView;//名字
        TextView specView;//规格
        TextView bookPriceView;//预定价
        TextView bookTitleView;//商品预定右上角的Title内容
        TextView noPriceView;//视为无预定价
        SimpleDraweeView productImage;//商品图片
        TextView shopNameView;//商店名称
        LabelView tagLabel;//标签
        TextView timeTitleView;//即将开抢倒数标题
        TextView timeDateView;//即将开抢倒数日期
        CountdownView countdownView;//hh:mm:ss倒数控件
        View enableBookView;
        TextView saleTypeView;//预定状态
        View contentLayout;
        View footerLayout;
        View progressView;
        View noMoreView;
        /**
         * Uses the looper of the thread that built the holder, so the countdown listener runs
         * after onFinish has returned. Messages with what 0 or 1 are handled, and onFinish sends
         * 0.
         */
        private Handler countdownHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case 0:
                    case 1:
                        if(countdownView!=null){
                            countdownView.releaseHandler();
                        }
                        countdownListener.onCountdownFinished();
                        break;
                }
            }
        };
        public BookViewHolder(View v, int type) {
            super(v);
            rootView = v.findViewById(R.id.root);
            nameView = (TextView) v.findViewById(R.id.tv_sm_name);
            specView = (TextView) v.findViewById(R.id.tv_specification);
            bookPriceView = (TextView) v.findViewById(R.id.tv_book_price);
            bookTitleView = (TextView) v.findViewById(R.id.tv_book_title);
            noPriceView = (TextView) v.findViewById(R.id.tv_no_price);
            productImage = (SimpleDraweeView) v.findViewById(R.id.iv_sm);
            shopNameView = (TextView) v.findViewById(R.id.tv_shop_name);
            tagLabel = (LabelView) v.findViewById(R.id.label_tag);
            timeTitleView = (TextView) v.findViewById(R.id.tv_time_title);
            timeDateView = (TextView) v.findViewById(R.id.tv_count_date);
            countdownView = (CountdownView) v.findViewById(R.id.layout_times_count);
            if(countdownView!=null)
            {
                countdownView.setStyle(4);
                countdownView.setCountdownCompletedListener(new CountdownView.CountdownListener() {
                    @Override
                    public void onTick(long timeLeft) {

                    }

                    @Override
                    public void onFinish() {
                        Message msg = Message.obtain();
                        msg.what=0;
                        countdownHandler.sendMessage(msg);
                    }
                });
            }
            enableBookView = v.findViewById(R.id.layout_enable_book);
            saleTypeView = (TextView) v.findViewById(R.id.tv_saletype_name);
            contentLayout = v.findViewById(R.id.content_layout);
            footerLayout = v.findViewById(R.id.layout_booklist_footer);
            progressView = v.findViewById(R.id.progress_load_more);
            noMoreView = v.findViewById(R.id.no_more_data);
            // Footer holders get no click listener, so only content rows report clicks.
            if(type== ItemTypes.VIEW_TYPE_FOOTER)
                LogManager.getInstance().e(TAG + " add book_list footer view at position " + getAdapterPosition());
            else
                rootView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.root:
                    // NO_POSITION occurs while the holder's position is not yet known or the
                    // holder is being removed, and such clicks are dropped.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        break;
                    }
                    // The position is read again here and used to fetch the item's sm_seq from the
                    // current list.
                    itemClickListener.onBookItemClick(v,getAdapterPosition(),list.get(getAdapterPosition()).getSm_seq());
                    LogManager.getInstance().e("onClick--> position = " + getAdapterPosition());
                    break;
            }
        }
    }

    private void updateFooter() {
        // State 0 means "no more" and is also used when no checker is set. The two branches below
        // are exclusive.
        int state = 0;
        if(hasMoreChecker!=null){
            state = hasMoreChecker.hasMore()?1:0;
        }
        if(state!=0){
            currentHolder.progressView.setVisibility(View.VISIBLE);
            currentHolder.noMoreView.setVisibility(View.GONE);
        }
        if(state==0){
            currentHolder.progressView.setVisibility(View.GONE);
            currentHolder.noMoreView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * The button is updated first, using priceUnavailable. saleType values other than 0 and 1
     * leave the time views as they were, apart from the hiding at the end.
     */
    private void updateTimeDisplay(int saletype,int position){
        updateBookButton(saletype);
        switch (saletype){
            case BOOK_START_TIME_TYPE:
                // Seconds left = start minus server time at fetch minus seconds since this
                // position's recorded time. For example, 10000 - 9000 - 100 gives 900. Negative
                // results are clamped to 0.
                remainingTime = startTime - leftTime - (System.currentTimeMillis()/1000 - (long)positionTimes.get(position));
                if(remainingTime < 0)
                {
                    remainingTime = 0;
                }
                // Whole days, rounded down. For example, 90000 s gives 1, so the date is shown,
                // while 86399 s gives 0, so the per-row countdown is shown.
                days = remainingTime/3600/24;
                if(days >= 1){
                    currentHolder.timeTitleView.setText(mContext.getString(R.string.rtfn_book_time_text));
                    currentHolder.timeDateView.setText(dateFormat.format(startTime*1000));
                    currentHolder.timeTitleView.setVisibility(View.VISIBLE);
                    currentHolder.timeDateView.setVisibility(View.VISIBLE);
                    currentHolder.countdownView.setVisibility(View.GONE);
                    currentHolder.countdownView.stop();
                    // Points the shared loop at this row's start. A later bind with a target a day
                    // or more away replaces the target.
                    startCountdown(startTime);
                }else{
                    currentHolder.timeDateView.setVisibility(View.GONE);
                    currentHolder.countdownView.setVisibility(View.VISIBLE);
                    currentHolder.timeTitleView.setVisibility(View.VISIBLE);
                    currentHolder.timeTitleView.setText(mContext.getString(R.string.rtfn_start_book_time_text));
                    if(remainingTime>0){
                        currentHolder.countdownView.startCountdown(remainingTime);
                    }else{
                        currentHolder.countdownView.startCountdown(0);
                    }
                }
                // Hides the date and countdown when the price is empty. Because an empty price
                // also sets priceUnavailable, the block at the end hides the title as well.
                if(StringUtils2.getInstance().isEmpty(price)){
                    currentHolder.timeDateView.setVisibility(View.GONE);
                    currentHolder.countdownView.setVisibility(View.INVISIBLE);
                }

                break;
            case BOOK_END_TIME_TYPE:
                currentHolder.timeTitleView.setText(mContext.getString(R.string.rtfn_remain_time_text));
                // Uses the same formula as the start branch, with endTime in place of startTime.
                remainingTime = endTime  - leftTime - (System.currentTimeMillis()/1000 - (long)positionTimes.get(position));
                if(remainingTime<0){remainingTime = 0;}
                days = remainingTime/3600/24;
                if(days >= 1){
                    // Shows a count of whole days followed by the day suffix, not a date.
                    currentHolder.timeDateView.setText(days+mContext.getString(R.string.rtfn_day));
                    currentHolder.timeTitleView.setVisibility(View.VISIBLE);
                    currentHolder.timeDateView.setVisibility(View.VISIBLE);
                    currentHolder.countdownView.setVisibility(View.GONE);
                    currentHolder.countdownView.stop();
                    startCountdown(endTime);
                }else{
                    currentHolder.timeDateView.setVisibility(View.GONE);
                    currentHolder.timeTitleView.setVisibility(View.VISIBLE);
                    currentHolder.countdownView.setVisibility(View.VISIBLE);
                    if(remainingTime>0){
                        currentHolder.countdownView.startCountdown(remainingTime);
                    }else{
                        currentHolder.countdownView.startCountdown(0);
                    }
                }
                break;
        }
        // Overrides both branches. INVISIBLE keeps the views' layout space.
        if (priceUnavailable) {
            currentHolder.timeTitleView.setVisibility(View.INVISIBLE);
            currentHolder.timeDateView.setVisibility(View.INVISIBLE);
            currentHolder.countdownView.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Sets the shared target and posts the runnable, so the first tick runs on a later pass of the
     * message loop.
     */
    private void startCountdown(long targetTime){
        this.targetTime = targetTime;
        countdownStopped = false;
        if(handler!=null){
            handler.post(countdownRunnable);
        }
    }

    private void onCountdownTick(){
        long now = System.currentTimeMillis() / 1000;
        long tipTime = targetTime;
        // Target minus estimated server time. For example, target 200000, device time 100000 and
        // offset 10 give 99990, which is over 86400, so nothing happens yet.
        long left = tipTime - now - timeOffset;
        // The flag check means only the first tick under a day stops the loop and notifies the
        // listener.
        if (left < 86400 && !countdownStopped) { //当倒计时间小于24小时的时候推出
            stopCountdown();
            countdownListener.onCountdownFinished();
        }
    }
    private void updateBookButton(int saleType){
        int st = saleType;
        // A row without a visible price always shows the "unable" state, whatever its saleType.
        if(priceUnavailable){
            st = UNABLE_BOOK;
        }
        switch (st){
            case UNABLE_BOOK:
                currentHolder.saleTypeView.setText(mContext.getString(R.string.rtfn_unable_book_text));
                currentHolder.enableBookView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.rtfn_bg_btn_unable_book));
                break;
            case ENABLE_BOOK:
                currentHolder.saleTypeView.setText(mContext.getString(R.string.rtfn_enable_book_text));
                currentHolder.enableBookView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.rtfn_bg_btn_enable_book));
                break;
        }
    }


    /**
     * 把颜色制定成圆角
     */
    private GradientDrawable createRoundedBackground(String color){
        // Color.parseColor accepts #RRGGBB, #AARRGGBB or a named colour and throws
        // IllegalArgumentException for anything else. The radius of 5 is in pixels.
        int parsedColor = Color.parseColor(color);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(parsedColor);
        gradientDrawable.setCornerRadius(5);
        return gradientDrawable;
    }/**
     * 点击事件的接口
     */
    public interface OnItemClickListener {
        /**
         * 点击事件的接口
         * @param position 点击项的位置
         */
        public abstract void onBookItemClick(View view, int position, String sm_seq);
    }

    /**
     * Registered through setOnCountdownFinishedListener and called when a countdown ends or the
     * shared target comes within a day.
     */
    public interface OnEmptyListener{
        public abstract void onCountdownFinished();
    }

    /**
     * Registered through setOnEmptyListener and called by removeItem when the list becomes empty.
     */
    public interface OnRefreshRequestListener{
        public abstract void onListEmpty();

    }

    /**
     * Polled on every footer bind to choose between the progress view and the "no more" view.
     */
    public interface OnLoadMoreListener{
        boolean hasMore();
    }

    /**
     * Inserts "_200x200" before the last dot. For example, "a/b.jpg" becomes "a/b_200x200.jpg",
     * and an empty input is returned as it is.
     */
    private String getThumbnailUrl(String originalUrl) {
        String resultString = "";
        int size = 200;
        if (!StringUtils2.getInstance().isEmpty(originalUrl)) {
            StringBuffer sb = new StringBuffer(originalUrl);

            // With no dot the index is -1, and StringBuffer.insert then throws
            // StringIndexOutOfBoundsException.
            int indexOfDot = originalUrl.lastIndexOf(".");

            sb.insert(indexOfDot, "_" + size + "x" + size);

            resultString += sb;
        } else {
            return originalUrl;
        }
        return resultString;
    }
}
