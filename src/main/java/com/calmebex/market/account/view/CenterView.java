/*
 * Builds the account center's vertical body from the server's module list: an order section with
 * four count badges, an asset section and dynamic grids of icon entries, each preceded by a 9dp
 * gap. render rebuilds all children from an AccountBean, and clicks flow from onClick or an item's
 * listener into actionClick or actionItemClick, which open the matching screens. Login is checked
 * twice: first through the hosting fragment with a request code so the action can be replayed
 * after login, then again when acting. Order counts are held in static fields that orderDetail
 * fills and refreshOrderFlag shows on the badges, and the ITask receives the wait-comment count
 * and the free-card refresh.
 */
package com.calmebex.market.account.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.account.activity.CardCouponsRechargeNewActivity;
import com.calmebex.market.account.activity.CouponQueryActivity;
import com.calmebex.market.account.activity.FavoriteActivity;
import com.calmebex.market.account.activity.FeedBackActivity;
import com.calmebex.market.account.activity.HelpCenterActivity;
import com.calmebex.market.account.activity.MyBookActivity;
import com.calmebex.market.account.activity.PersonalActivity;
import com.calmebex.market.account.activity.RebuyActivity;
import com.calmebex.market.account.activity.RemainderActivity;
import com.calmebex.market.account.activity.ScoreQueryActivity;
import com.calmebex.market.account.activity.ShoppingCardActivity;
import com.calmebex.market.account.auth.activity.LoginActivity;
import com.calmebex.market.account.bean.AccountBean;
import com.calmebex.market.account.bean.AccountModule;
import com.calmebex.market.account.comment.activity.MeCommentListActivity;
import com.calmebex.market.account.fragment.AccountCenterFragment;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.html5.activity.AppWebActivity;
import com.calmebex.market.order.activity.OrderListActivity;
import com.calmebex.market.order.activity.ReturnListActivity;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.AccountUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.view.BadgeView;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * All getContext() casts to Activity rely on the Activity passed to the constructor being handed
 * to super.
 */
public class CenterView extends LinearLayout implements View.OnClickListener {
    /**
     * Extra key for the item title put on the login intent, next to the item type used as request
     * code.
     */
    public static final String STRUCT_TITLE = "title";
    private static final float SPLIT_LINE_HEIGHT = 0.5f;
    private static final int SPLIT_HEIGHT = 9;
    private static final int ICON_ROW_COUNT = 4;// 图标每行显示个数
    public static final String SCORE_SHOP_URL = "member/scoreshop.html";

    /**
     * Static, so every CenterView shares one counter; each newly clicked view id takes the next
     * code from 8192 upward.
     */
    public static int requestCodeCount = 8192;

    private Activity activity;

    private AccountBean accountBean;
    private BitmapUtils bitmapUtils;// 图片加载

    private View orderView;// 订单视图
    private View orderQuery;// 查询订单
    private View orderWaitingPayment;// 待付款视图
    private View orderTobeShipped;// 待确认收货视图
    private View orderProcessing;// 待处理视图
    private View orderComment;// 待评价视图
    private View orderRefunding;// 退货退款中

    private BadgeView orderWaitingBadge;// 待付款标签
    private BadgeView orderTobeShippedBadge;// 待确认收货标签
    private BadgeView orderProcessingBadge;// 待处理标签
    private BadgeView orderWaitCommentBadge; // 待评价标签

    private View assetView;// 资产视图
    private View couponBuyQuery;
    private View couponCardQuery;// 优惠券查询
    private View scoreQuery;// 积分查询
    private View couponAddView;// 加值卡充值
    private View layoutAccountMoney;// 我的账户

    private View itemView; // 其他模块

    /**
     * Both maps come from the caller, so they outlive this view; key map is view id to request
     * code, value map is the reverse.
     */
    private HashMap<Integer, Integer> requestCodeKeyMap;
    private HashMap<Integer, Integer> requestCodeVlaueMap;
    private ITask iTask;
    /**
     * Static counts are shared by all instances and keep their last values between renders and
     * after clearOrderFlag, which resets only the badges.
     */
    private static int waitPaymentCount;
    private static int tobeShippedCount;
    private static int processingCount;
    private static int waitCommentCount;

