/*
 * Shows a user's electronic coupons in a RecyclerView, with no header rows and an optional footer
 * that shows either a looping load-more animation or end-of-list text. updateData replaces or
 * appends the coupon list and footer text, and a LoadingState set through setLoadingState decides
 * whether the footer exists and which state it shows. Each bind stores a CouponItemTag (bean and
 * position) on the item view and the holder itself on its clickable children, so the single
 * onClick can recover the coupon. Clicks on a usable coupon route by coupon type and suitable
 * range to a web page, a goods list, the home screen or the cart, and log a track event. Clicks on
 * the usage-limit title toggle an animated detail panel; the expanded flag and measured height
 * live on the bean, so recycled holders get their state back on rebind.
 */
package com.calmebex.market.account.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsano.lib.core.app.ActivityStack;
import com.torsano.lib.core.app.StringUtils2;
import com.torsano.lib.core.app.ToastManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.market.R;
import com.calmebex.market.account.activity.ApplicableMerListActivity;
import com.calmebex.market.account.bean.CouponListBean;
import com.calmebex.market.anim.effect.ViewAnimHelper;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.common.adapter.HeaderFooterAdapter;
import com.calmebex.market.home.activity.MainActivity;
import com.calmebex.market.html5.activity.AppWebActivity;
import com.calmebex.market.shopcart.activity.CartActivity;
import com.calmebex.market.shopcart.model.ShopcartModel;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.DisplayUtils;
import com.calmebex.svg.PathView;

import java.util.ArrayList;

/**
 * 我的电子券
 */
public class CouponShowAdapter extends HeaderFooterAdapter implements View.OnClickListener {

    /**
     * Used for inflating, strings and colors, and cast to Activity whenever a screen is started,
     * so it must be an Activity or those clicks throw ClassCastException.
     */
    private Context mContext;
    /**
     * Starts empty and is only cleared or appended to, so it is never null inside this class.
     */
    private ArrayList<CouponListBean> coupons = new ArrayList<>();
    /**
     * Marker stored as the tag of detailMsgArrow while the arrow is rotated down (expanded);
     * binding compares it with equals to undo the rotation on a recycled holder.
     */
    private String expandTag = "change";
    /**
     * Null means there is no footer row at all, because getFooterCount returns 0 until this is
     * set.
     */
    private LoadingState loadingState;
    /**
     * Shown in the no-more-data area when not loading; an empty value hides that area.
     */
    private String footerText = "";

    /**
     * Values handed to HeaderFooterAdapter as view type ids; Header is returned but unused here
     * because the header count is zero.
     */
    public enum ViewType {

        Header(0), Footer(1), List(2);

        public final int value;

        ViewType(int value) {
            this.value = value;
        }

        /**
         * Linear search over the three constants; an unknown value such as 5 returns null.
         */
        public static ViewType fromValue(int value) {
            for (ViewType viewType : values()) {
                if (viewType.value == value) {
                    return viewType;
                }
            }
            return null;
        }
    }

    public CouponShowAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * With isLoadMore false the list is cleared first, so a first page replaces old data, while
     * true appends a further page. addAll throws NullPointerException on a null list. The footer
     * text is overwritten on every call, and notifyDataSetChanged rebinds all rows, footer
     * included.
     */
    public void updateData(boolean isLoadMore, ArrayList<CouponListBean> sourceCoupons, String
            footerText) {
        if (!isLoadMore) {
            coupons.clear();
        }
        coupons.addAll(sourceCoupons);
        this.footerText = footerText;
        notifyDataSetChanged();
    }

    @Override
    protected int getHeaderViewType(int position) {
        return ViewType.Header.value;
    }

    @Override
    protected int getFooterViewType(int position) {
        return ViewType.Footer.value;
    }

    @Override
    protected int getContentViewType(int position) {
        return ViewType.List.value;
    }

