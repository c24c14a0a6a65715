/*
 * Builds and binds a sectioned RecyclerView list of flash-sale goods: either the user's reminder
 * groups, or a paged merchandise list framed by a banner and a load-more footer, or a single
 * empty-state row. The constructor and updateData store a reminder and a merchandise list, then
 * call buildItems. buildItems flattens them into parallel lists of type codes and row data, which
 * the SeckillSectionAdapter base reads through getItemTypes; the count overrides repeat the same
 * choice. The bind methods fetch row data by position and style each merchandise from its
 * button_type, sending taps out through SeckillItemListener. updateButtonState changes one
 * merchandise in place and redraws one position, while the footer asks HasMoreChecker each time it
 * is bound.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsano.lib.core.app.JsonConverter;
import com.torsano.lib.core.app.StringUtils2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.market.R;
import com.calmebex.market.common.secKill.bean.SeckillMerchandise;
import com.calmebex.market.common.secKill.bean.SeckillMyReminder;
import com.calmebex.market.utils.Utils;

import java.util.ArrayList;

/**
 * 秒杀
 */

public class SeckillClickListener extends SeckillSectionAdapter {
    /**
     * When this is non-null and has a non-empty group list, its groups replace every banner,
     * merchandise, footer and placeholder row. A null reminder or an empty group list falls back
     * to items.
     */
    private SeckillMyReminder reminder;
    /**
     * After a page-1 update this is the same list object the caller passed in, so later pages are
     * appended with addAll into that caller-owned list.
     */
    private ArrayList<SeckillMerchandise> items;
    private Context context;
    private SeckillItemListener listener;
    private HasMoreChecker hasMoreChecker;
    /**
     * Holds the last page number given to updateData. It starts at 0 and keeps the same page from
     * being appended twice.
     */
    private int page = 0;

    /**
     * Builds the row lists at once, so getItemTypes and the bind methods have data before the
     * first layout. Because page starts at 0, a first updateData with page 2 or more appends to a
     * non-empty list.
     */
    public SeckillClickListener(Context context, SeckillMyReminder reminder, ArrayList<SeckillMerchandise> items, SeckillItemListener listener, HasMoreChecker hasMoreChecker) {
        this.context = context;
        this.reminder = reminder;
        this.listener = listener;
        this.items = items;
        this.hasMoreChecker = hasMoreChecker;

        buildItems();
    }

    /**
     * Page 1, or an empty current list, replaces items; a page number above the last one appends;
     * an equal or lower page leaves a non-empty list untouched. Example: last page 2, then
     * updateData(..., 2) appends nothing, while page 3 adds its goods at the end. The reminder is
     * always replaced, and no change notification is sent from here.
     */
    public void updateData(SeckillMyReminder reminder, ArrayList<SeckillMerchandise> items, int page) {
        this.reminder = reminder;

        if (StringUtils2.getInstance().isEmpty(this.items) || page == 1) {
            this.items = items;
        } else {
            if (page > this.page) {
                this.items.addAll(items);
            }
        }

        // This is stored after the comparison above, which needs the previous value; it also takes
        // a lower number when nothing was appended.
        this.page = page;

        buildItems();
    }

    /**
     * Parallel to itemData, index k holds the type code for adapter position k. Code 1 precedes
     * the merchandise and code 5 follows them, matching the banner and footer counts; 3 is a
     * merchandise, 4 a reminder group, and 2 the lone empty-state row.
     */
    private ArrayList<Integer> itemTypes;
    /**
     * Holds the row payload per position: null for types 1, 2 and 5, a SeckillMerchandise for 3,
     * and a SeckillMyReminder.ReminderGroup for 4. bindSecond and bindThird cast by position, so
     * both lists must stay in step.
     */
    private ArrayList<Object> itemData;


