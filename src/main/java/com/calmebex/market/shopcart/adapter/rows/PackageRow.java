/*
 * Renders the header row of one package, a group of cart items shown together under a freight
 * name, in a shopping cart list, by binding an InfoPre into a recycled view whose children are
 * cached in PackageViewHolder. getView hides the row when there is no package data or the title
 * flag is 0; otherwise it sets the title, icon and click target, the package checkbox, the freight
 * and tax lines, the free-shipping hint, the coupon entry and the store announcement, each varying
 * with editMode and isFast(). Checkbox clicks are passed to CartView with the package and its item
 * list, and the coupon entry runs requestCoupons, which queries CartApi before opening the coupon
 * page. Three walkers over the ListItem → ShopCartCampItem → ShopcartItem tree decide checkbox and
 * freight state, and collectSmSeqs joins item sm_seq values for the fee page. Because views are
 * reused, many branches reset visibility, enabled state and listeners left over from a previously
 * bound package.
 */
package com.calmebex.market.shopcart.adapter.rows;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.R;
import com.calmebex.market.account.activity.ApplicableMerListActivity;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.common.activity.ReceiveCouponActivity;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.html5.activity.AppWebActivity;
import com.calmebex.market.shopcart.activity.FeeNeedActivity;
import com.calmebex.market.shopcart.api.CartApi;
import com.calmebex.market.shopcart.bean.Coupon;
import com.calmebex.market.shopcart.bean.CouponResponse;
import com.calmebex.market.shopcart.bean.EditInfo;
import com.calmebex.market.shopcart.bean.InfoPre;
import com.calmebex.market.shopcart.bean.ListItem;
import com.calmebex.market.shopcart.bean.ShopCartCampItem;
import com.calmebex.market.shopcart.bean.ShopcartItem;
import com.calmebex.market.shopcart.bean.ShopcartMerchandiseMain;
import com.calmebex.market.shopcart.bean.ShopcartMerchandiseOther;
import com.calmebex.market.shopcart.callback.CartView;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物车列表 包行
 */
public class PackageRow extends ShopCartBaseRow {

    /**
     * Header data for this package; null hides the whole row. It is only assigned in the
     * constructor and is read again inside every click listener and the coupon callback.
     */
    private InfoPre packageInfo;
    /**
     * The package's list items, walked to decide checkbox and freight state and handed unchanged
     * to the CartView callbacks and collectSmSeqs. A null list makes the three walkers loop zero
     * times.
     */
    private List<ListItem> item;
    /**
     * Receives package checkbox changes and load failures; requestCoupons tests it for null before
     * use.
     */
    private CartView actionListener;

    /**
     * Stores the given references as they are, so later changes to the list or the InfoPre show up
     * at the next getView.
     */
    public PackageRow(Context context, InfoPre packageInfo, List<ListItem> listItemList, CartView actionListener) {
        super(context);
        this.packageInfo = packageInfo;
        this.item = listItemList;
        this.actionListener = actionListener;
    }