    private AccountCenterFragment centerFragment;

    /**
     * Implemented by the host; showWaitCommentTip gets the wait-comment count on every
     * refreshOrderFlag, even when no order section exists.
     */
    public interface ITask {
        void refreshFreeCard();

        void showWaitCommentTip(int count);
    }

    /**
     * Only stores collaborators and sets up the vertical layout; nothing is shown until render is
     * called.
     */
    public CenterView(Activity activity, BitmapUtils bitmapUtils, ITask iTask,
                      HashMap<Integer, Integer> keyMap, HashMap<Integer, Integer> vlaueMap,
                      AccountCenterFragment centerFragment) {
        super(activity);
        this.activity = activity;
        this.bitmapUtils = bitmapUtils;
        this.iTask = iTask;
        this.requestCodeKeyMap = keyMap;
        this.requestCodeVlaueMap = vlaueMap;
        this.centerFragment = centerFragment;
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
        setOrientation(VERTICAL);
    }

    /**
     * Must run before any badge or click work, since the badge and section fields are set only
     * while building sections.
     */
    public void render(AccountBean accountBean) {
        this.accountBean = accountBean;
        // Clearing first lets render be called again on new data without stacking duplicate
        // sections.
        this.removeAllViews();
        ArrayList<AccountModule> moduelList = accountBean.getModule();
        // An empty module list falls back to the order and asset sections; a non-empty list shows
        // only the types it names, in its order, and ignores unknown types.
        if (moduelList.size() > 0) {
            for (int i = 0; i < moduelList.size(); i++) {
                AccountModule module = moduelList.get(i);
                switch (module.getType()) {
                    case 1:
                        addOrderView();
                        break;
                    case 2:
                        addAssetView();
                        break;
                    case 3:
                        // Each type-3 module adds its own grid, but the itemView field keeps only
                        // the last one built.
                        addItemView(module.getStruct());
                        break;
                }
            }
        } else {
            addOrderView();
            addAssetView();
        }
    }