    /**
     * Clears and refills the same two list objects instead of creating new ones, so the reference
     * returned by getItemTypes stays current. Example: a null reminder with three items gives
     * [1,3,3,3,5]. A reminder with two groups gives [4,4] whatever items holds. No groups and no
     * items gives [2].
     */
    private void buildItems() {
        if (itemTypes == null) {
            itemTypes = new ArrayList<>();
            itemData = new ArrayList<>();
        } else {
            itemTypes.clear();
            itemData.clear();
        }

        if (reminder == null) {
            if (!StringUtils2.getInstance().isEmpty(items)) {
                itemTypes.add(1);
                itemData.add(null);

                // Adds the merchandise objects themselves, so state changed on them through items
                // shows up in these rows.
                for (int i = 0; i < items.size(); i++) {
                    itemTypes.add(3);
                    itemData.add(items.get(i));
                }

                itemTypes.add(5);
                itemData.add(null);
            } else {
                itemTypes.add(2);
                itemData.add(null);
            }
        } else {
            if (!StringUtils2.getInstance().isEmpty(reminder.getReminderGroups())) {
                for (int i = 0; i < reminder.getReminderGroups().size(); i++) {
                    itemTypes.add(4);
                    itemData.add(reminder.getReminderGroups().get(i));
                }
            } else {
                // This branch builds exactly the same rows as the null-reminder branch above; only
                // a reminder that has groups changes the layout.
                if (!StringUtils2.getInstance().isEmpty(items)) {
                    itemTypes.add(1);
                    itemData.add(null);

                    for (int i = 0; i < items.size(); i++) {
                        itemTypes.add(3);
                        itemData.add(items.get(i));
                    }

                    itemTypes.add(5);
                    itemData.add(null);
                } else {
                    itemTypes.add(2);
                    itemData.add(null);
                }
            }
        }
    }