    /**
     * Called for each bind; with a non-null convertView it rebinds an existing view, so every view
     * touched below must be set on every path or it keeps the previous package's state.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PackageViewHolder holder;
        // First use inflates the layout and caches the child lookups in a holder stored as the
        // view tag; a reused view gets its holder back from the tag instead of searching again.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.rtfn_cart_list_item, parent, false);
            holder = new PackageViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PackageViewHolder) convertView.getTag();
        }
        // Clears the root click listener up front, so a reused row that matches none of the
        // listener branches below is not left opening another package's page.
        holder.rootLayout.setOnClickListener(null);

        // With no package data both the frame and the root are hidden and nothing else is bound.
        if (packageInfo == null) {
            holder.rootFrame.setVisibility(View.GONE);
            holder.rootLayout.setVisibility(View.GONE);
        } else {
            holder.rootLayout.setVisibility(View.VISIBLE);
            holder.rootFrame.setVisibility(View.VISIBLE);
            // A title flag of 0 hides the row just like missing data; only a non-zero flag reaches
            // the binding below.
            if (packageInfo.getPackage_title_show() == 0) {
                holder.rootFrame.setVisibility(View.GONE);
                holder.rootLayout.setVisibility(View.GONE);
            } else {
                holder.rootLayout.setVisibility(View.VISIBLE);
                holder.rootFrame.setVisibility(View.VISIBLE);

                // isFast() picks the colour for the reason banner and the fee-description strip
                // and the checkbox drawable; both branches set all three so a recycled view never
                // mixes the two sets.
                if (isFast()) {
                    holder.unableBuyReason.setBackgroundColor(mContext.getResources().getColor(R.color.rtfn_app_color_primary_fast));
                    holder.taxfeeDescLayout.setBackgroundColor(mContext.getResources().getColor(R.color.rtfn_app_color_primary_fast));
                    holder.checkPkg.setButtonDrawable(R.drawable.rtfn_submit_checkbox_fast);
                } else {
                    holder.unableBuyReason.setBackgroundColor(mContext.getResources().getColor(R.color.rtfn_color_ed354b));
                    holder.taxfeeDescLayout.setBackgroundColor(mContext.getResources().getColor(R.color.rtfn_color_ed354b));
                    holder.checkPkg.setButtonDrawable(R.drawable.rtfn_cart_checkbox);
                }

                holder.pkgTitleText.setText(packageInfo.getFreight_name());
                // The title shows a right arrow only when is_link is 1 and the list is not in edit
                // mode; the other two paths clear padding and drawables that a reused view may
                // still carry.
                if (packageInfo.getIs_link() == 1) {
                    if (editMode) {
                        // 编辑模式
                        holder.pkgTitleText.setCompoundDrawablePadding(0);
                        holder.pkgTitleText.setCompoundDrawables(null, null, null, null);

                    } else {
                        // Five dp of gap between the title text and the arrow, converted to pixels
                        // for the padding setter.
                        holder.pkgTitleText.setCompoundDrawablePadding(Utils.dip2px(mContext, 5));
                        Drawable img_right = mContext.getResources().getDrawable(R.drawable.rtfn_cart_arrow);
                        // setCompoundDrawables draws a drawable only within its bounds, so the
                        // arrow is given its intrinsic size first.
                        img_right.setBounds(0, 0, img_right.getIntrinsicWidth(), img_right.getIntrinsicHeight());
                        holder.pkgTitleText.setCompoundDrawables(null, null, img_right, null);
                    }
                } else {
                    holder.pkgTitleText.setCompoundDrawablePadding(0);
                    holder.pkgTitleText.setCompoundDrawables(null, null, null, null);
                }


                // An expired package takes the expired icon ahead of the shop or self-run icon,
                // and no click listener is set on that path, so the root keeps the null listener
                // set at the top.
                if (packageInfo.getPackage_lose_efficacy() == 1) {
                    holder.pkgTitleImage.setImageResource(R.drawable.rtfn_shopcart_icon_lose_efficacy);
                } else {
                    // is_mall 1 shows the shop icon; the root opens the merchant URL in
                    // AppWebActivity only when that URL is non-empty and the list is not in edit
                    // mode.
                    if (packageInfo.getIs_mall() == 1) {
                        // 商城
                        holder.pkgTitleImage.setImageResource(R.drawable.rtfn_icon_shoppingcart_shop_fill);
                        if (StringUtils2.getInstance().isNotEmpty(packageInfo.getMerchant_url())) {

                            if (editMode) {
                                holder.rootLayout.setOnClickListener(null);
                            } else {
                                holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(getContext(), AppWebActivity.class);
                                        intent.putExtra("content", packageInfo.getMerchant_url());
                                        getContext().startActivity(intent);
                                        // 埋点
                                        Track track = new Track(1);
                                        track.setPage_id("21")
                                                .setPage_col("5070")
                                                .setTrack_type("2")
                                                .setCol_pos_content(packageInfo.getFreight_name());
                                        TrackUtils.onTrack(track);
                                    }
                                });
                            }
                        }
                    } else {
                        // 自营
                        holder.pkgTitleImage.setImageResource(R.drawable.rtfn_icon_shoppingcart_proprietary);
                        // A self-run package is clickable only when it has a non-empty FdlSeq and
                        // is_link is 1; the click opens ApplicableMerListActivity with that
                        // FdlSeq.
                        if (StringUtils2.getInstance().isNotEmpty(packageInfo.getFdlSeq()) && packageInfo.getIs_link() == 1) {

                            if (editMode) {
                                holder.rootLayout.setOnClickListener(null);
                            } else {
                                holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ApplicableMerListActivity.startForTransfer(mContext, packageInfo.getFdlSeq());
                                    }
                                });
                            }
                        }
                    }
                }


                // 新鲜标志
                holder.freshTag.setVisibility(View.GONE);

                // 包行复选框
                holder.checkPkg.setTag(packageInfo);

                // In edit mode the checkbox shows whether every item in the package is in the
                // local edit selection, not the server's package flag.
                if (editMode) {
                    boolean allChecked = isAllChecked(item);
                    holder.checkPkg.setChecked(allChecked);

                    // 编辑模式下包行不可点击
                    holder.rootLayout.setOnClickListener(null);
                    holder.rootLayout.setEnabled(false);
                    holder.rootLayout.setClickable(false);
                } else {
                    // Outside edit mode the server flag decides the check; the root is re-enabled
                    // because a reused view may have been disabled in edit mode.
                    holder.checkPkg.setChecked(packageInfo.getIs_package_check() == 1);

                    holder.rootLayout.setEnabled(true);
                    holder.rootLayout.setClickable(true);
                }

                // 是否有已勾选的可购买商品
                boolean hasCheckable = hasCheckableItem(item);
                // 邮费标题


                int freightTitleVisibility = hasCheckable ? View.VISIBLE : View.GONE;
                holder.freightTitle.setVisibility(freightTitleVisibility);


                // The unable-to-buy reason wins over the able-to-buy reason; both share one view
                // and both are hidden in edit mode.
                if (StringUtils2.getInstance().isNotEmpty(packageInfo.getUnable_buy_reason()) && !editMode) {//显示不能购买原因
                    holder.unableBuyReason.setVisibility(View.VISIBLE);
                    holder.unableBuyReason.setText(packageInfo.getUnable_buy_reason());
                } else if (StringUtils2.getInstance().isNotEmpty(packageInfo.getAble_buy_reason()) && !editMode) {
                    holder.unableBuyReason.setVisibility(View.VISIBLE);
                    holder.unableBuyReason.setText(packageInfo.getAble_buy_reason());
                } else {//不显示不能购买原因
                    holder.unableBuyReason.setVisibility(View.GONE);
                }


                // This branch runs when no main item has able_check 1.
                if (!hasAbleCheckItem(item)) {

                    // In edit mode the checkbox stays usable even with nothing purchasable, and
                    // both the box and its container report the new state to showPackageList.
                    if (editMode) {
                        holder.checkPkg.setVisibility(View.VISIBLE);
                        holder.grayLayout.setVisibility(View.GONE);
                        holder.checkPkg.setClickable(true);
                        holder.checkPkg.setEnabled(true);
                        holder.checkPkg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A CheckBox toggles itself before its OnClickListener runs, so
                                // isChecked here is the state after the click.
                                CheckBox child = (CheckBox) v;
                                boolean isChecked = child.isChecked();
                                InfoPre pkg = (InfoPre) v.getTag();
                                actionListener.showPackageList(pkg, item, isChecked);
                            }
                        });

                        // A tap on the container does not reach the checkbox, so the handler flips
                        // it by hand and then reports it; for example an unchecked box becomes
                        // checked and showPackageList is called with true.
                        final PackageViewHolder checkHolder = holder;
                        holder.checkContainer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                boolean isChecked = false;
                                if (!checkHolder.checkPkg.isChecked()) {
                                    isChecked = true;
                                }
                                checkHolder.checkPkg.setChecked(isChecked);
                                InfoPre pkg = (InfoPre) checkHolder.checkPkg.getTag();
                                actionListener.showPackageList(pkg, item, isChecked);
                            }
                        });
                    } else {
                        // Outside edit mode a package with nothing purchasable shows a disabled,
                        // unchecked box with no listeners; an expired package uses INVISIBLE,
                        // which keeps the box's space in the layout while hiding it.
                        if (packageInfo.getPackage_lose_efficacy() == 1) {
                            holder.checkPkg.setVisibility(View.INVISIBLE);
                        } else {
                            holder.checkPkg.setVisibility(View.VISIBLE);
                        }
                        holder.checkPkg.setClickable(false);
                        holder.checkPkg.setEnabled(false);
                        holder.checkPkg.setChecked(false);
                        holder.checkPkg.setOnClickListener(null);
                        holder.checkContainer.setOnClickListener(null);
                    }

                } else {
                    // With at least one purchasable item the container listener is cleared and the
                    // checkbox is enabled; the mode then chooses the callback.
                    holder.grayLayout.setVisibility(View.GONE);
                    holder.checkContainer.setOnClickListener(null);
                    holder.checkPkg.setClickable(true);
                    holder.checkPkg.setEnabled(true);

                    // Edit mode reports the new state to showPackageList.
                    if (editMode) {
                        holder.checkPkg.setVisibility(View.VISIBLE);
                        holder.checkPkg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CheckBox child = (CheckBox) v;
                                boolean isChecked = child.isChecked();
                                InfoPre pkg = (InfoPre) v.getTag();
                                actionListener.showPackageList(pkg, item, isChecked);
                            }
                        });
                    } else {
                        // Normal mode hides the box for an expired package but still reports
                        // clicks to showPackageSummary.
                        if (packageInfo.getPackage_lose_efficacy() == 1) {
                            holder.checkPkg.setVisibility(View.INVISIBLE);
                        } else {
                            holder.checkPkg.setVisibility(View.VISIBLE);
                        }
                        holder.checkPkg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CheckBox child = (CheckBox) v;
                                boolean isChecked = child.isChecked();
                                InfoPre pkg = (InfoPre) v.getTag();
                                actionListener.showPackageSummary(pkg, item, isChecked);
                            }
                        });
                    }
                }


                // 邮费信息
                ArrayList<String> taxfeeInfo = packageInfo.getPackage_freight_tax();
                // The tax/fee line is shown when StringUtils2 reports the list non-empty and
                // hidden otherwise.
                if (!StringUtils2.getInstance().isEmpty(taxfeeInfo)) {
                    holder.taxfeeLayout.setVisibility(View.VISIBLE);
                    //海外购邮费显示
                    if (packageInfo.getIs_overseas() == 1) {

                        if (hasCheckable) {

                            // In edit mode an overseas package shows no freight title.
                            if (StringUtils2.getInstance().isEmpty(taxfeeInfo) || editMode) {
                                // 海外购编辑模式下，没有邮费标题与邮费
                                holder.freightTitle.setVisibility(View.GONE);
                            } else {
                                holder.freightTitle.setText(taxfeeInfo.get(0));

                            }
                        } else {
                            holder.freightTitle.setVisibility(View.GONE);
                        }
                    } else {
                        // Resets the title to 12 dp before the size choice further down, which may
                        // shrink it to 10 dp.
                        holder.freightTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                        holder.freightTitle.setVisibility(View.VISIBLE);
                        if (hasCheckable) {

                            if (StringUtils2.getInstance().isEmpty(taxfeeInfo) || editMode) {
                                holder.freightTitle.setVisibility(View.GONE);
                            } else {
                                holder.freightTitle.setVisibility(View.VISIBLE);
                                holder.freightTitle.setText(taxfeeInfo.get(0));
                            }
                        } else {
                            holder.freightTitle.setVisibility(View.GONE);
                        }

                    }
                } else {
                    holder.taxfeeLayout.setVisibility(View.GONE);
                }


                // The tax text needs hasCheckable, two or more entries and no edit mode. For
                // example, with the list ["A","B"] outside edit mode, B is shown and both lines
                // drop to 10 dp; with ["A"] the tax text is hidden and the title stays at 12 dp.
                if (hasCheckable) {

                    if (!StringUtils2.getInstance().isEmpty(taxfeeInfo)) {

                        if (taxfeeInfo.size() <= 1 || editMode) {

                            holder.taxfeeText.setVisibility(View.GONE);

                            holder.freightTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

                        } else {

                            holder.taxfeeText.setVisibility(View.VISIBLE);
                            holder.taxfeeText.setText(taxfeeInfo.get(1));

                            holder.taxfeeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                            holder.freightTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                        }

                    } else {

                        holder.taxfeeText.setVisibility(View.GONE);

                        holder.freightTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    }


                } else {
                    // Without a checked purchasable item the tax text is always hidden; the title
                    // size is left as set above.
                    holder.taxfeeText.setVisibility(View.GONE);
                }

                // 邮费描述
                String taxfeeDesc = packageInfo.getPackage_no_fee();
                if (taxfeeDesc == null) {
                    taxfeeDesc = "";
                }
                if (StringUtils2.getInstance().isNotEmpty(taxfeeDesc) && !editMode) {
                    holder.taxfeeDescLayout.setVisibility(View.VISIBLE);
                    holder.taxfeeDesc.setText(taxfeeDesc);
                    // When package_no_fee_need is 1 the strip opens FeeNeedActivity; otherwise its
                    // listener is cleared so a reused view does not keep the old one.
                    if (packageInfo.getPackage_no_fee_need() == 1) {
                        holder.taxfeeDescLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 埋点
                                Track track = new Track(1);
                                // The tracking page and column depend on isFast(); the fast
                                // variant also adds a remark entry, and both carry the package
                                // goods total as content.
                                if (isFast()) {
                                    track.setPage_id("142")
                                            .setPage_col("KP0103")
                                            .setTrack_type("2")
                                            .setCol_pos_content(packageInfo.getPackage_goods_total());
                                    Map<String, String> remarks = new HashMap<>();
                                    remarks.put("kuaipei_flag", "1");
                                    track.setRemarks(remarks);
                                } else {
                                    track.setPage_id("21")
                                            .setPage_col("5049")
                                            .setTrack_type("2")
                                            .setCol_pos_content(packageInfo.getPackage_goods_total());
                                }
                                TrackUtils.onTrack(track);
                                // Passes the comma-joined sm_seq values of every item in the
                                // package plus the freight fields. The cast requires the row's
                                // context to be an Activity.
                                FeeNeedActivity.start((Activity) getContext(), collectSmSeqs(item),
                                        packageInfo.getFreight_number(),
                                        packageInfo.getFreight_free_need(),
                                        packageInfo.getIs_fresh_package(),isFast());


                            }
                        });
                    } else {
                        holder.taxfeeDescLayout.setOnClickListener(null);
                    }
                } else {
                    holder.taxfeeDescLayout.setVisibility(View.GONE);
                }

                // The join hint follows the same flag on its own, whatever the edit mode or the
                // strip's visibility.
                if (packageInfo.getPackage_no_fee_need() == 1) {
                    holder.joinText.setVisibility(View.VISIBLE);
                } else {
                    holder.joinText.setVisibility(View.GONE);
                }
                // 包行信息
                holder.pkgLayout.setVisibility(View.VISIBLE);

                // 领券功能
                if (packageInfo.getGetQuan_show() == 1) {
                    if (editMode) {
                        holder.getCouponLayout.setVisibility(View.GONE);
                    } else {

                        holder.getCouponLayout.setVisibility(View.VISIBLE);
                        holder.getCouponText.setText(packageInfo.getGetQuan());
                        // The separator depends on the tax/fee line's visibility, so that line
                        // must be bound before this check.
                        if (holder.taxfeeLayout.getVisibility() == View.VISIBLE) {
                            holder.lineText.setVisibility(View.VISIBLE);
                        } else {
                            holder.lineText.setVisibility(View.GONE);
                        }
                        holder.getCouponLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Passes the package's overseas, merchant, name, mall and expired
                                // values; the success callback reads packageInfo again when it
                                // opens the coupon page.
                                requestCoupons(packageInfo.getIs_overseas(), packageInfo.getMerchant_id(), packageInfo.getFreight_name(),
                                        packageInfo.getIs_mall(), packageInfo.getPackage_lose_efficacy());
                                // 埋点
                                Track track = new Track(1);

                                // Tracking values differ by isFast(), and the fast variant adds
                                // the same remark as the fee strip.
                                if (isFast()) {
                                    track.setPage_col("KP0120").setPage_id("142").setTrack_type("2");
                                    Map<String, String> remarks = new HashMap<>();
                                    remarks.put("kuaipei_flag", "1");
                                    track.setRemarks(remarks);
                                } else {
                                    track.setPage_col("5067").setPage_id("21").setTrack_type("2");
                                }
                                TrackUtils.onTrack(track);
                            }
                        });
                    }
                } else {
                    holder.getCouponLayout.setVisibility(View.GONE);
                }


                // VVIP描述信息
                if (packageInfo.getStore_announcement() != null) { //标题栏公告
                    holder.vvipDescLayout.setVisibility(View.VISIBLE);
                    holder.closeLayout.setVisibility(View.GONE);
                    holder.closeIcon.setVisibility(View.GONE);
                    String content = packageInfo.getStore_announcement().getContent();
                    String desc = content + packageInfo.getStore_announcement().getUrlName();

                    SpannableString ss = new SpannableString(desc);

                    // For example, with a content of "abc" and a link name of "xy", desc is
                    // "abcxy" and the underline spans indexes 3 to 5. With an empty content
                    // nothing is underlined.
                    if (StringUtils2.getInstance().isNotEmpty(desc) && StringUtils2.getInstance().isNotEmpty(content)) {
                        ss.setSpan(new UnderlineSpan(), content.length(), desc.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    holder.vvipDescText.setText(ss);
                    // A tap opens the announcement URL in AppWebActivity.
                    holder.vvipDescLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AppWebActivity.launch(mContext, packageInfo.getStore_announcement().getUrl());
                        }
                    });

                } else {
                    holder.vvipDescLayout.setVisibility(View.GONE);
                }
            }
        }
        // The same view is returned whether it was newly inflated or reused.
        return convertView;
    }

    /**
     * 请求领券列表并打开领券页
     */
    private void requestCoupons(int is_overseas, final String merchant_id, final String freight_name, final int is_mall, final int is_post_check) {
        // The loading dialog is dismissed in onError and in onSuccess for non-cached responses; a
        // cached success leaves it up.
        ProgressDialogUtils.showLoading(mContext);

        String merchantId;

        // Non-mall packages send the fixed value "-1" as the merchant id; mall packages send their
        // own id.
        if (is_mall == 0) {
            merchantId = "-1";
        } else {
            merchantId = merchant_id;
        }

        CartApi.getInstance().queryCartSummary(is_overseas, merchantId , isFast(),new RequestCallback() {


            @Override
            public void onSuccess(int requestTag, ApiResponse cacheContent, boolean isCached, String checkId) {
                // Only a non-cached response is acted on. An errorCode of 0 counts as success, and
                // its body is cast to CouponResponse and opened in the coupon page.
                if (!isCached) {
                    ProgressDialogUtils.fadeOutIfSameContext(getContext());
                    if (cacheContent != null && 0 == cacheContent.errorCode) {
                        ArrayList<Coupon> couponsMain = ((CouponResponse) cacheContent.getBody()).getData();
                        ReceiveCouponActivity.startMall((Activity) mContext, packageInfo.getMerchant_id(), packageInfo.getFreight_name(), packageInfo.getIs_mall(), packageInfo.getPackage_lose_efficacy(), couponsMain, isFast());
                    } else {
                        // On failure the toast shows the server's error text if there is a
                        // response, or a fixed message if not, and then asks CartView to show its
                        // loading view.
                        if (cacheContent != null) {
                            ToastUtils.showShortToast(cacheContent.errorDesc);
                        } else {
                            ToastUtils.showShortToast("数据加载失败，请稍后重试");
                        }
                        if (actionListener != null) {
                            actionListener.showLoadingView();
                        }
                    }
                }
            }

            @Override
            public void onError(int tag, int errorCode, String errDesc, String requestUrl) {
                // A request error gets the same fixed toast and loading-view callback as an empty
                // response.
                ProgressDialogUtils.fadeOutIfSameContext(getContext());
                ToastUtils.showShortToast("数据加载失败，请稍后重试");
                if (actionListener != null) {
                    actionListener.showLoadingView();
                }
            }
        });
    }