    /**
     * 添加订单视图
     */
    private void addOrderView() {
        // Inflated without a parent; the size comes from the addView call at the end of this
        // method.
        orderView = LayoutInflater.from(getContext()).inflate(R.layout.rtfn_view_center_order, null);
        orderQuery = orderView.findViewById(R.id.query_order);
        orderQuery.setOnClickListener(this);
        orderWaitingPayment = orderView.findViewById(R.id.order_waiting_payment_view);
        orderWaitingPayment.setOnClickListener(this);
        orderTobeShipped = orderView.findViewById(R.id.order_tobe_shipped_view);
        orderTobeShipped.setOnClickListener(this);
        orderProcessing = orderView.findViewById(R.id.order_processing_view);
        orderProcessing.setOnClickListener(this);
        orderComment = orderView.findViewById(R.id.order_comment_view);
        orderComment.setOnClickListener(this);
        orderRefunding = orderView.findViewById(R.id.order_refunding_view);
        orderRefunding.setOnClickListener(this);

        // Each badge is attached to the icon inside its order entry; the refund entry gets no
        // badge.
        orderWaitingBadge = new BadgeView(getContext(),
                orderWaitingPayment.findViewById(R.id.order_waiting_payment_img));
        orderTobeShippedBadge = new BadgeView(getContext(),
                orderTobeShipped.findViewById(R.id.order_tobe_shipped_img));
        orderProcessingBadge = new BadgeView(getContext(), orderProcessing.findViewById(R.id.order_processing_img));
        orderWaitCommentBadge = new BadgeView(getContext(), orderComment.findViewById(R.id.order_comment_img));

        orderWaitingBadge.setBadgeBackgroundColor(R.color.rtfn_color_deep_red);
        orderTobeShippedBadge.setBadgeBackgroundColor(R.color.rtfn_color_deep_red);
        orderProcessingBadge.setBadgeBackgroundColor(R.color.rtfn_color_deep_red);
        orderWaitCommentBadge.setBadgeBackgroundColor(R.color.rtfn_color_deep_red);

        addSplit();
        addView(orderView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * 添加资产视图
     */
    private void addAssetView() {
        assetView = LayoutInflater.from(getContext()).inflate(R.layout.rtfn_view_center_asset, null);
        couponBuyQuery = assetView.findViewById(R.id.query_coupon_card);
        couponBuyQuery.setOnClickListener(this);
        couponCardQuery = assetView.findViewById(R.id.query_coupon);
        couponCardQuery.setOnClickListener(this);
        scoreQuery = assetView.findViewById(R.id.query_score);
        scoreQuery.setOnClickListener(this);
        couponAddView = assetView.findViewById(R.id.coupon_add_view);
        couponAddView.setOnClickListener(this);
        layoutAccountMoney = assetView.findViewById(R.id.layout_account_money);
        layoutAccountMoney.setOnClickListener(this);

        addSplit();
        addView(assetView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * 添加动态模块
     */
    private void addItemView(ArrayList<AccountModule.Struct> structList) {
        itemView = LayoutInflater.from(getContext()).inflate(R.layout.rtfn_view_center_item, null);
        itemView.setVisibility(VISIBLE);
        LinearLayout viewItem = (LinearLayout) itemView.findViewById(R.id.view_center_item);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int strutsSize = structList.size();
        // Rounds the entry count up to a whole row of four, so missing cells are padded with
        // blanks: 6 entries give 8 cells, 8 give 8, and 0 give 0 and add no row.
        int rowSize = strutsSize % ICON_ROW_COUNT != 0 ? (strutsSize / ICON_ROW_COUNT + 1) * ICON_ROW_COUNT
                : strutsSize;
        LinearLayout iconLayout = null;
        for (int position = 0; position < rowSize; position++) {
            // On reaching the first cell of each later row, the finished row is added with a 0.5dp
            // line under it; no line follows the last row.
            if (position % ICON_ROW_COUNT == 0 && iconLayout != null) {
                viewItem.addView(iconLayout);
                addSplitLine(viewItem);
                iconLayout = null;
            }
            if (iconLayout == null) {
                iconLayout = new LinearLayout(getContext());
                iconLayout.setLayoutParams(layoutParams);
                iconLayout.setOrientation(HORIZONTAL);
            }
            // A vertical divider goes before every cell but the first in a row, so a full row
            // holds four cells and three dividers.
            if (position % ICON_ROW_COUNT != 0)
                addVerticalLine(iconLayout);

            // Cells past the real entries are blank placeholders that keep the row's widths even
            // and have no click handler.
            if (position < strutsSize) {
                iconLayout.addView(renderItemData(structList.get(position), position));
            } else {
                iconLayout.addView(renderItemData(null, -1));
            }
        }
        // Adds the last row, which the loop itself never adds; null here means there were no
        // entries.
        if (iconLayout != null) {
            viewItem.addView(iconLayout);
        }
        addSplit();
        addView(itemView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * 渲染每行每列动态数据
     */
    private View renderItemData(final AccountModule.Struct struct, final int position) {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int widhtPixels = dm.widthPixels;
        View itemLayout = LayoutInflater.from(getContext()).inflate(R.layout.rtfn_adapter_center_item, null);
        // Subtracts three pixels, one for each vertical divider in a row, then splits by four: on
        // a 1080 px screen (1080 - 4 + 1) / 4 = 269 px per cell, with a fixed height of 93dp.
        int viewWidth = (widhtPixels - ICON_ROW_COUNT + 1) / ICON_ROW_COUNT;

        itemLayout.setLayoutParams(new LinearLayout.LayoutParams(viewWidth, Utils.dip2px(
                getContext(), 93f)));
        final ImageView pic = (ImageView) itemLayout.findViewById(R.id.img_center_item);
        final TextView titleNormal = (TextView) itemLayout.findViewById(R.id.tv_center_item_normal);
        final TextView titleGrey = (TextView) itemLayout.findViewById(R.id.tv_center_item_grey);
        final ImageView prompt = (ImageView) itemLayout.findViewById(R.id.img_prompt);

        // A null struct leaves a blank cell with no image, text or listener.
        if (struct != null) {
            bitmapUtils.display(pic, struct.getPic());
            titleNormal.setText(struct.getTitle());
            titleGrey.setText(struct.getTitles());
            // For types 4 and 10 the prompt image is loaded and shown only when the user is logged
            // in and the red flag equals 1; every other type hides the prompt.
            switch (struct.getType()) {
                case 4: {
                    prompt.setVisibility(View.VISIBLE);
                    if (FNApplication.getInstance().getAccountInfo().isLogin() && struct.getRedFlag() == 1) {
                        bitmapUtils.display(prompt, struct.getRedFlagUrl());
                        prompt.setVisibility(View.VISIBLE);
                    } else {
                        prompt.setVisibility(View.GONE);
                    }
                }
                break;
                case 10:
                    prompt.setVisibility(View.VISIBLE);
                    if (FNApplication.getInstance().getAccountInfo().isLogin() && struct.getRedFlag() == 1) {
                        bitmapUtils.display(prompt, struct.getRedFlagUrl());
                        prompt.setVisibility(View.VISIBLE);
                    } else {
                        prompt.setVisibility(View.GONE);
                    }
                    break;
                default:
                    prompt.setVisibility(View.GONE);
                    break;
            }
            // Captures the struct and grid position so the click handler can track and dispatch
            // the entry.
            itemLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setOnItemClickListener(struct, position);
                }
            });
        }
        return itemLayout;
    }

    /**
     * 设置每个动态数据点击事件
     */
    private void setOnItemClickListener(final AccountModule.Struct struct, int position) {
        Track track = new Track(1);
        // Position goes out one-based, so the first cell reports 1, with the entry title as
        // content.
        track.setPage_col("6152").setPage_id("34").setTrack_type("2").setCol_position(position + 1 + "")
                .setCol_pos_content(struct.getTitle());
        TrackUtils.onTrack(track);
        // Types 7 and 15 open without a login; others first go through checkLoginForResult, which
        // starts the login screen instead when logged out.
        switch (struct.getType()) {
            case 7:
            case 15:
                actionItemClick(struct);
                return;
            default:
                // The entry type and title passed here are what actionItemClick(int, String) later
                // matches to replay the click.
                if (checkLoginForResult(centerFragment, struct.getType(), struct.getTitle()))
                    actionItemClick(struct);
                break;
        }

    }

    /**
     * 根据类型和Title查询
     */
    public void actionItemClick(int type, String title) {
        // Finds an entry by type and title in the current AccountBean and opens it; nothing
        // happens if render has not run or no entry matches.
        ArrayList<AccountModule.Struct> structList = null;

        if (accountBean != null) {
            ArrayList<AccountModule> moduleList = accountBean.getModule();
            if (moduleList.size() > 0) {
                for (int i = 0; i < moduleList.size(); i++) {
                    AccountModule module = moduleList.get(i);
                    switch (module.getType()) {
                        // The loop overwrites structList, so when several type-3 modules exist
                        // only the last one is searched.
                        case 3:
                            structList = module.getStruct();
                            break;
                    }
                }
            }
            if (structList == null || structList.size() <= 0)
                return;

            for (int j = 0; j < structList.size(); j++) {
                AccountModule.Struct struct = structList.get(j);
                // Entries with a null title are skipped so equals is never called on null.
                if (struct.getTitle() == null) {
                    continue;
                }
                // The first entry matching both type and title wins; later duplicates are ignored.
                if (struct.getType() == type && struct.getTitle().equals(title)) {
                    actionItemClick(struct);
                    return;
                }
            }
        }

    }

    /**
     * 点击条目跳转详情
     */
    public void actionItemClick(final AccountModule.Struct struct) {
        // Maps entry types to screens; unknown types do nothing. Most branches recheck login with
        // checkLoginOrRedirect and act only if it returns true, while 7, 12, 1 and 15 never check.
        Intent intent;
        switch (struct.getType()) {
            case 7:
                intent = new Intent(getContext(), HelpCenterActivity.class);
                getContext().startActivity(intent);
                break;
            case 2:
                if (Utils.checkLoginOrRedirect(getContext())) {
                    FavoriteActivity.start(getContext(), 0);
                    // Account data is cleared after opening the favorites screen, for both type 2
                    // and type 3.
                    AccountUtils.clearAccountData();
                }
                break;
            case 3:
                if (Utils.checkLoginOrRedirect(getContext())) {
                    FavoriteActivity.start(getContext(), 1);
                    AccountUtils.clearAccountData();
                }
                break;
            case 4:
                if (Utils.checkLoginOrRedirect(getContext())) {
                    MyBookActivity.start((Activity) getContext(), "bundle_data");
                }
                break;
            case 6:
                if (Utils.checkLoginOrRedirect(getContext())) {
                    intent = new Intent(getContext(), PersonalActivity.class);
                    // Started for result with request code 103 on the activity, so the result goes
                    // to the activity rather than the fragment.
                    activity.startActivityForResult(intent, 103);
                }
                break;
            case 10:
                if (Utils.checkLoginOrRedirect(getContext())) {
                    OrderListActivity.start((Activity) getContext());
                }
                break;
            case 14:

                if (Utils.checkLoginOrRedirect(getContext())) {
                    intent = new Intent(getContext(), RebuyActivity.class);
                    getContext().startActivity(intent);
                }
                break;
            case 12:
                FeedBackActivity.launch((Activity) getContext());
                break;
            case 9:
                if (Utils.checkLoginOrRedirect(getContext())) {
                    // No screen opens here; the host does the work through ITask.
                    iTask.refreshFreeCard();
                }
                break;
            // Types 1 and 15 open the same web screen with the entry content as its content extra.
            case 1: {
                intent = new Intent(getContext(), AppWebActivity.class);
                intent.putExtra("content", struct.getContent());
                getContext().startActivity(intent);
            }
            break;
            case 15: {
                intent = new Intent(getContext(), AppWebActivity.class);
                intent.putExtra("content", struct.getContent());
                getContext().startActivity(intent);
            }
            break;
            default:
                break;
        }
    }

    /**
     * 添加线条
     */
    private void addVerticalLine(LinearLayout viewItem) {
        if (viewItem != null) {
            View viewLine = new View(getContext());
            LayoutParams params = new LayoutParams(Utils.dip2px(getContext(), SPLIT_LINE_HEIGHT), LayoutParams.MATCH_PARENT);
            viewLine.setLayoutParams(params);
            viewLine.setBackgroundColor(getResources().getColor(R.color.rtfn_color_background));
            viewItem.addView(viewLine);
        }
    }

    /**
     * 添加分割线(高9dp)
     */
    private void addSplit() {
        addSplitLine(this, getResources().getColor(R.color.rtfn_color_background), SPLIT_HEIGHT);
    }

    private void addSplitLine(LinearLayout viewItem) {
        addSplitLine(viewItem, getResources().getColor(R.color.rtfn_color_background),
                SPLIT_LINE_HEIGHT);
    }

    private void addSplitLine(LinearLayout viewItem, int color, float dip) {
        if (viewItem != null) {
            View viewLine = new View(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, Utils.dip2px(
                    getContext(), dip));
            viewLine.setLayoutParams(params);
            viewLine.setBackgroundColor(color);
            viewItem.addView(viewLine);
        }
    }

    @Override
    public void onClick(View v) {
        // A view id gets a request code on its first click and keeps it afterwards; both
        // directions are recorded so a code can be turned back into the id that actionClick(int)
        // takes.
        if (requestCodeKeyMap != null && !requestCodeKeyMap.containsKey(v.getId())) {
            requestCodeKeyMap.put(v.getId(), requestCodeCount);
            requestCodeVlaueMap.put(requestCodeCount, v.getId());
            requestCodeCount++;
        }
        // The recharge entry skips the fragment login check and opens at once.
        if (v.getId() == R.id.coupon_add_view) {
            actionClick(v);
        } else {
            // Other views go through the fragment's login check with their request code and act
            // only if it returns true.
            int requestCode = requestCodeKeyMap.get(v.getId());
            if (Utils.checkLoginForFragment(centerFragment, requestCode)) {
                actionClick(v);
            }
        }
    }

    public void actionClick(View v) {
        actionClick(v.getId());
    }

    /**
     * Takes a view id rather than a view, so it can be called again from a request code looked up
     * in the value map.
     */
    public void actionClick(int id) {
        Intent intent;
        // Each branch except the recharge entry rechecks login; tracking events are sent only when
        // the screen is opened.
        switch (id) {
            case R.id.layout_account_money:// 我的账户
                if (Utils.checkLoginOrRedirect(getContext())) {
                    Track track = new Track(1);
                    track.setPage_col("6092").setPage_id("34").setTrack_type("2");
                    TrackUtils.onTrack(track);
                    intent = new Intent(getContext(), RemainderActivity.class);
                    getContext().startActivity(intent);
                }
                break;
            case R.id.query_coupon_card:
                if (Utils.checkLoginOrRedirect(getContext())) {
                    ShoppingCardActivity.start((Activity) getContext());
                }
                break;
            case R.id.query_coupon:
                if (Utils.checkLoginOrRedirect(getContext())) {
                    CouponQueryActivity.launch((Activity) getContext());
                }
                break;
            case R.id.query_score:
                if (Utils.checkLoginOrRedirect(getContext())) {
                    intent = new Intent(getContext(), ScoreQueryActivity.class);
                    getContext().startActivity(intent);
                    Track track = new Track(1);
                    track.setPage_id("34").setPage_col("6001").setTrack_type("2");
                    TrackUtils.onTrack(track);
                }
                break;
            case R.id.coupon_add_view:// 加值卡充值
                CardCouponsRechargeNewActivity.start(getContext());
                break;
            case R.id.query_order:// 全部订单
                if (Utils.checkLoginOrRedirect(getContext())) {

                    intent = new Intent(getContext(), OrderListActivity.class);
                    getContext().startActivity(intent);
                    Track track = new Track(1);
                    track.setPage_id("34").setPage_col("6007").setTrack_type("2");
                    TrackUtils.onTrack(track);
                }
                break;
            case R.id.order_waiting_payment_view:// 待付款视图
                if (Utils.checkLoginOrRedirect(getContext())) {
                    intent = new Intent(getContext(), OrderListActivity.class);
                    // The init_type extra picks the starting list: 1 for waiting payment, 2 for to
                    // be received, 3 for processing.
                    intent.putExtra("init_type", 1);
                    getContext().startActivity(intent);
                    Track track = new Track(1);
                    track.setPage_id("34").setPage_col("6002").setTrack_type("2");
                    TrackUtils.onTrack(track);
                }
                break;
            case R.id.order_tobe_shipped_view:// 待收货
                if (Utils.checkLoginOrRedirect(getContext())) {
                    intent = new Intent(getContext(), OrderListActivity.class);
                    intent.putExtra("init_type", 2);
                    getContext().startActivity(intent);
                    Track track = new Track(1);
                    track.setPage_id("34").setPage_col("6003").setTrack_type("2");
                    TrackUtils.onTrack(track);
                }
                break;
            case R.id.order_processing_view:// 处理中
                if (Utils.checkLoginOrRedirect(getContext())) {
                    intent = new Intent(getContext(), OrderListActivity.class);
                    intent.putExtra("init_type", 3);
                    getContext().startActivity(intent);
                    Track track = new Track(1);
                    track.setPage_id("34").setPage_col("6004").setTrack_type("2");
                    TrackUtils.onTrack(track);
                }
                break;
            case R.id.order_comment_view:// 待评价
                if (Utils.checkLoginOrRedirect(getContext())) {
                    MeCommentListActivity.startFromOrder((Activity) getContext(), null, null, 2);
                    // Opening the comment list also resets the comment-tip flag.
                    Utils.setCommentTipShown(false, activity);
                    Track track = new Track(1);
                    track.setPage_id("34").setPage_col("6221").setTrack_type("2");
                    TrackUtils.onTrack(track);
                }
                break;
            case R.id.order_refunding_view:// 退货退款中
                if (Utils.checkLoginOrRedirect(getContext())) {
                    Intent orderintent = new Intent(getContext(), ReturnListActivity.class);
                    getContext().startActivity(orderintent);
                    Track track = new Track(1);
                    track.setPage_id("34").setPage_col("6005").setTrack_type("2");
                    TrackUtils.onTrack(track);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Ignored when logged out or when summaries is null; order types 2, 7, 3 and 8 set the
     * waiting-payment, to-be-received, processing and wait-comment counts.
     */
    public void orderDetail(ArrayList<AccountBean.OrderSummary> summaries) {
        if (FNApplication.getInstance().getAccountInfo().isLogin()) {
            if (summaries != null) {
                for (AccountBean.OrderSummary summary : summaries) {
                    if (summary != null) {
                        switch (summary.getOrderType()) {
                            case 2:
                                // Types absent from the list keep their earlier counts, and other
                                // types are skipped.
                                waitPaymentCount = summary.getCount();
                                break;
                            case 7:
                                tobeShippedCount = summary.getCount();
                                break;
                            case 3:
                                processingCount = summary.getCount();
                                break;
                            case 8:
                                waitCommentCount = summary.getCount();
                                break;
                        }
                    }
                }
                // Runs even when the list is empty, so the badges show the stored counts.
                refreshOrderFlag();
            }
        }
    }

    /**
     * 刷新订单标签
     */
    private void refreshOrderFlag() {
        // A null first badge means the order section was never built; all four badges are made
        // together, so this one test covers them all.
        if (orderWaitingBadge == null) {
            iTask.showWaitCommentTip(waitCommentCount);
            return;
        }
        // A badge shows only for a count above zero and is hidden for zero or a negative count.
        if (waitPaymentCount > 0) {
            orderWaitingBadge.setTextCount(waitPaymentCount);
            orderWaitingBadge.show();
        } else {
            orderWaitingBadge.hide();
        }

        if (tobeShippedCount > 0) {
            orderTobeShippedBadge.setTextCount(tobeShippedCount);
            orderTobeShippedBadge.show();
        } else {
            orderTobeShippedBadge.hide();
        }

        if (processingCount > 0) {
            orderProcessingBadge.setTextCount(processingCount);
            orderProcessingBadge.show();
        } else {
            orderProcessingBadge.hide();
        }

        if (waitCommentCount > 0) {
            orderWaitCommentBadge.setTextCount(waitCommentCount);
            orderWaitCommentBadge.show();
        } else {
            orderWaitCommentBadge.hide();
        }
        iTask.showWaitCommentTip(waitCommentCount);
    }

    /**
     * 清除订单标签
     */
    public void clearOrderFlag() {
        // Clears only badges that were created, and also hides the last dynamic grid; the stored
        // counts stay.
        if (!Utils.isEmpty(orderWaitingBadge)) {
            orderWaitingBadge.setTextCount(0);
            orderWaitingBadge.hide();
        }

        if (!Utils.isEmpty(orderTobeShippedBadge)) {
            orderTobeShippedBadge.setTextCount(0);
            orderTobeShippedBadge.hide();
        }

        if (!Utils.isEmpty(orderProcessingBadge)) {
            orderProcessingBadge.setTextCount(0);
            orderProcessingBadge.hide();
        }
        if (!Utils.isEmpty(orderWaitCommentBadge)) {
            orderWaitCommentBadge.setTextCount(0);
            orderWaitCommentBadge.hide();
        }
        if (!Utils.isEmpty( itemView))
        itemView.setVisibility(GONE);
    }

    /**
     * Logged out, it opens the login screen for a result, passing the entry title and using the
     * entry type as request code, and returns false; logged in, it returns true and starts
     * nothing.
     */
    public static boolean checkLoginForResult(Fragment fragment, int requestCode, String title) {
        if (!FNApplication.getInstance().getAccountInfo().isLogin()) {
            Intent intent = new Intent(fragment.getActivity(), LoginActivity.class);
            intent.putExtra(STRUCT_TITLE, title);
            fragment.startActivityForResult(intent, requestCode);
            return false;
        }
        return true;
    }
}
