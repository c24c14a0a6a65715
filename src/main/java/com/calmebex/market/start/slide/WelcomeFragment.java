/*
 * Shows a swipeable series of full-screen pages in a ViewPager with a row of dots beneath it,
 * either as a first-run guide built from drawable resource ids or as a splash built from assets or
 * from network items held in WelcomeModel. The constructor fixes the mode and data, and bindViews
 * wires the skip button and then calls initViewPager, which builds pages through createPageViews
 * and one dot per page. WelcomePageListener keeps the dots and currentPosition in step with the
 * selected page and reports the guide's end to OnFinishListener. It also jumps to MainActivity
 * when a drag is pulled past the last network item. The skip and action buttons likewise open
 * MainActivity, finish the host activity and send a Track event.
 */
package com.calmebex.market.start.slide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsano.lib.core.app.SharedPrefs;
import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.R;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.base.BaseFragment;
import com.calmebex.market.home.activity.MainActivity;
import com.calmebex.market.start.activity.SlideImageActivity;
import com.calmebex.market.start.bean.WelcomItem;
import com.calmebex.market.start.guide.GuidePagerAdapter;
import com.calmebex.market.start.model.WelcomeModel;
import com.calmebex.market.start.model.WelcomeResponInfo;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.Utils;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class WelcomeFragment extends BaseFragment {
    private static final String TAG = "com.calmebex.market.start.activity";
    /**
     * 1-based index of the page shown, sent as col_position in track events; onPageSelected sets
     * it to the page index plus one, so page index 2 gives 3.
     */
    private int currentPosition = 1;
    /**
     * 滑动、滚动标识
     */
    private boolean isScrollRight, isScrollLeft;
    /**
     * 正在拖动标识
     */
    private boolean isDragging = false;
    /**
     * 最后一次滚动的偏移点
     */
    private int lastScrollOffset = -1;
    /**
     * 是否跳转至主页了
     */
    private boolean hasJumped = false;
    /**
     * Only notified in guide mode, and only when an idle scroll state finds the last page for the
     * second time in a row.
     */
    private OnFinishListener finishListener;
    private GuidePagerAdapter adapter;// 引导图片资源
    // 左右滑动的ViewPager
    private ViewPager viewPager;
    private Context context;
    // 底部小点的父布局和适配器
    private LinearLayout dotsLayout;
    private List<ImageView> dotViews;
    // PageView的ScaleType属性
    private ImageView.ScaleType scaleType;
    // ViewPageView的点击事件
    private GuidePagerAdapter.PageClickListener itemClickListener;
    private Intent nextIntent;
    /**
     * 1 means drawable resource ids, 2 means asset file names, and 4 means network items from
     * welcomeInfo; any other value yields no pages.
     */
    private int displayType;
    /**
     * In modes 1 and 2 each element is turned into a string and used as a resource id or asset
     * path; its size also drives dot hiding and the last-page check in every mode.
     */
    private List dataList;
    /**
     * Snapshot taken only in the full constructor; the other constructors leave it null, so mode 4
     * then builds no pages.
     */
    private WelcomeResponInfo welcomeInfo;
    private boolean isGuide;
    private BitmapUtils bitmapUtils;

    /**
     * Leaves context null, which makes bindViews open MainActivity and finish the host instead of
     * showing pages.
     */
    public WelcomeFragment() {

    }

    /**
     * Leaves dataList null and isGuide false, so bindViews wires the skip button but never builds
     * the pager.
     */
    public WelcomeFragment(Context context) {
        this.context = context;
    }

    /**
     * @param context         context
     * @param displayType     显示的类型为资源文件 / 本地assets
     * @param dataList        资源文件列表 / assets文件列表
     * @param scaleType       imageview的 ScaleType属性设置
     * @param itemClickListener 点击Item项的事件
     * @param nextIntent      nextIntent = null，引导页结束后进入mainactivity
     */
    public WelcomeFragment(Context context, int displayType, List dataList, ImageView.ScaleType scaleType,
                           GuidePagerAdapter.PageClickListener itemClickListener,
                           Intent nextIntent, boolean isGuide, String activity) {
        this.context = context;
        this.scaleType = scaleType;
        this.itemClickListener = itemClickListener;
        this.nextIntent = nextIntent;
        this.isGuide = isGuide;
        // In guide mode, the displayType passed in is ignored: pages come from resource ids
        // (type 1) in the passed list.
        if (isGuide){
            this.displayType=1;
            this.dataList = dataList;
            // The guide is marked as loaded under this key as soon as a guide fragment is
            // constructed, before any page has been shown.
            SharedPrefs.getInstance(FNApplication.getContext()).putBoolean("guild_is_loaded_2.2.9", true);
        }else {
            this.displayType = displayType;
            this.dataList = dataList;
        }
        welcomeInfo = WelcomeModel.onInstance().getWelcomeInfo();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_fragment_image_viewpager;
    }

    @Override
    protected void bindViews(View contextView) {
        // 绑定左右滑动ViewPager
        viewPager = (ViewPager) contextView.findViewById(R.id.image_viewpager);
        // 绑定底部小点的布局
        dotsLayout = (LinearLayout) contextView.findViewById(R.id.dots_view);
        // No page or dot can be created without a context, so the host is replaced by
        // MainActivity; super.bindViews still runs first.
        if (context == null) {
            super.bindViews(contextView);
            if(getActivity()!=null) {
                startActivity(new Intent(getActivity(), MainActivity.class));
                getActivity().finish();
            }
            return;
        }else {
            bitmapUtils = new BitmapUtils(context);
        }
        LinearLayout btn_welcome_skip = (LinearLayout) contextView.findViewById(R.id.btn_welcome_skip);
        btn_welcome_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(getActivity(), MainActivity.class);
                startActivity(mainIntent);
                getActivity().finish();

                // The skip event carries column 1013 and the 1-based page shown when skip was
                // pressed.
                Track track = new Track(Track.FN);
                track.setPage_col("1013")
                        .setPage_id("78")
                        .setTrack_type("2").setCol_position(currentPosition+"");

                TrackUtils.onTrack(track);

            }
        });

        if(isGuide){
            btn_welcome_skip.setVisibility(View.GONE);
        }else {
            btn_welcome_skip.setVisibility(View.VISIBLE);
        }

        // Guide mode always builds the pager; other modes need a non-empty dataList, even mode 4,
        // whose pages come from welcomeInfo.
        if (isGuide) {
            initViewPager();
        }else if (dataList != null && dataList.size() > 0) {
            initViewPager();
        }
        super.bindViews(contextView);
    }

    private void initViewPager() {
        viewPager.removeAllViews();// 初始化前先清空viewPager
        // 利用引导图片资源和加载方式（是本地assets还是网络res）来初始化左右滑动的ViewPager
        adapter = new GuidePagerAdapter(this.createPageViews(displayType, dataList));
        adapter.setPageClickListener(itemClickListener);
        // 设置ViewPager适配器,监听器和初始显示位置
        viewPager.setAdapter(adapter);
        // 注册页面切换监听器
        viewPager.setOnPageChangeListener(new WelcomePageListener());
        // Any touch stops the host's timer when the host is a SlideImageActivity; returning false
        // lets the ViewPager still handle the swipe.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if(getActivity() instanceof SlideImageActivity) {
                    ((SlideImageActivity) getActivity()).stopTimer();
                }
                return false;
            }
        });
        // 初始化底部圆点图片资源
        if (dotViews == null) {
            dotViews = new ArrayList<ImageView>();
        } else {
            dotViews.clear();
        }
        // Dots are 15 by 15 pixels, with side margins taken from Utils.px2dip applied to 44.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(15, 15);
        layoutParams.leftMargin = Utils.px2dip(getActivity(), 44);
        layoutParams.rightMargin = Utils.px2dip(getActivity(), 44);
        dotsLayout.removeAllViews();
        if(isGuide){
            // One dot per dataList entry, matching the count of pages built in mode 1.
            for (int i = 0; i < dataList.size(); i++) {
                ImageView iv = new ImageView(context);
                iv.setBackgroundResource(R.drawable.rtfn_icon_switch_off);
                dotsLayout.addView(iv, layoutParams);
                dotViews.add(iv);

            }
            // 设定初始小点的背景
            viewPager.setCurrentItem(0);
            // Requires at least one entry in dataList, since dot 0 is lit here without a size
            // check.
            dotViews.get(0).setBackgroundResource(R.drawable.rtfn_icon_switch_on);//默认第一张为圆点
            if (dataList.size() <= 1){
                dotsLayout.setVisibility(View.GONE);
            }
        }else {
            // Outside guide mode the dot count follows the adapter's page count, which in mode 4
            // is the number of welcomeInfo items, while hiding below still depends on dataList's
            // size.
            if (adapter.getCount() > 0) {
                for (int i = 0; i < adapter.getCount(); i++) {
                    ImageView iv = new ImageView(context);
                    iv.setBackgroundResource(R.drawable.rtfn_icon_switch_off);
                    dotsLayout.addView(iv, layoutParams);
                    dotViews.add(iv);
                }
                // 设定初始小点的背景
                viewPager.setCurrentItem(0);
                dotViews.get(0).setBackgroundResource(R.drawable.rtfn_icon_switch_on);//默认第一张为圆点
                if (dataList.size() <= 1){
                    dotsLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 将引导ID转化为View
     */
    private List<View> createPageViews(int displayType, List dataList) {
        List<View> pageViews = new ArrayList<View>();
        // 4：网络闪屏图，1：资源文件，2：本地assets
        if (4 == displayType) {
            if (welcomeInfo != null && welcomeInfo.getItem() != null && welcomeInfo.getItem().size() > 0) {
                for (int i = 0; i < welcomeInfo.getItem().size(); i++) {
                    final WelcomItem item = welcomeInfo.getItem().get(i);
                    RelativeLayout img = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.rtfn_welcome_ad_view, null);
                    TextView btn_welcome_action = (TextView) img.findViewById(R.id.btn_welcome_action);
                    // The action button shows only when both url and imgbg are non-empty; its
                    // click opens MainActivity with the url in the welcomeLoad extra, finishes the
                    // host, and tracks column 1014 with the current page.
                    if (StringUtils2.getInstance().isNotEmpty(item.getUrl()) && StringUtils2.getInstance().isNotEmpty(item.getImgbg())){
                        bitmapUtils.display(btn_welcome_action,item.getImgbg());
                        btn_welcome_action.setVisibility(View.VISIBLE);
                        btn_welcome_action.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent mainIntent = new Intent(getActivity(), MainActivity.class);
                                mainIntent.putExtra("welcomeLoad", item.getUrl() + "");
                                startActivity(mainIntent);
                                getActivity().finish();
                                Track track = new Track(Track.FN);
                                track.setPage_col("1014")
                                        .setPage_id("78")
                                        .setTrack_type("2").setCol_position(currentPosition+"");

                                TrackUtils.onTrack(track);
                            }
                        });

                    }else {
                        btn_welcome_action.setVisibility(View.GONE);
                    }
                    // The splash image address is loaded into the whole inflated layout, and the
                    // layout then becomes the page.
                    bitmapUtils.display(img, item.getImg());
                    pageViews.add(img);

                }
            }
        }else if (1 == displayType) {
            for (int i = 0; i < dataList.size(); i++) {
                ImageView view = new ImageView(this.context);
                // Each element's string form must parse as an int resource id, or Integer.parseInt
                // throws NumberFormatException.
                view.setImageResource(Integer.parseInt(this.dataList.get(i).toString()));
                view.setScaleType(this.scaleType);
                pageViews.add(view);
            }

        } else if (2 == displayType) {
            for (int i = 0; i < dataList.size(); i++) {
                ImageView view = new ImageView(this.context);
                // Each element's string form is taken as an asset path and decoded through
                // Utils.loadAssetBitmap.
                view.setImageBitmap(Utils.loadAssetBitmap(context, dataList.get(i).toString()));
                view.setScaleType(this.scaleType);
                pageViews.add(view);

            }
        }

        return pageViews;
    }

    public GuidePagerAdapter getAdapter() {
        return adapter;
    }

    public void setOnFinishListener(OnFinishListener listener) {

        this.finishListener = listener;

    }

    /**
     * 页面的监听类
     */
    private class WelcomePageListener implements ViewPager.OnPageChangeListener {

        // 当前页面位置
        private int currentPage = 0;
        // 上一次是否在最后一页
        private boolean wasLastPage = false;

        /**
         * Switches the old dot off and the new one on; moving from page 0 to page 1 changes dots 0
         * and 1 and sets currentPosition to 2. The position must lie within dotViews.
         */
        @Override
        public void onPageSelected(int position) {
            // 进度图小点处理
            if (dotViews != null) {
                dotViews.get(currentPage).setBackgroundResource(R.drawable.rtfn_icon_switch_off);
                dotViews.get(position).setBackgroundResource(R.drawable.rtfn_icon_switch_on);
                currentPage = position;

                currentPosition = currentPage +1;
            }

        }

        /**
         * State 1 is ViewPager's dragging state and 0 its idle state; settling (2) also clears
         * isDragging.
         */
        @Override
        public void onPageScrollStateChanged(int state) {
            // 页面切换动画结束监听
            if (state == 1) {// 拖动手指监听
                isDragging = true;
            } else {
                isDragging = false;
            }
            // At idle, guide mode notifies finishListener only if the previous idle was also on
            // the last page. With 3 pages, reaching page 2 only sets wasLastPage, and a later
            // swipe that settles back on page 2 fires onGuideFinished. The flag is updated after
            // the check, so the first arrival never fires.
            if (state == 0) {
                if (currentPage == dataList.size() - 1) {// 如果现在页面是最后一页
                    if (wasLastPage) {
                        if (finishListener != null) {
                            if (isGuide){
                                finishListener.onGuideFinished();
                            }
                        }
                    }

                }
                if (currentPage == dataList.size() - 1) {// 判断上一页是否是最后一页
                    wasLastPage = true;
                } else {
                    wasLastPage = false;
                }
            }
        }

        /**
         * While a drag is in progress, successive pixel offsets are compared to find the
         * direction; equal offsets clear both flags.
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // 当前滚动的位置监听
            if (isDragging) {
                if (lastScrollOffset > positionOffsetPixels) {
                    isScrollLeft = true;
                    isScrollRight = false;

                } else if (lastScrollOffset < positionOffsetPixels) {
                    isScrollRight = true;
                    isScrollLeft = false;
                } else if (lastScrollOffset == positionOffsetPixels) {
                    isScrollRight = isScrollLeft = false;
                }
            }
            lastScrollOffset = positionOffsetPixels;
            // When welcomeInfo has items, a drag on its last item that leaves the offset unchanged
            // (pulling past the end) jumps once; hasJumped prevents repeats. This check does not
            // look at displayType.
            if (welcomeInfo != null && welcomeInfo.getItem( )!= null){

                if (welcomeInfo.getItem( ).size( ) - 1 == position && isDragging && !isScrollRight && !isScrollLeft && !hasJumped) {
                    hasJumped = true;
                    jumpToMain();
                }
            }

        }
    }


    /**
     * 引导结束回调
     */
    public interface OnFinishListener {

        void onGuideFinished();
    }

    /**
     * Starts nextIntent when one was given, otherwise MainActivity, then finishes the host;
     * getActivity() must be non-null at this point.
     */
    private void jumpToMain() {
        if (nextIntent != null) {
            startActivity(nextIntent);
        } else {
            startActivity(new Intent(context, MainActivity.class));
        }
        getActivity().finish();
    }

}