    /**
     * 收集所有商品的sm_seq
     */
    private String collectSmSeqs(List<ListItem> smSeqString) {
        // Builds one comma-separated string from every product in the package. For each product it
        // appends the main item, then gifts, suggested, accessories, combo, fixed and free
        // collocation, and cart-suggested entries, in that order. Duplicates are kept.
        String seq = "";
        if (!StringUtils2.getInstance().isEmpty(smSeqString)) {

            for (ListItem listItem : smSeqString) {
                List<ShopCartCampItem> campList = listItem.getShopcartList();
                if (!StringUtils2.getInstance().isEmpty(campList)) {

                    for (ShopCartCampItem area : campList) {

                        // Each value gets a trailing comma; for example, main 11 with gift 12
                        // gives "11,12," before the trim below.
                        for (ShopcartItem product : area.getProduct_list()) {
                            ShopcartMerchandiseMain main = product.getMain();
                            List<ShopcartMerchandiseOther> gift = product.getGift();
                            List<ShopcartMerchandiseMain> suggested = product.getSuggested();
                            List<ShopcartMerchandiseOther> accessory = product.getAccessories();
                            List<ShopcartMerchandiseOther> productCombo = product.getProductCombo();
                            List<ShopcartMerchandiseOther> fixedCollocation = product.getFixed_collocation();
                            List<ShopcartMerchandiseOther> freeCollocation = product.getFree_collocation();
                            List<ShopcartMerchandiseMain> cart_suggested = product.getCart_suggested();


                            if (!StringUtils2.getInstance().isNull(main)) {
                                seq += main.getSm_seq() + ",";
                            }

                            if (!StringUtils2.getInstance().isEmpty(gift)) {
                                for (ShopcartMerchandiseOther merchandise : gift) {
                                    seq += merchandise.getSm_seq() + ",";
                                }
                            }
                            if (!StringUtils2.getInstance().isEmpty(suggested)) {
                                for (ShopcartMerchandiseMain merchandise : suggested) {
                                    seq += merchandise.getSm_seq() + ",";
                                }
                            }
                            if (!StringUtils2.getInstance().isEmpty(accessory)) {
                                for (ShopcartMerchandiseOther merchandise : accessory) {
                                    seq += merchandise.getSm_seq() + ",";
                                }
                            }

                            if (!StringUtils2.getInstance().isEmpty(productCombo)) {
                                for (ShopcartMerchandiseOther merchandise : productCombo) {
                                    seq += merchandise.getSm_seq() + ",";
                                }
                            }

                            if (!StringUtils2.getInstance().isEmpty(fixedCollocation)) {
                                for (ShopcartMerchandiseOther merchandise : fixedCollocation) {
                                    seq += merchandise.getSm_seq() + ",";
                                }
                            }

                            if (!StringUtils2.getInstance().isEmpty(freeCollocation)) {
                                for (ShopcartMerchandiseOther merchandise : freeCollocation) {
                                    seq += merchandise.getSm_seq() + ",";
                                }
                            }
                            if (!StringUtils2.getInstance().isEmpty(cart_suggested)) {
                                for (ShopcartMerchandiseMain merchandise : cart_suggested) {
                                    seq += merchandise.getSm_seq() + ",";
                                }
                            }


                        }
                    }
                }
            }
        }
        // Every append ends with a comma, so a non-empty result always ends in one, and cutting
        // the last character removes it; "11,12," becomes "11,12", while an empty package returns
        // "".
        if (seq.contains(",")) {
            seq = seq.substring(0, seq.length() - 1);
        }
        return seq;
    }