    @Override
    protected int getHeaderCount() {
        // Zero header rows is why the header create and bind methods below are empty.
        return 0;
    }

    @Override
    protected int getFooterCount() {
        // One footer row exists only after a LoadingState has been set, whatever its current
        // loading value.
        return loadingState == null ? 0 : 1;
    }

    @Override
    protected int getContentItemCount() {
        return coupons == null ? 0 : coupons.size();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout
                .rtfn_view_coupon_list_footer, parent, false);
        return new FooterViewHolder(view);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout
                .rtfn_item_coupon_query, parent, false);
        return new CouponViewHolder(view);
    }

    @Override
    protected void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    /**
     * isLoading is read only here, so a change of loading state shows only after the footer is
     * rebound. The path animator is set up again on every loading bind (1000 ms, endless repeat),
     * and it is stopped in the other branch so it does not keep running while hidden.
     */
    @Override
    protected void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int i) {
        FooterViewHolder footerHolder = (FooterViewHolder) holder;
        if (loadingState != null && loadingState.isLoading()) {
            footerHolder.layoutLoadingMore.setVisibility(View.VISIBLE);
            footerHolder.layoutNoMoreData.setVisibility(View.GONE);
            PathView.PathAnimator pathAnimator = footerHolder.loadingAnimView.getPathAnimator();
            pathAnimator.setDuration(1000);
            pathAnimator.repeatInfinitely();
            pathAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            pathAnimator.start();
        } else {
            // When not loading, an empty footer text leaves the footer row blank, since both inner
            // layouts end up GONE.
            if (StringUtils2.getInstance().isEmpty(footerText)) {
                footerHolder.layoutNoMoreData.setVisibility(View.GONE);
            } else {
                footerHolder.layoutNoMoreData.setVisibility(View.VISIBLE);
                footerHolder.noMoreText.setText(footerText);
            }
            footerHolder.layoutLoadingMore.setVisibility(View.GONE);
            footerHolder.loadingAnimView.getPathAnimator().stop();
        }
    }

    /**
     * position is used directly as an index into coupons, and every view state is set in both
     * branches so a recycled holder keeps nothing from the coupon it showed before.
     */
    @Override
    protected void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position) {

        final CouponViewHolder couponHolder = (CouponViewHolder) holder;
        final CouponListBean bean = (coupons.get(position));

        // A new tag on every bind keeps the item view pointing at the current bean and position;
        // onClick reads it back through the holder.
        CouponItemTag tag = new CouponItemTag();
        tag.setBean(bean);
        tag.setPosition(position);
        couponHolder.itemView.setTag(tag);

        // The holder is the tag of each clickable child; onClick ignores any view whose tag is not
        // a CouponViewHolder.
        couponHolder.contentLayout.setTag(couponHolder);
        // 添加点击监听事件
        couponHolder.contentLayout.setOnClickListener(this);
        // 设置即将到期的剩余天数
        String afterDate = bean.getSoonExpiredDesc();
        // An empty description makes the view INVISIBLE, not GONE, so it keeps its space; the text
        // is cleared so a recycled view shows no stale days.
        if (!StringUtils2.getInstance().isEmpty(afterDate)) {
            couponHolder.dateAfter.setVisibility(View.VISIBLE);
            couponHolder.dateAfter.setText(mContext.getString(R.string.rtfn_coupon_data_after, afterDate));
        } else {
            couponHolder.dateAfter.setVisibility(View.INVISIBLE);
            couponHolder.dateAfter.setText("");
        }

        // 设置日期内容
        couponHolder.date.setText(bean.getExpires());
        // 箭头
        couponHolder.goArrow.setTag(couponHolder);
        couponHolder.goArrow.setOnClickListener(this);
        // 到期icon
        if (bean.getIsNewCoupon() == 1) {
            // 最新到账
            couponHolder.almostExpireIcon.setVisibility(View.VISIBLE);
            // The new-coupon flag wins over the soon-expired flag: a coupon with both values 1
            // shows the new badge.
            couponHolder.almostExpireIcon.setImageResource(R.drawable.rtfn_coupon_flag_new);
        } else if (bean.getIsSoonExpired() == 1) {
            // 即将到期
            couponHolder.almostExpireIcon.setVisibility(View.VISIBLE);
            couponHolder.almostExpireIcon.setImageResource(R.drawable.rtfn_coupon_flag_almost_expire);
        } else {
            couponHolder.almostExpireIcon.setVisibility(bean.getIsSoonExpired() == 1 ? View.VISIBLE : View.GONE);
        }
        // 不同返回码的状态显示问题，根据返回码来判断优惠卷的状态
        int voucherColor;
        // Status "0" is usable, "1" used, "2" expired, and any other number is treated as voided.
        // Integer.valueOf throws NumberFormatException for a null or non-numeric status. Only a
        // usable coupon keeps its own color; every other status uses the shared light grey with
        // the gray overlay and a status badge.
        if (Integer.valueOf(bean.getVcsStatusNo()) == 0) {
            // 可使用
            couponHolder.goArrow.setVisibility(View.VISIBLE);

            couponHolder.grayView.setVisibility(View.GONE);//灰色部分
            couponHolder.statusFlag.setVisibility(View.GONE);//状态角标

            // voucherColor then fills the top view's background, which must be a GradientDrawable
            // or the cast throws, and it also colors the type name and the price text.
            voucherColor = DisplayUtils.parseColor(bean.getVoucherColor());
        } else if (Integer.valueOf(bean.getVcsStatusNo()) == 1) {
            // 已使用
            couponHolder.goArrow.setVisibility(View.INVISIBLE);

            couponHolder.grayView.setVisibility(View.VISIBLE);
            couponHolder.statusFlag.setVisibility(View.VISIBLE);
            couponHolder.statusFlag.setBackgroundResource(R.drawable.rtfn_coupon_flag_used);

            // Same grey for used, expired and voided coupons, so they differ only in their status
            // badge.
            voucherColor = mContext.getResources().getColor(R.color.rtfn_color_light_grey);
        } else if (Integer.valueOf(bean.getVcsStatusNo()) == 2) {
            // 已过期
            couponHolder.goArrow.setVisibility(View.INVISIBLE);

            couponHolder.grayView.setVisibility(View.VISIBLE);
            couponHolder.statusFlag.setVisibility(View.VISIBLE);
            couponHolder.statusFlag.setBackgroundResource(R.drawable.rtfn_coupon_flag_expired);

            voucherColor = mContext.getResources().getColor(R.color.rtfn_color_light_grey);
        } else {
            // 已废止
            couponHolder.goArrow.setVisibility(View.INVISIBLE);

            couponHolder.grayView.setVisibility(View.VISIBLE);
            couponHolder.statusFlag.setVisibility(View.VISIBLE);
            couponHolder.statusFlag.setBackgroundResource(R.drawable.rtfn_coupon_flag_obsoleted);

            voucherColor = mContext.getResources().getColor(R.color.rtfn_color_light_grey);
        }

        // 设置Voucher颜色
        ((GradientDrawable) couponHolder.topView.getBackground()).setColor(voucherColor);

        // 设置类型的名字
        couponHolder.couponTypeName.setText(bean.getVaPostalTypeName());
        couponHolder.couponTypeName.setTextColor(voucherColor);
        // 根据类型来设置文字内容
        if (String.valueOf(FNConstants.APP.CouponType.Gift.value).equals(bean.getVaPostalType())) {
            // 赠品券
            couponHolder.couponLayout.setVisibility(View.GONE);
            // A gift coupon is found by comparing the string form of the Gift type value with
            // getVaPostalType. It shows image, name and hint and hides the whole usage-limit
            // section, title included.
            couponHolder.giftLayout.setVisibility(View.VISIBLE);
            //隐藏详细列表
            hideDetailMsg(couponHolder);
            // 设置商品图片
            couponHolder.giftImage.setImageURI(bean.getSmPic());
            // 设置商品文字
            couponHolder.giftName.setText(bean.getSmName());
            // 设置详细信息
            couponHolder.giftHint.setText(bean.getGiftCouponDesc());
        } else {
            // 其他券
            couponHolder.couponLayout.setVisibility(View.VISIBLE);
            // Every non-gift type shares this layout: slogan, price, usage limits and threshold.
            couponHolder.giftLayout.setVisibility(View.GONE);
            //设置适用范围
            String slogan = "";
            // The scope description and the slogan are joined with no separator, and the slogan is
            // added only when isDisplay_status is true. For example "A" and "B" give "AB", and
            // both empty hide the view.
            String scopeDescription = bean.getScope_description();
            String sloganText = bean.getSlogan();
            if (!StringUtils2.getInstance().isEmpty(scopeDescription)) {
                slogan += scopeDescription;
            }
            if (bean.isDisplay_status() && !StringUtils2.getInstance().isEmpty(sloganText)) {
                slogan += sloganText;
            }
            if (!StringUtils2.getInstance().isEmpty(slogan)) {
                couponHolder.rangeSlogan.setVisibility(View.VISIBLE);
                couponHolder.rangeSlogan.setText(slogan);
            } else {
                couponHolder.rangeSlogan.setVisibility(View.GONE);
            }
            // 设置金额
            DisplayUtils.setPriceText(couponHolder.priceText, bean.getValue(), voucherColor, 28, 43);
            // 设置使用限定消息内容
            String limitPlatform = bean.getLimit_platform();
            String limitUser = bean.getLimit_user();
            String condition = bean.getCondition();
            // The usage-limit section appears only if at least one of platform, user or condition
            // text is non-empty; otherwise its title and content are both hidden.
            if (StringUtils2.getInstance().isEmpty(limitPlatform) && StringUtils2.getInstance().isEmpty(limitUser) && StringUtils2.getInstance().isEmpty(condition)) {
                hideDetailMsg(couponHolder);
            } else {
                showDetailMsg(couponHolder);
                // 使用限定消息内容点击监听
                couponHolder.detailMsgTitle.setOnClickListener(this);
                // Listener and tag are set again on each bind, so the title always resolves to the
                // holder showing the current bean.
                couponHolder.detailMsgTitle.setTag(couponHolder);
                if (StringUtils2.getInstance().isEmpty(limitPlatform)) {
                    couponHolder.limitPlatform.setVisibility(View.GONE);
                } else {
                    couponHolder.limitPlatform.setVisibility(View.VISIBLE);
                    setOptionalText(couponHolder.limitPlatform, limitPlatform);
                }
                if (StringUtils2.getInstance().isEmpty(limitUser)) {
                    couponHolder.limitUser.setVisibility(View.GONE);
                } else {
                    couponHolder.limitUser.setVisibility(View.VISIBLE);
                    setOptionalText(couponHolder.limitUser, limitUser);
                }
                if (StringUtils2.getInstance().isEmpty(condition)) {
                    couponHolder.limitCondition.setVisibility(View.GONE);
                } else {
                    couponHolder.limitCondition.setVisibility(View.VISIBLE);
                    setOptionalText(couponHolder.limitCondition, condition);
                }

                //重置使用限定动画状态
                if (expandTag.equals(couponHolder.detailMsgArrow.getTag())) {
                    //收起使用限定，上箭头变下箭头
                    ViewAnimHelper.rotateUp(couponHolder.detailMsgArrow, 0);
                    // A recycled arrow left rotated down is rotated back at once (duration 0) and
                    // its marker cleared, so the state applied below starts from a collapsed
                    // arrow.
                    couponHolder.detailMsgArrow.setTag(null);
                }
                // 使用限定动画
                if (bean.isShowMsg) {
                    // showDetailMsg has just made the content visible; this branch keeps it open
                    // and turns the arrow down with no animation, setting the marker so a later
                    // rebind can undo it.
                    couponHolder.detailMsgLayout.setVisibility(View.VISIBLE);
                    ViewAnimHelper.rotateDown(couponHolder.detailMsgArrow, 0);
                    couponHolder.detailMsgArrow.setTag(expandTag);
                } else {
                    // Hides the content that showDetailMsg made visible, so a collapsed coupon
                    // shows only the title with a down-arrow image.
                    couponHolder.detailMsgLayout.setVisibility(View.GONE);
                    couponHolder.detailMsgArrow.setBackgroundResource(R.drawable.rtfn_coupon_msg_arrow_down);
                }
            }
            // 设置满减额
            couponHolder.threshold.setText(bean.getThreshold());
        }
    }

    /**
     * All child views are looked up once when the holder is created; binding only writes to these
     * fields.
     */
    private class CouponViewHolder extends RecyclerView.ViewHolder {
        // 券的内容
        LinearLayout contentLayout;
        // 进入可使用的优惠卷
        ImageView goArrow;
        // 适用范围
        TextView rangeSlogan;
        // 券的类型
        TextView couponTypeName;
        // 券的有效期
        TextView date;
        // 券的剩余过期天数
        TextView dateAfter;
        // 使用限定的标题内容
        LinearLayout detailMsgTitle;
        // 详细信息箭头，在使用限定下方
        ImageView detailMsgArrow;
        // 使用限定的内容
        LinearLayout detailMsgLayout;
        // 使用限定的子项：平台
        TextView limitPlatform;
        // 使用限定的子项：用户
        TextView limitUser;
        // 使用限定的子项：条件
        TextView limitCondition;
        // 非赠品券
        LinearLayout couponLayout;
        // 满减额
        TextView threshold;
        // 券的面额
        TextView priceText;
        //赠品券
        RelativeLayout giftLayout;
        // 赠品名字
        TextView giftName;
        // 券的详细
        TextView giftHint;
        // 赠品图片
        SimpleDraweeView giftImage;
        // 到期标记
        ImageView almostExpireIcon;
        // 券上半部分
        View topView;
        // 券的灰色部分
        View grayView;
        // 失效标示
        ImageView statusFlag;

        /**
         * The casts require the item layout to contain each id with the matching view type, or
         * creating the holder throws ClassCastException.
         */
        CouponViewHolder(View view) {
            super(view);
            contentLayout = (LinearLayout) view.findViewById(R.id.ll_coupon_content);
            goArrow = (ImageView) view.findViewById(R.id.iv_go_arrow);
            rangeSlogan = (TextView) view.findViewById(R.id.tv_Range_slogan);
            couponTypeName = (TextView) view.findViewById(R.id.tv_coupon_type_name);
            date = (TextView) view.findViewById(R.id.tv_coupon_date);
            dateAfter = (TextView) view.findViewById(R.id.tv_coupon_date_after);

            detailMsgTitle = (LinearLayout) view.findViewById(R.id.ll_detail_msg_title);
            detailMsgArrow = (ImageView) view.findViewById(R.id.iv_detail_msg);
            detailMsgLayout = (LinearLayout) view.findViewById(R.id.ll_detail_msg);
            limitPlatform = (TextView) view.findViewById(R.id.tv_limit_platform);
            limitUser = (TextView) view.findViewById(R.id.tv_limit_user);
            limitCondition = (TextView) view.findViewById(R.id.tv_limit_condition);

            couponLayout = (LinearLayout) view.findViewById(R.id.ll_coupon);
            threshold = (TextView) view.findViewById(R.id.tv_threshold);
            priceText = (TextView) view.findViewById(R.id.tv_coupon_price);

            giftLayout = (RelativeLayout) view.findViewById(R.id.ll_coupon_gift);
            giftName = (TextView) view.findViewById(R.id.tv_gift_name);
            giftHint = (TextView) view.findViewById(R.id.tv_gift_hint);
            giftImage = (SimpleDraweeView) view.findViewById(R.id.sdv_gift);

            almostExpireIcon = (ImageView) view.findViewById(R.id.iv_almost_expire);
            topView = view.findViewById(R.id.v_coupon_top);
            grayView = view.findViewById(R.id.v_gray);
            statusFlag = (ImageView) view.findViewById(R.id.iv_coupon_flag_status);
        }
    }

    /**
     * Hides both the title and the content, so nothing of the usage-limit section takes space.
     */
    private void hideDetailMsg(CouponViewHolder couponHolder) {
        couponHolder.detailMsgLayout.setVisibility(View.GONE);
        couponHolder.detailMsgTitle.setVisibility(View.GONE);
    }

    /**
     * Shows the title and the content; the caller may hide the content again according to the
     * bean's expanded flag.
     */
    private void showDetailMsg(CouponViewHolder couponHolder) {
        couponHolder.detailMsgTitle.setVisibility(View.VISIBLE);
        couponHolder.detailMsgLayout.setVisibility(View.VISIBLE);
    }

    /**
     * An empty string hides the view instead of showing blank text.
     */
    private void setOptionalText(TextView optionalText, String optionalStr) {
        if (!StringUtils2.getInstance().isEmpty(optionalStr)) {
            optionalText.setVisibility(View.VISIBLE);
            optionalText.setText(optionalStr);
        } else {
            optionalText.setVisibility(View.GONE);
        }
    }

    /**
     * One listener serves the content area, the go arrow and the usage-limit title; the view id
     * chooses between navigating and toggling details.
     */
    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        // The item view itself carries a CouponItemTag, not a holder, so clicks on views tagged
        // that way stop here.
        if (tag == null || !(tag instanceof CouponViewHolder))
            return;
        final CouponViewHolder holder = (CouponViewHolder) tag;
        final CouponItemTag itemTag = (CouponItemTag) holder.itemView.getTag();
        // The item tag is written on bind, so a holder that was never bound has none and the click
        // is ignored.
        if (itemTag == null) return;
        final CouponListBean bean = itemTag.getBean();
        final int position = itemTag.getPosition();

        switch (view.getId()) {
            // 点击内容和箭头，会根据券的状态、类型、适用范围进入下一级
            case R.id.ll_coupon_content:
            case R.id.iv_go_arrow: {
                // 如果可以使用，则进入下一级；否则不进入
                if (Integer.valueOf(bean.getVcsStatusNo()) == 0) {
                    // Integer.parseInt throws NumberFormatException if the coupon type string is
                    // not numeric.
                    FNConstants.APP.CouponType couponType = FNConstants.APP.CouponType.fromValue(Integer.parseInt(bean.getVaPostalType()));
                    // 优先判断适用链接
                    String suitUrl = bean.getSuitUrl();
                    // A non-empty suit URL overrides every type-based route and opens in the
                    // in-app web screen.
                    if (!StringUtils2.getInstance().isEmpty(suitUrl)) {
                        AppWebActivity.startWithContent((Activity) mContext, suitUrl);
                    } else {
                        // Suitable range 0 means the whole platform, 1 a category and 2 specific
                        // goods. A type and range pair not listed below opens nothing; for example
                        // a Platform coupon with range 2 navigates nowhere but is still tracked.
                        switch (couponType) {
                            // 全平台券
                            case Fn:
                                // 如果适用范围是全平台，则进入首页
                                if (bean.getSuitableRange() == 0) {
                                    goHome();
                                }
                                // 品类或商品：进入适用商品列表
                                else if (bean.getSuitableRange() == 1 || bean.getSuitableRange() == 2) {
                                    openApplicableMerListByType(bean);
                                }
                                break;
                            // 平台赠送券、跨店赠送券
                            case Platform:
                            case CrossShop:
                                // 如果适用范围是全平台，则进入商店H5
                                if (bean.getSuitableRange() == 0) {
                                    openMerchantH5(bean);
                                }
                                // 品类：大类、小类
                                else if (bean.getSuitableRange() == 1) {
                                    openApplicableMerListByCategory(bean);
                                }

                                break;
                            // 商店券
                            case Merchant:
                                // 如果适用范围是全平台，则进入商店H5
                                if (bean.getSuitableRange() == 0) {
                                    openMerchantH5(bean);
                                }
                                // 商店品类或商品：进入适用商品列表
                                else if (bean.getSuitableRange() == 1 || bean.getSuitableRange() == 2) {
                                    openApplicableMerListByCategory(bean);
                                }
                                break;
                            // 赠品券
                            case Gift:
                                // 进入对应的购物车
                                ShopcartModel.oneInstance().setTicket_id(bean.getVcsSn());
                                // The ticket id is stored on the shared cart model before the cart
                                // screen starts, so the cart can find this gift coupon there.
                                ActivityStack.getInstance().startActivity((Activity) mContext, CartActivity.class);
                                break;
                            // 品牌券
                            case Brand:
                                // Brand coupons navigate only for ranges 1 and 2; range 0 opens
                                // nothing.
                                if (bean.getSuitableRange() == 1 || bean.getSuitableRange() == 2) {
                                    openApplicableMerListByType(bean);
                                }
                                break;
                            // 老客专享券
                            case Old2New:
                                // 如果适用范围是全平台，则进入首页
                                if (bean.getSuitableRange() == 0) {
                                    goHome();
                                }
                                // 品类：大类、小类
                                else if (bean.getSuitableRange() == 1) {
                                    openApplicableMerListByType(bean);
                                }
                                break;
                            // Any type without its own case goes home, which also shows the toast.
                            default:
                                // 默认都跳转到首页
                                goHome();
                                break;
                        }
                    }

                    // 进入下一页时的行为统计
                    Track track = new Track(1);
                    // Logged after any navigation attempt, even when no route matched. The column
                    // position is 1-based, so the first coupon sends "1".
                    track.setPage_id("116")
                            .setPage_col("6190")
                            .setTrack_type("2")
                            .setCol_pos_content(bean.getVaPostalTypeName())
                            .setCol_position("" + (position + 1));
                    TrackUtils.onTrack(track);
                }
                break;
            }
            // 点击使用限定的标题部分，扩展或者收缩
            case R.id.ll_detail_msg_title:
                // isShowMsg is read before it is flipped below: true means the panel is open and
                // is collapsed from its stored height.
                if (bean.isShowMsg) {
                    // 收缩动画，结束后恢复自适应高度
                    ViewAnimHelper.collapseHeight(holder.detailMsgLayout, bean.msgHight, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            ViewGroup.LayoutParams layoutParams = holder.detailMsgLayout.getLayoutParams();
                            // Restoring WRAP_CONTENT after the collapse frees the layout from
                            // the fixed height used by the animation, so a later bind or expand
                            // measures its content afresh.
                            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            holder.detailMsgLayout.setLayoutParams(layoutParams);
                        }
                    });
                    // 箭头动画
                    ViewAnimHelper.rotateUp(holder.detailMsgArrow, 200);
                    // Clearing the marker keeps the next bind from rotating the arrow back a
                    // second time; clicks animate for 200 ms while binds use 0.
                    holder.detailMsgArrow.setTag(null);
                } else {
                    // 扩展动画
                    expandMsgView(holder.detailMsgLayout, bean);
                    // 箭头动画
                    ViewAnimHelper.rotateDown(holder.detailMsgArrow, 200);
                    // The marker records that the arrow now points down, so a recycled holder can
                    // be reset on bind.
                    holder.detailMsgArrow.setTag(expandTag);
                }
                // The flag lives on the bean, so after scrolling, binding restores the same open
                // or closed panel for this coupon.
                bean.isShowMsg = !bean.isShowMsg;
                break;
            default:
                break;
        }
    }

    /**
     * 扩展详细信息的动画
     */
    private void expandMsgView(final View msgView, final CouponListBean bean) {
        // The view is made visible first so it takes part in layout and can be measured.
        if (!msgView.isShown()) msgView.setVisibility(View.VISIBLE);
        // A stored height under 5 is treated as not yet measured. post defers the work until after
        // a layout pass so getHeight reflects the content, and measureSize is the fallback if it
        // is still 0. The result is cached on the bean, so later expands animate from 0 to it
        // right away.
        if (bean.msgHight < 5) {
            msgView.post(new Runnable() {
                @Override
                public void run() {
                    bean.msgHight = msgView.getHeight();
                    if (bean.msgHight == 0)
                        bean.msgHight = ViewAnimHelper.measureSize(msgView, ViewAnimHelper.MODE_HEIGHT);
                    ViewAnimHelper.createHeightAnimator(msgView, 0, bean.msgHight).start();
                }
            });
        } else {
            ViewAnimHelper.createHeightAnimator(msgView, 0, bean.msgHight).start();
        }
    }

    /**
     * 打开相应商店的H5
     */
    private void openMerchantH5(CouponListBean bean) {
        // The merchant's web URL is passed unchanged to the in-app web screen.
        AppWebActivity.startWithContent((Activity) mContext, bean.getMerchat_h5url());
    }

    /**
     * 品类相关
     */
    private void openApplicableMerListByType(CouponListBean bean) {
        // 跳转到适用商品的列表页
        ApplicableMerListActivity.startForSelf((Activity) mContext, bean.getVaSeq(),
                bean.getDiscount_desc(), bean.getVtypeId() + "");
    }

    /**
     * 品牌，商品相关
     */
    private void openApplicableMerListByCategory(CouponListBean bean) {
        // 跳转到适用商品的列表页
        ApplicableMerListActivity.startForCoupon((Activity) mContext, bean.getVaSeq(),
                bean.getDiscount_desc(), bean.getCates(), bean.getBrandIds());
    }

    /**
     * 进入首页
     */
    private void goHome() {
        // Starts the home screen and shows a toast explaining the jump.
        MainActivity.startHome((Activity) mContext);
        ToastManager.getInstance().show(mContext, R.string.rtfn_coupon_to_home_toast);
    }

    /**
     * Holds the bean and its list position as of the last bind, read back by onClick for
     * navigation and tracking.
     */
    private class CouponItemTag {
        private CouponListBean bean;
        private int position;

        public CouponListBean getBean() {
            return bean;
        }

        public void setBean(CouponListBean bean) {
            this.bean = bean;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    /**
     * The adapter only polls this, when counting the footer and binding it; it does not listen for
     * changes.
     */
    public interface LoadingState {
        boolean isLoading();
    }

    /**
     * Only stores the callback and does not notify the adapter, so the footer row appears on the
     * next refresh such as updateData.
     */
    public void setLoadingState(LoadingState loadingState) {
        this.loadingState = loadingState;
    }

    /**
     * Holds the two footer states, loading animation and end text; binding toggles them so only
     * one shows at a time.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        private TextView noMoreText;
        private View layoutNoMoreData;
        private View layoutLoadingMore;
        private PathView loadingAnimView;

        public FooterViewHolder(View itemView) {
            super(itemView);

            noMoreText = (TextView) itemView.findViewById(R.id.tv_no_more_text);
            layoutNoMoreData = itemView.findViewById(R.id.layout_no_more_data);
            layoutLoadingMore = itemView.findViewById(R.id.layout_loading_more);
            loadingAnimView = (PathView) itemView.findViewById(R.id.pv_loading_anim_view);
        }
    }
}