    /**
     * Finds merchandise by sequence id and sets its button type and sale label in place, then
     * redraws only the given position, which the caller must supply. smSeq must be non-null, since
     * equals is called on it.
     */
    public void updateButtonState(String smSeq, int buttonType, String saleTypeName, int position) {
        for (int i = 0; i < itemData.size(); i++) {
            if (itemData.get(i) instanceof SeckillMerchandise) {
                SeckillMerchandise merchandise = (SeckillMerchandise) itemData.get(i);
                if (smSeq.equals(merchandise.getSm_seq())) {
                    merchandise.setButton_type(buttonType);
                    merchandise.setSaleTypeName(saleTypeName);
                    // This break leaves the whole itemData scan, so only the first matching row
                    // there is changed.
                    break;
                }
            }

            if (itemData.get(i) instanceof SeckillMyReminder) {
                SeckillMyReminder reminderGroup = (SeckillMyReminder) itemData.get(i);
                if (!StringUtils2.getInstance().isEmpty(reminderGroup.getReminderGroups())) {
                    for (SeckillMyReminder.ReminderGroup group : reminderGroup.getReminderGroups()) {
                        if (!StringUtils2.getInstance().isEmpty(group.getReminderItems())) {
                            for (SeckillMerchandise merchandise : group.getReminderItems()) {
                                if (smSeq.equals(merchandise.getSm_seq())) {
                                    merchandise.setButton_type(buttonType);
                                    merchandise.setSaleTypeName(saleTypeName);
                                    // Leaves only this group's item loop; the remaining groups are
                                    // still searched.
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }

        // itemData holds these same objects, so a match here is often one already set above, and
        // setting it again changes nothing.
        if (!StringUtils2.getInstance().isEmpty(items)) {
            for (SeckillMerchandise merchandise : items) {
                if (smSeq.equals(merchandise.getSm_seq())) {
                    merchandise.setButton_type(buttonType);
                    merchandise.setSaleTypeName(saleTypeName);
                    break;
                }
            }
        }

        // Walks the reminder's groups directly, so a merchandise drawn inside a group row gets the
        // new state too.
        if (reminder != null && !StringUtils2.getInstance().isEmpty(reminder.getReminderGroups())) {
            for (SeckillMyReminder.ReminderGroup group : reminder.getReminderGroups()) {
                if (!StringUtils2.getInstance().isEmpty(group.getReminderItems())) {
                    for (SeckillMerchandise merchandise : group.getReminderItems()) {
                        if (smSeq.equals(merchandise.getSm_seq())) {
                            merchandise.setButton_type(buttonType);
                            merchandise.setSaleTypeName(saleTypeName);
                            break;
                        }
                    }
                }
            }
        }

        // Only this position is rebound, and the bind method then restyles the button from the new
        // button_type.
        notifyItemChanged(position);
    }


    /**
     * Returns 1 exactly when buildItems added a type-1 row: a null reminder with items, or a
     * reminder without groups but with items. Example: reminder present, groups empty, 4 items, so
     * the condition is false and the result is 1.
     */
    @Override
    public int getBannerCount() {
        // 没有提醒组且有“最新秒杀”时显示 Banner
        return (reminder == null ? StringUtils2.getInstance().isEmpty(items) : !StringUtils2.getInstance().isEmpty(reminder.getReminderGroups()) || StringUtils2.getInstance().isEmpty(items)) ? 0 : 1;
    }

    /**
     * Counts reminder-group rows, matching the type-4 entries; it is 0 when the reminder or its
     * groups are absent.
     */
    @Override
    public int getRowCount() {
        int rowCount = 0;

        if (reminder != null && !StringUtils2.getInstance().isEmpty(reminder.getReminderGroups())) {
            rowCount = reminder.getReminderGroups().size();
        }

        return rowCount;
    }

    /**
     * Equals the number of type-3 entries that buildItems adds.
     */
    @Override
    public int getSecondCount() {
        // 没有提醒的情况显示所有的“最新秒杀”，有提醒的情况在 getRowCount 返回 0 时显示所有的“最新秒杀”
        int secondCount = 0;

        if (reminder == null) {
            if (!StringUtils2.getInstance().isEmpty(items)) {
                secondCount = items.size();
            }
        } else {
            if (StringUtils2.getInstance().isEmpty(reminder.getReminderGroups()) && !StringUtils2.getInstance().isEmpty(items)) {
                secondCount = items.size();
            }
        }

        return secondCount;
    }


    /**
     * Mirrors the single type-2 entry: 1 only when there are neither groups nor items.
     */
    @Override
    public int getPlaceholderCount() {
        // 没有提醒组也没有“最新秒杀”时显示没有数据的提示
        return (reminder == null ? !StringUtils2.getInstance().isEmpty(items) : !StringUtils2.getInstance().isEmpty(reminder.getReminderGroups()) || !StringUtils2.getInstance().isEmpty(items)) ? 0 : 1;
    }

    /**
     * Uses the same condition as getBannerCount, since buildItems adds the type-5 row together
     * with the type-1 row.
     */
    @Override
    public int getFooterCount() {
        // 没有提醒组且有“最新秒杀”时显示 Footer
        return (reminder == null ? StringUtils2.getInstance().isEmpty(items) : !StringUtils2.getInstance().isEmpty(reminder.getReminderGroups()) || StringUtils2.getInstance().isEmpty(items)) ? 0 : 1;
    }

    /**
     * Each create method inflates its layout without a parent and wraps it in the holder class
     * that the matching bind method casts to. A mismatch would throw ClassCastException at bind
     * time.
     */
    @Override
    protected RecyclerView.ViewHolder createBannerHolder(ViewGroup parent, int viewType) {
        View rootView = View.inflate(parent.getContext(), R.layout.rtfn_seckill_my_banner_item, null);
        return new BannerViewHolder(rootView);
    }

    @Override
    protected RecyclerView.ViewHolder createPlaceholderHolder(ViewGroup parent, int viewType) {
        View rootView = View.inflate(parent.getContext(), R.layout.rtfn_seckill_my_nodata_item, null);
        return new NoDataViewHolder(rootView);
    }

    /**
     * The group row holds only the header and an empty container; its merchandise rows are
     * inflated during binding.
     */
    @Override
    protected RecyclerView.ViewHolder createThirdHolder(ViewGroup parent, int viewType) {
        View rootView = View.inflate(parent.getContext(), R.layout.rtfn_seckill_my_third_item, null);
        return new ReminderGroupViewHolder(rootView);
    }

    @Override
    protected RecyclerView.ViewHolder createSecondHolder(ViewGroup parent, int viewType) {
        View rootView = View.inflate(parent.getContext(), R.layout.rtfn_seckill_my_second_item, null);
        return new MerchandiseViewHolder(rootView);
    }

    @Override
    protected RecyclerView.ViewHolder createFooterHolder(ViewGroup parent, int viewType) {
        View rootView = View.inflate(parent.getContext(), R.layout.rtfn_seckill_progress_load_more, null);
        return new ProgressViewHolder(rootView);
    }

    /**
     * The banner layout carries no per-row data, so there is nothing to bind.
     */
    @Override
    protected void bindBanner(RecyclerView.ViewHolder holder, int i) {

    }

    /**
     * Only the go-to button is wired here; with a null listener the tap does nothing.
     */
    @Override
    protected void bindPlaceholder(RecyclerView.ViewHolder holder, int i) {
        NoDataViewHolder noDataViewHolder = (NoDataViewHolder) holder;

        noDataViewHolder.gotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onGotoSeckill();
                }
            }
        });
    }

    /**
     * Casts the row at position i to a ReminderGroup, draws its header, then builds one
     * merchandise view per reminder item inside contentLayout. These views are inflated fresh on
     * each bind, so every child starts from its layout defaults. The buy callback gets i, the
     * group's position, rather than the item index j; that position is what updateButtonState
     * redraws.
     */
    @Override
    protected void bindThird(RecyclerView.ViewHolder holder, final int i) {
        final ReminderGroupViewHolder reminderGroupViewHolder = (ReminderGroupViewHolder) holder;

        final SeckillMyReminder.ReminderGroup group = (SeckillMyReminder.ReminderGroup) itemData.get(i);

        // A group must carry group info and a reminder-item list, because both are read without
        // checks.
        reminderGroupViewHolder.titleView.setText(group.getGroupInfo().getTitle());
        reminderGroupViewHolder.iconView.setImageURI(Uri.parse(group.getGroupInfo().getIcon()));

        // Clearing first stops a recycled holder from stacking the previous group's children under
        // the new ones.
        reminderGroupViewHolder.contentLayout.removeAllViews();

        for (int j = 0; j < group.getReminderItems().size(); j++) {
            // Inflating with the container as parent but attachToRoot false lets the layout params
            // resolve against the LinearLayout before addView below.
            View rootView = LayoutInflater.from(context).inflate(R.layout.rtfn_seckill_my_second_item, reminderGroupViewHolder.contentLayout, false);

            final SeckillMerchandise merchandise = group.getReminderItems().get(j);

            final RelativeLayout rootLayout = (RelativeLayout) rootView.findViewById(R.id.root);
            final SimpleDraweeView imageView = (SimpleDraweeView) rootView.findViewById(R.id.img_icon);
            final SimpleDraweeView dotImageView = (SimpleDraweeView) rootView.findViewById(R.id.img_icon_dot);
            final TextView dotTextView = (TextView) rootView.findViewById(R.id.txt_dot);
            final TextView nameView = (TextView) rootView.findViewById(R.id.txt_name);
            final TextView priceView = (TextView) rootView.findViewById(R.id.txt_price);
            final TextView originalPriceView = (TextView) rootView.findViewById(R.id.txt_price1);
            final TextView robbedView = (TextView) rootView.findViewById(R.id.txt_robbed);
            final TextView surplusView = (TextView) rootView.findViewById(R.id.txt_surplus);
            final ProgressBar robbedProgress = (ProgressBar) rootView.findViewById(R.id.pb_robbed);
            final Button buyButton = (android.widget.Button) rootView.findViewById(R.id.btn_go);

            // Row and buy taps call listener without a null check, so a listener must be supplied
            // whenever these rows can show.
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onMerchandiseClick(merchandise);
                }
            });

            imageView.setImageURI(Uri.parse(merchandise.getSm_pic()));

            if (StringUtils2.getInstance().isEmpty(merchandise.getIcon())) {
                dotImageView.setVisibility(View.GONE);
            } else {
                dotImageView.setVisibility(View.VISIBLE);
                dotImageView.setImageURI(Uri.parse(merchandise.getIcon()));
            }

            nameView.setText(merchandise.getSm_name());

            buyButton.setText(merchandise.getSaleTypeName());
            buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SeckillClickListener.this.listener.onBuyClick(merchandise, i);
                }
            });

            // The original price shows only when present and above the sale price. Both strings go
            // through Double.parseDouble, which throws NumberFormatException on non-numeric text.
            // Example: it_mprice "29.9" and sm_price "19.9" give a struck-through "￥29.9"; equal
            // prices keep it invisible.
            if (StringUtils2.getInstance().isEmpty(merchandise.getIt_mprice())) {
                originalPriceView.setVisibility(View.INVISIBLE);
            } else {
                double it_mprice = Double.parseDouble(merchandise.getIt_mprice());
                double sm_price = Double.parseDouble(merchandise.getSm_price());

                if (it_mprice > sm_price) {
                    originalPriceView.setVisibility(View.VISIBLE);
                    originalPriceView.getPaint().setFlags(originalPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    originalPriceView.setText("￥" + merchandise.getIt_mprice());
                } else {
                    originalPriceView.setVisibility(View.INVISIBLE);
                }
            }

            // Shrinks the digits after the decimal point to 14sp. Example: sm_price "19.90" makes
            // "￥19.90", whose dot is at index 3, so the span covers indices 4 to 6, the "90". A
            // price without a dot keeps the layout's size throughout.
            String priceStr = "￥" + merchandise.getSm_price();
            SpannableString sizeSpan = new SpannableString(priceStr);
            if (priceStr.contains(".")) {
                AbsoluteSizeSpan decimalSizeSpan = new AbsoluteSizeSpan(Utils.sp2px(context, 14.0f));
                sizeSpan.setSpan(decimalSizeSpan, priceStr.indexOf(".") + 1, priceStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            priceView.setText(sizeSpan);

            // button_type picks the look: 0 shows the sold percentage and progress bar, 1 the
            // sold-out badge, and 2 and 3 the reminder count and start time with different button
            // colors. Any other value leaves these views as inflated.
            if (merchandise.getButton_type() == 0) {
                // 抢购中
                buyButton.setBackgroundResource(R.drawable.rtfn_seckill_btn_red_db384);
                buyButton.setTextColor(context.getResources().getColor(R.color.rtfn_color_deep_red));
                dotTextView.setVisibility(View.GONE);
                robbedProgress.setVisibility(View.VISIBLE);
                robbedView.setVisibility(View.VISIBLE);
                robbedView.setText("已抢" + merchandise.getGetted_per());
                surplusView.setText("已抢" + merchandise.getGetted() + "件");
                // Progress comes from the text before "%". Example: "35%" becomes "35", which
                // JsonConverter.toInt, given 0 as second argument, turns into 35. Text without "%"
                // leaves the bar untouched.
                if (!(StringUtils2.getInstance().isEmpty(merchandise.getGetted_per())) && merchandise.getGetted_per().contains("%")) {
                    String s = merchandise.getGetted_per().substring(0, merchandise.getGetted_per().indexOf("%"));
                    int progress = JsonConverter.getInstance().toInt(s, 0);
                    robbedProgress.setProgress(progress);
                }

            } else if (merchandise.getButton_type() == 1) {
                // 已抢完
                buyButton.setBackgroundResource(R.drawable.rtfn_bg_shopcart_numcontrol_copy);
                buyButton.setTextColor(context.getResources().getColor(R.color.rtfn_color_medium_grey));
                dotTextView.setVisibility(View.VISIBLE);
                robbedProgress.setVisibility(View.GONE);
                robbedView.setVisibility(View.GONE);
                dotTextView.setText("已抢完");
                surplusView.setText(merchandise.getGetted() + "件抢光啦");
            } else if (merchandise.getButton_type() == 2) {
                // 未开抢
                buyButton.setBackgroundResource(R.drawable.rtfn_seckill_btn_green);
                buyButton.setTextColor(Color.parseColor("#ffffff"));
                dotTextView.setVisibility(View.GONE);
                robbedProgress.setVisibility(View.GONE);
                robbedView.setVisibility(View.VISIBLE);
                surplusView.setText(merchandise.getReminderNum() + "人已设置提醒");
                robbedView.setText(merchandise.getBeginDateTime() + "准时开抢");
            } else if (merchandise.getButton_type() == 3) {
                // 未开抢
                buyButton.setBackgroundResource(R.drawable.rtfn_seckill_btn_white);
                buyButton.setTextColor(Color.parseColor("#1fad5b"));
                dotTextView.setVisibility(View.GONE);
                robbedProgress.setVisibility(View.GONE);
                robbedView.setVisibility(View.VISIBLE);
                surplusView.setText(merchandise.getReminderNum() + "人已设置提醒");
                robbedView.setText(merchandise.getBeginDateTime() + "准时开抢");
            }

            // At a Utils.getScreenWidth of 480 or less the original price is dropped. Type 0 keeps
            // the bar and hides the count text; other types hide the bar and the robbed text.
            if (Utils.getScreenWidth() <= 480) {
                originalPriceView.setVisibility(View.GONE);
                if (merchandise.getButton_type() == 0) {
                    robbedProgress.setVisibility(View.VISIBLE);
                    surplusView.setVisibility(View.GONE);
                } else {
                    robbedProgress.setVisibility(View.GONE);
                    robbedView.setVisibility(View.GONE);
                }
            }

            // Hides the txt_d view on the group's last child only.
            if (j == group.getReminderItems().size() - 1) {
                rootView.findViewById(R.id.txt_d).setVisibility(View.GONE);
            }

            reminderGroupViewHolder.contentLayout.addView(rootView);
        }

        // bottomDivider appears only on the row at the last position reported by getItemCount.
        if (i == getItemCount() - 1) {
            reminderGroupViewHolder.bottomDivider.setVisibility(View.VISIBLE);
        } else {
            reminderGroupViewHolder.bottomDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Applies the same styling rules as the children built in bindThird, but to a recycled holder.
     * The buy callback gets this row's own adapter position i.
     */
    @Override
    protected void bindSecond(RecyclerView.ViewHolder holder, final int i) {
        final MerchandiseViewHolder merchandiseViewHolder = (MerchandiseViewHolder) holder;

        // Type-3 rows hold the same SeckillMerchandise objects as items, so changes made by
        // updateButtonState appear here on rebind.
        final SeckillMerchandise merchandise = (SeckillMerchandise) itemData.get(i);

        merchandiseViewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMerchandiseClick(merchandise);
            }
        });

        merchandiseViewHolder.imageView.setImageURI(Uri.parse(merchandise.getSm_pic()));

        if (StringUtils2.getInstance().isEmpty(merchandise.getIcon())) {
            merchandiseViewHolder.dotImageView.setVisibility(View.GONE);
        } else {
            merchandiseViewHolder.dotImageView.setVisibility(View.VISIBLE);
            merchandiseViewHolder.dotImageView.setImageURI(Uri.parse(merchandise.getIcon()));
        }

        merchandiseViewHolder.nameView.setText(merchandise.getSm_name());

        merchandiseViewHolder.buyButton.setText(merchandise.getSaleTypeName());
        merchandiseViewHolder.buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SeckillClickListener.this.listener.onBuyClick(merchandise, i);
            }
        });

        // The same price rules as in bindThird apply here, including the parseDouble exception on
        // non-numeric text.
        if (StringUtils2.getInstance().isEmpty(merchandise.getIt_mprice())) {
            merchandiseViewHolder.originalPriceView.setVisibility(View.INVISIBLE);
        } else {
            double it_mprice = Double.parseDouble(merchandise.getIt_mprice());
            double sm_price = Double.parseDouble(merchandise.getSm_price());

            if (it_mprice > sm_price) {
                merchandiseViewHolder.originalPriceView.setVisibility(View.VISIBLE);
                merchandiseViewHolder.originalPriceView.getPaint().setFlags(merchandiseViewHolder.originalPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                merchandiseViewHolder.originalPriceView.setText("￥" + merchandise.getIt_mprice());
            } else {
                merchandiseViewHolder.originalPriceView.setVisibility(View.INVISIBLE);
            }
        }

        String priceStr = "￥" + merchandise.getSm_price();
        SpannableString sizeSpan = new SpannableString(priceStr);
        if (priceStr.contains(".")) {
            AbsoluteSizeSpan decimalSizeSpan = new AbsoluteSizeSpan(Utils.sp2px(context, 14.0f));
            sizeSpan.setSpan(decimalSizeSpan, priceStr.indexOf(".") + 1, priceStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        merchandiseViewHolder.priceView.setText(sizeSpan);

        // These are the same four button_type branches as in bindThird.
        if (merchandise.getButton_type() == 0) {
            // 抢购中
            merchandiseViewHolder.buyButton.setBackgroundResource(R.drawable.rtfn_seckill_btn_red_db384);
            merchandiseViewHolder.buyButton.setTextColor(context.getResources().getColor(R.color.rtfn_color_deep_red));
            merchandiseViewHolder.dotTextView.setVisibility(View.GONE);
            merchandiseViewHolder.robbedProgress.setVisibility(View.VISIBLE);
            merchandiseViewHolder.robbedView.setVisibility(View.VISIBLE);
            merchandiseViewHolder.robbedView.setText("已抢" + merchandise.getGetted_per());
            merchandiseViewHolder.surplusView.setText("已抢" + merchandise.getGetted() + "件");
            if (!(StringUtils2.getInstance().isEmpty(merchandise.getGetted_per())) && merchandise.getGetted_per().contains("%")) {
                String s = merchandise.getGetted_per().substring(0, merchandise.getGetted_per().indexOf("%"));
                int progress = JsonConverter.getInstance().toInt(s, 0);
                merchandiseViewHolder.robbedProgress.setProgress(progress);
            }

        } else if (merchandise.getButton_type() == 1) {
            // 已抢完
            merchandiseViewHolder.buyButton.setBackgroundResource(R.drawable.rtfn_bg_shopcart_numcontrol_copy);
            merchandiseViewHolder.buyButton.setTextColor(context.getResources().getColor(R.color.rtfn_color_medium_grey));
            merchandiseViewHolder.dotTextView.setVisibility(View.VISIBLE);
            merchandiseViewHolder.robbedProgress.setVisibility(View.GONE);
            merchandiseViewHolder.robbedView.setVisibility(View.GONE);
            merchandiseViewHolder.dotTextView.setText("已抢完");
            merchandiseViewHolder.surplusView.setText(merchandise.getGetted() + "件抢光啦");
        } else if (merchandise.getButton_type() == 2) {
            // 未开抢
            merchandiseViewHolder.buyButton.setBackgroundResource(R.drawable.rtfn_seckill_btn_green);
            merchandiseViewHolder.buyButton.setTextColor(Color.parseColor("#ffffff"));
            merchandiseViewHolder.dotTextView.setVisibility(View.GONE);
            merchandiseViewHolder.robbedProgress.setVisibility(View.GONE);
            merchandiseViewHolder.robbedView.setVisibility(View.VISIBLE);
            merchandiseViewHolder.surplusView.setText(merchandise.getReminderNum() + "人已设置提醒");
            merchandiseViewHolder.robbedView.setText(merchandise.getBeginDateTime() + "准时开抢");
        } else if (merchandise.getButton_type() == 3) {
            // 未开抢
            merchandiseViewHolder.buyButton.setBackgroundResource(R.drawable.rtfn_seckill_btn_white);
            merchandiseViewHolder.buyButton.setTextColor(Color.parseColor("#1fad5b"));
            merchandiseViewHolder.dotTextView.setVisibility(View.GONE);
            merchandiseViewHolder.robbedProgress.setVisibility(View.GONE);
            merchandiseViewHolder.robbedView.setVisibility(View.VISIBLE);
            merchandiseViewHolder.surplusView.setText(merchandise.getReminderNum() + "人已设置提醒");
            merchandiseViewHolder.robbedView.setText(merchandise.getBeginDateTime() + "准时开抢");
        }

        if (Utils.getScreenWidth() <= 480) {
            merchandiseViewHolder.originalPriceView.setVisibility(View.GONE);
            if (merchandise.getButton_type() == 0) {
                merchandiseViewHolder.robbedProgress.setVisibility(View.VISIBLE);
                merchandiseViewHolder.surplusView.setVisibility(View.GONE);
            } else {
                merchandiseViewHolder.robbedProgress.setVisibility(View.GONE);
                merchandiseViewHolder.robbedView.setVisibility(View.GONE);
                // Restores surplusView, which an earlier type-0 binding of this recycled holder on
                // a narrow screen may have hidden.
                merchandiseViewHolder.surplusView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Asks hasMoreChecker on every bind, so the footer reflects the state at the moment it is
     * bound. More data shows the spinner with "努力加载..."; no checker, or no more data, hides the
     * spinner and shows the end-of-list hint. Either way the item view ends up visible, with
     * full-width, wrap-height params centered in the parent.
     */
    @Override
    protected void bindFooter(RecyclerView.ViewHolder holder, int i) {
        ProgressViewHolder progressViewHolder = (ProgressViewHolder) holder;
        int hasMore = 0;

        if (hasMoreChecker != null) {
            // 根据是否有更多数据展示不同 Item
            if (hasMoreChecker.hasMore()) {
                hasMore = 1;

                progressViewHolder.getProgressBar().setVisibility(View.VISIBLE);
                progressViewHolder.getHintView().setVisibility(View.VISIBLE);

                progressViewHolder.getHintView().setText("努力加载...");
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                holder.itemView.setLayoutParams(layoutParams);
            }
        }

        holder.itemView.setVisibility(hasMore != 0 ? View.VISIBLE : View.INVISIBLE);

        if (hasMore == 0) {
            progressViewHolder.getProgressBar().setVisibility(View.GONE);
            progressViewHolder.getHintView().setVisibility(View.VISIBLE);

            progressViewHolder.getHintView().setText("—  没有更多商品  —");
            holder.itemView.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            holder.itemView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Holds no child views, because bindBanner binds nothing.
     */
    public class BannerViewHolder extends RecyclerView.ViewHolder {

        public BannerViewHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * gotoButton is wired by bindPlaceholder to the listener's onGotoSeckill.
     */
    public class NoDataViewHolder extends RecyclerView.ViewHolder {
        Button gotoButton;
        LinearLayout rootLayout;

        public NoDataViewHolder(View itemView) {
            super(itemView);
            gotoButton = (Button) itemView.findViewById(R.id.btn_goto_seckill);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.root);
        }
    }

    /**
     * bindThird empties and refills contentLayout on every bind, and sets bottomDivider by
     * position.
     */
    public class ReminderGroupViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView iconView;
        public TextView titleView;
        public TextView descView;
        public TextView bottomDivider;
        public LinearLayout contentLayout;

        public ReminderGroupViewHolder(View itemView) {
            super(itemView);
            iconView = (SimpleDraweeView) itemView.findViewById(R.id.icon);
            titleView = (TextView) itemView.findViewById(R.id.title);
            descView = (TextView) itemView.findViewById(R.id.txt_d1);
            bottomDivider = (TextView) itemView.findViewById(R.id.txt_d2);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.ll_content);
        }
    }


    /**
     * Looks up the same ids that bindThird looks up in each child it inflates, since both use the
     * rtfn_seckill_my_second_item layout.
     */
    public class MerchandiseViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rootLayout;
        public SimpleDraweeView imageView;
        public SimpleDraweeView dotImageView;
        public TextView dotTextView;
        public TextView nameView;
        public TextView priceView;
        public TextView originalPriceView;
        public TextView robbedView;
        public TextView surplusView;
        public ProgressBar robbedProgress;
        public Button buyButton;

        public MerchandiseViewHolder(View itemView) {
            super(itemView);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.root);
            imageView = (SimpleDraweeView) itemView.findViewById(R.id.img_icon);
            dotImageView = (SimpleDraweeView) itemView.findViewById(R.id.img_icon_dot);
            dotTextView = (TextView) itemView.findViewById(R.id.txt_dot);
            nameView = (TextView) itemView.findViewById(R.id.txt_name);
            priceView = (TextView) itemView.findViewById(R.id.txt_price);
            originalPriceView = (TextView) itemView.findViewById(R.id.txt_price1);
            robbedView = (TextView) itemView.findViewById(R.id.txt_robbed);
            surplusView = (TextView) itemView.findViewById(R.id.txt_surplus);
            robbedProgress = (ProgressBar) itemView.findViewById(R.id.pb_robbed);
            buyButton = (Button) itemView.findViewById(R.id.btn_go);
        }
    }

    /**
     * bindFooter reaches the spinner and hint only through the getters, so views swapped in
     * through the setters are the ones it drives.
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;
        private TextView hintView;

        public ProgressViewHolder(View itemView) {
            super(itemView);

            this.progressBar = (ProgressBar) itemView.findViewById(R.id.progress);
            this.hintView = (TextView) itemView.findViewById(R.id.hint);
        }

        public void setProgressBar(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        public void setHintView(TextView hintView) {
            this.hintView = hintView;
        }

        public ProgressBar getProgressBar() {
            return progressBar;
        }

        public TextView getHintView() {
            return hintView;
        }
    }

    /**
     * bindFooter polls this on each footer bind, and a null checker is treated as having no more
     * data.
     */
    public interface HasMoreChecker {
        boolean hasMore();
    }

    /**
     * Hands the base adapter the live type list; buildItems refills this same object, so the
     * reference stays valid after updateData.
     */
    @Override
    protected ArrayList<Integer> getItemTypes() {
        return itemTypes;
    }

    /**
     * onGotoSeckill comes from the empty-state button and onMerchandiseClick from a row tap.
     * onBuyClick comes from a buy button, with the adapter position of the row holding it, which
     * is the group row for reminder items.
     */
    public interface SeckillItemListener {
        void onGotoSeckill();

        void onMerchandiseClick(SeckillMerchandise merchandise);

        void onBuyClick(SeckillMerchandise merchandise, int pos);
    }
}