    // 判断是否有已勾选的可购买商品
    private boolean hasCheckableItem(List<ListItem> item) {
        // Returns at the first main item that is both purchasable (able_check 1) and checked
        // (is_check 1); a null or empty list, or one with no such item, gives false.
        for (int i = 0; item != null && i < item.size(); i++) {
            for (int j = 0; j < item.get(i).getShopcartList().size(); j++) {
                for (int k = 0; k < item.get(i).getShopcartList().get(j).getProduct_list().size(); k++) {
                    ShopcartItem product = item.get(i).getShopcartList().get(j).getProduct_list().get(k);
                    if (product != null) {
                        ShopcartMerchandiseMain main = product.getMain();
                        if (main != null && main.getAble_check() == 1 && main.getIs_check() == 1) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * 判断是否有可结算的商品
     */

    private boolean hasAbleCheckItem(List<ListItem> item) {

        // Same walk as hasCheckableItem but ignores is_check. For example, a single item with
        // able_check 1 and is_check 0 makes this true and hasCheckableItem false, so the checkbox
        // is enabled while the freight title is hidden.
        for (int i = 0; item != null && i < item.size(); i++) {
            for (int j = 0; j < item.get(i).getShopcartList().size(); j++) {
                for (int k = 0; k < item.get(i).getShopcartList().get(j).getProduct_list().size(); k++) {
                    ShopcartItem product = item.get(i).getShopcartList().get(j).getProduct_list().get(k);
                    if (product != null) {
                        ShopcartMerchandiseMain main = product.getMain();
                        if (main != null && main.getAble_check() == 1) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    // 判断是否全选
    private boolean isAllChecked(List<ListItem> item) {
        // Requires every main, suggested and cart-suggested entry, wrapped in EditInfo, to be
        // present in editInfos, and returns false at the first miss. Gifts, accessories and
        // collocations are not checked. A null or empty list returns true, so an empty package
        // shows as fully checked in edit mode.
        for (int i = 0; item != null && i < item.size(); i++) {
            for (int j = 0; j < item.get(i).getShopcartList().size(); j++) {
                for (int k = 0; k < item.get(i).getShopcartList().get(j).getProduct_list().size(); k++) {
                    // The match depends on EditInfo's equality, since a new wrapper is built for
                    // each lookup.
                    if (!editInfos.contains(new EditInfo(item.get(i).getShopcartList().get(j).getProduct_list().get(k).getMain()))) {
                        return false;
                    }

                    if (item.get(i).getShopcartList().get(j).getProduct_list().get(k).getSuggested() != null &&
                            item.get(i).getShopcartList().get(j).getProduct_list().get(k).getSuggested().size() > 0) {
                        for (int l = 0; l < item.get(i).getShopcartList().get(j).getProduct_list().get(k).getSuggested().size(); l++) {
                            if (!editInfos.contains(new EditInfo(item.get(i).getShopcartList().get(j).getProduct_list().get(k).getSuggested().get(l)))) {
                                return false;
                            }
                        }
                    }

                    if (item.get(i).getShopcartList().get(j).getProduct_list().get(k).getCart_suggested() != null &&
                            item.get(i).getShopcartList().get(j).getProduct_list().get(k).getCart_suggested().size() > 0) {
                        for (int l = 0; l < item.get(i).getShopcartList().get(j).getProduct_list().get(k).getCart_suggested().size(); l++) {
                            if (!editInfos.contains(new EditInfo(item.get(i).getShopcartList().get(j).getProduct_list().get(k).getCart_suggested().get(l)))) {
                                return false;
                            }
                        }
                    }


                }
            }
        }
        return true;
    }

    /**
     * getView casts convertView's tag to PackageViewHolder, so a view passed back to this row must
     * be one this class inflated.
     */
    @Override
    public int getViewType() {
        return Type.LIST_ROW.getValue();
    }

    /**
     * Caches the child views of one inflated row so rebinding avoids repeated findViewById calls;
     * one holder lives in the tag of each inflated view.
     */
    class PackageViewHolder {
        TextView freightTitle;
        TextView freshTag;
        TextView taxfeeText;
        TextView taxfeeDesc;
        TextView pkgTitleText;
        TextView joinText;
        RelativeLayout pkgLayout;
        RelativeLayout taxfeeDescLayout;
        CheckBox checkPkg;
        LinearLayout getCouponLayout;
        TextView getCouponText;
        TextView lineText;
        LinearLayout taxfeeLayout;
        ImageView pkgTitleImage;
        LinearLayout checkContainer;
        TextView unableBuyReason;
        LinearLayout grayLayout;
        LinearLayout closeLayout;
        ImageView closeIcon;
        ImageView arrowImage;
        LinearLayout rootLayout;
        RelativeLayout vvipDescLayout;
        TextView vvipDescText;
        FrameLayout rootFrame;

        /**
         * Each id is looked up once when the row is inflated, and the casts must match the view
         * types declared in rtfn_cart_list_item.
         */
        public PackageViewHolder(View parent) {

            rootLayout = (LinearLayout) parent.findViewById(R.id.llRoot);
            rootFrame = (FrameLayout) parent.findViewById(R.id.fl_root);
            arrowImage = (ImageView) parent.findViewById(R.id.ivArrow);
            pkgTitleImage = (ImageView) parent.findViewById(R.id.pkg_title_img);
            pkgTitleText = (TextView) parent.findViewById(R.id.pkg_title_text);

            // 邮费信息
            checkPkg = (CheckBox) parent.findViewById(R.id.cart_check_pkg);
            pkgLayout = (RelativeLayout) parent.findViewById(R.id.layout_pkg);
            checkContainer = (LinearLayout) parent.findViewById(R.id.cb_check);
            freightTitle = (TextView) parent.findViewById(R.id.freight_title);
            freshTag = (TextView) parent.findViewById(R.id.tv_pkg_fresh);
            taxfeeDesc = (TextView) parent.findViewById(R.id.package_taxfee_desc);
            taxfeeText = (TextView) parent.findViewById(R.id.package_taxfee);
            unableBuyReason = (TextView) parent.findViewById(R.id.tv_unable_buy_reason);
            grayLayout = (LinearLayout) parent.findViewById(R.id.layout_gray);
            taxfeeDescLayout = (RelativeLayout) parent.findViewById(R.id.rl_taxfee_desc);
            joinText = (TextView) parent.findViewById(R.id.txt_join);

            //领券
            getCouponLayout = (LinearLayout) parent.findViewById(R.id.ll_get_coupon);
            getCouponText = (TextView) parent.findViewById(R.id.txt_get_coupon);
            lineText = (TextView) parent.findViewById(R.id.txt_line);
            taxfeeLayout = (LinearLayout) parent.findViewById(R.id.ll_taxfee);


            // Announcement views; the close icon and its layout are always hidden when an
            // announcement is bound.
            vvipDescLayout = (RelativeLayout) parent.findViewById(R.id.layout_vvip_desc);
            vvipDescText = (TextView) parent.findViewById(R.id.tv_vvip_desc);
            closeIcon = (ImageView) parent.findViewById(R.id.iv_close);
            closeLayout = (LinearLayout) parent.findViewById(R.id.ll_close);
        }
    }
}
