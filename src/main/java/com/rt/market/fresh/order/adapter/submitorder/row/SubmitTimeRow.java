/*
 * Renders the expected delivery time row of the order submission list, plus a bottom popup with
 * two wheels for picking a day and a time slot. setSubmit must run first: it takes the day list
 * from the submit response and builds both wheel adapters and the popup. The chosen day, date,
 * slot and tag are not kept in this row but in the hosting SubmitOrderActivity through
 * setExpectedTimeData and getExpectedTimeData. With any other context nothing is stored, so the
 * row always shows the prompt. The field selectedTimes holds the slot list of the day currently in
 * focus and is shared by the time wheel adapter and selectTime.
 */
package com.rt.market.fresh.order.adapter.submitorder.row;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rt.market.fresh.common.bean.MTag;
import com.rt.market.fresh.common.view.price.TagSpanHelper;
import com.rt.market.fresh.order.activity.SubmitOrderActivity;
import com.rt.market.fresh.order.bean.ExpectedTimeData;
import com.rt.market.fresh.order.bean.FMNetSubmit;
import com.rt.market.fresh.order.bean.SubmitSetTime;
import com.rt.market.fresh.track.TrackReporter;
import com.rt.market.fresh.track.bean.Track;

import java.util.ArrayList;

import lib.core.util.ByteStreamSource;
import lib.core.util.StringUtils2;
import lib.res.R;
import com.wheelview.OnWheelChangedListener;
import com.wheelview.WheelView;
import com.wheelview.adapters.AbstractWheelTextAdapter;

/**
 * 描述 时间行
 *
 */

public class SubmitTimeRow extends BaseSubmitOrderRow {

    private WheelView dayWheel;
    private WheelView timeWheel;
    //存储时间段字符串
    private ArrayList<String> selectedTimes;
    private ArrayList<SubmitSetTime> setTimeList;
    private AbstractWheelTextAdapter dayAdapter;
    private AbstractWheelTextAdapter timeAdapter;
    /**
     * Holds the most recently bound row view. The popup anchors on it and the confirm button
     * refreshes text through it, so both need getView to have run.
     */
    private TimeHolder holder;

    private PopupWindow popup;
    //是否自动弹出选择日期
    private boolean autoShow = false;

    public SubmitTimeRow(Context context) {
        super(context);
    }

    public void setAutoShow(boolean autoShow) {
        this.autoShow = autoShow;
    }

    public void setSubmit(FMNetSubmit submit) {
        if (submit != null) {
            setTimeList = submit.set_time_list;
            // Time slots start as those of the first day; if the list is empty, selectedTimes
            // keeps its previous value.
            if (!StringUtils2.isEmpty(setTimeList)) {
                selectedTimes = setTimeList.get(0).times;
            }
            dayAdapter = new DayWheelAdapter(mContext);
            dayAdapter.setTextSize(18);
            dayAdapter.setTextColor(mContext.getResources().getColor(R.color.color_black));
            timeAdapter = new TimeWheelAdapter(mContext);
            timeAdapter.setTextSize(18);
            timeAdapter.setTextColor(mContext.getResources().getColor(R.color.color_black));
            // The adapters are created before initPopup because the wheels take them there; each
            // call to setSubmit builds a new popup.
            initPopup();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_submit_time_row, parent, false);
            holder = new TimeHolder();
            holder.timeContainer = convertView.findViewById(R.id.ll_expected);
            holder.timeIcon = convertView.findViewById(R.id.img_time);
            holder.timeLabel = convertView.findViewById(R.id.tv_expected);
            holder.timeValueText = convertView.findViewById(R.id.tv_submit_expected_time);
            holder.timeTagText = convertView.findViewById(R.id.tv_time_tag);
            convertView.setTag(holder);
        } else {
            holder = (TimeHolder) convertView.getTag();
        }
        refresh();
        return convertView;
    }

    @Override
    public int getViewType() {
        return Type.TIME.getValue();
    }

    private void initPopup() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.view_select_time, null);
        // The popup is the full screen width and 270 dp high, and it is focusable so it takes
        // touches and back presses.
        popup = new PopupWindow(contentView, mContext.getResources().getDisplayMetrics().widthPixels, ByteStreamSource.getInstance().dp2px(mContext, 270.0F), true);
        //初始化日期
        dayWheel = contentView.findViewById(R.id.wv_data);
        dayWheel.setVisibleItems(3);
        dayWheel.setViewAdapter(dayAdapter);
        dayWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Switching day swaps in that day's slot list and a fresh time adapter, so the
                // wheel reloads. The time wheel goes back to slot 0 because the old index may not
                // exist in the new list. newValue indexes setTimeList directly, which matches the
                // day adapter's order.
                selectedTimes = setTimeList.get(newValue).times;
                timeAdapter = new TimeWheelAdapter(mContext);
                timeAdapter.setTextSize(14);
                timeAdapter.setTextColor(mContext.getResources().getColor(R.color.color_black));
                timeWheel.setViewAdapter(timeAdapter);
                timeWheel.setCurrentItem(0);
            }
        });
        //初始化时间段
        timeWheel = contentView.findViewById(R.id.wv_time);
        timeWheel.setVisibleItems(3);
        timeWheel.setViewAdapter(timeAdapter);

        contentView.findViewById(R.id.img_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });

        contentView.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The day wheel listener has already loaded the chosen day's slots into
                // selectedTimes, so the time index is valid for that day.
                int dayItem = dayWheel.getCurrentItem();
                int timeItem = timeWheel.getCurrentItem();
                selectTime(dayItem, timeItem);
                refreshTimeText();
                popup.dismiss();
            }
        });

        popup.setAnimationStyle(R.style.GradientAnim);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Every dismissal path (cancel, confirm, outside touch) restores the window alpha that
        // showPopup lowered to 0.5.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                StringUtils2.setBackgroundAlpha(mContext, 1.0F);
            }
        });
        // Auto-opening happens at most once. It needs an already bound row, so the popup has an
        // anchor, and a non-empty day list, and it clears the flag after use.
        if (autoShow && holder != null && !StringUtils2.isEmpty(setTimeList)) {
            autoShow = false;
            showPopup();
        }
    }


    private void refresh() {
        // A new click listener is set on every bind, replacing the previous one on a recycled
        // view.
        holder.timeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //埋点
                Track track = new Track();
                track.setPage_id("16").setPage_col("100097").setTrack_type("2");
                TrackReporter.send(track);

                showPopup();
            }
        });

        ExpectedTimeData selectedData = getSelectedData();
        // Example: with nothing stored and the first day labelled with the today string,
        // selectTime stores day 0 and slot 0, reading slot 0 from selectedTimes. Once the activity
        // holds data, later binds skip this branch.
        if (selectedData == null && !StringUtils2.isEmpty(setTimeList) && mContext.getString(R.string.submit_time_today).equals(setTimeList.get(0).day)) {
            // 如果后台返回当天未选择时间，则默认选择"立即送达"
            selectTime(0, 0);
        }
        refreshTimeText();
    }

    private void showPopup() {
        // 始终将滚轮设置成选中状态
        if (!StringUtils2.isEmpty(setTimeList)) {
            // The wheels are repositioned on each open so they reflect the stored choice, not
            // where the user last scrolled before cancelling.
            syncWheelsToSelected();
            // 设置放空背景
            StringUtils2.setBackgroundAlpha(mContext, 0.5f);
            // 显示选择日期
            popup.showAtLocation(holder.timeContainer, Gravity.BOTTOM, 0, 0);
        }
    }

    private void syncWheelsToSelected() {
        ExpectedTimeData selectedData = getSelectedData();
        // Example: if the stored date matches setTimeList entry 2 and its time matches slot 1 of
        // that day, the wheels move to (2, 1). An unmatched time leaves slot 0; an unmatched date
        // leaves day 0 and selectedTimes unchanged.
        if (selectedData != null) {
            String selectedDate = selectedData.selected_date;
            String selectedTime = selectedData.selected_time;
            int dayIndex = 0;
            int timeIndex = 0;
            // 滑动到对应日期
            for (int i = 0; i < setTimeList.size(); i++) {
                if (selectedDate.equals(setTimeList.get(i).date)) {
                    dayIndex = i;
                    selectedTimes = setTimeList.get(i).times;
                    // 滑动到对应时间段
                    if (!StringUtils2.isEmpty(selectedTimes)) {
                        for (int j = 0; j < selectedTimes.size(); j++) {
                            if (selectedTime.equals(selectedTimes.get(j))) {
                                timeIndex = j;
                                break;
                            }
                        }
                    }
                    break;
                }
            }
            dayWheel.setCurrentItem(dayIndex);
            timeWheel.setCurrentItem(timeIndex);
        } else {
            // 默认选择第一行
            selectedTimes = setTimeList.get(0).times;
            // With nothing stored, both wheels start at the first day, whose slots were just
            // loaded.
            dayWheel.setCurrentItem(0);
            timeWheel.setCurrentItem(0);
        }
    }

    /**
     * 刷新时间显示
     */
    private void refreshTimeText() {
        String expectedTime = "";
        // Stays true until stored data is found, and it drives the red versus black styling below.
        boolean irresistible = true;
        ExpectedTimeData data = getSelectedData();
        if (data != null) {
            irresistible = false;
            // Example: selected_day "Mon" and selected_time "10:00-11:00" show as "Mon
            // 10:00-11:00"; an empty slot leaves a trailing space.
            expectedTime = data.selected_day + " " + data.selected_time;
            holder.timeValueText.setText(expectedTime);
            if (!StringUtils2.isEmpty(data.time_tag)) {
                ArrayList<MTag> tag = new ArrayList<>();
                // A single tag built from time_tag is prepended into the tag text view by
                // TagSpanHelper.
                MTag mTag = new MTag();
                mTag.form = 3;
                mTag.name = data.time_tag;
                mTag.color = "#d7063b";
                mTag.bordercolor = "#d7063b";
                tag.add(mTag);
                TagSpanHelper.prependTags(mContext, holder.timeTagText, tag, "");
            }else {
                // The tag text is cleared in both other branches so a recycled view does not keep
                // an old tag.
                holder.timeTagText.setText("");
            }
        } else {
            holder.timeTagText.setText("");
            holder.timeValueText.setText(R.string.submit_to_choose);
        }

        //未选择配送时间时显示为红色，否则显示黑色
        if (irresistible) {
            holder.timeIcon.setImageResource(R.drawable.service_time_red);
            holder.timeLabel.setTextColor(mContext.getResources().getColor(R.color.color_main));
            holder.timeValueText.setTextColor(mContext.getResources().getColor(R.color.color_main));
        } else {
            holder.timeIcon.setImageResource(R.drawable.service_time_black);
            holder.timeLabel.setTextColor(mContext.getResources().getColor(R.color.color_black));
            holder.timeValueText.setTextColor(mContext.getResources().getColor(R.color.color_black));
        }
    }

    /**
     * 选中时间
     */
    private void selectTime(int daySelect, int hoursSelect) {
        ExpectedTimeData data = new ExpectedTimeData();
        // Precondition: selectedTimes must be the slot list of daySelect, because the slot is read
        // from it rather than from setTimeList. An empty slot list gives an empty time.
        data.selected_day = setTimeList.get(daySelect).day;
        data.selected_date = setTimeList.get(daySelect).date;
        data.selected_time = StringUtils2.isEmpty(selectedTimes) ? "" : selectedTimes.get(hoursSelect);

        // Only day 0, slot 0 on a first day labelled with the today string gets the
        // immediate-delivery tag; every other choice gets an empty tag.
        if (daySelect == 0 && hoursSelect == 0 && mContext.getString(R.string.submit_time_today).equals(setTimeList.get(0).day)) {
            //如果是立即送达
            data.time_tag = mContext.getString(R.string.submit_time_today_tag);
        } else {
            data.time_tag = "";
        }
        // The result is stored only when the host is a SubmitOrderActivity; otherwise the choice
        // is dropped.
        if (mContext instanceof SubmitOrderActivity) {
            ((SubmitOrderActivity) mContext).setExpectedTimeData(data);
        }
    }

    private ExpectedTimeData getSelectedData() {
        // Reads the choice back from the host activity; null means either nothing has been chosen
        // or the host is a different context.
        if (mContext instanceof SubmitOrderActivity) {
            return ((SubmitOrderActivity) mContext).getExpectedTimeData();
        } else {
            return null;
        }
    }

    private class DayWheelAdapter extends AbstractWheelTextAdapter {
        private int padding = ByteStreamSource.getInstance().dp2px(mContext, 14.0F);

        protected DayWheelAdapter(Context context) {
            super(context);
        }

        @Override
        protected void configureTextView(TextView textView) {
            super.configureTextView(textView);
            textView.setPadding(0, padding, 0, padding);
        }

        @Override
        public int getItemsCount() {
            // Counts and labels come straight from setTimeList, so the list must be non-null
            // whenever the wheel draws.
            return setTimeList.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return setTimeList.get(index).day;
        }
    }

    private class TimeWheelAdapter extends AbstractWheelTextAdapter {

        private int padding;

        protected TimeWheelAdapter(Context context) {
            super(context);
            padding = ByteStreamSource.getInstance().dp2px(mContext, 14.0F);
        }

        @Override
        protected void configureTextView(TextView textView) {
            // Unlike the day adapter, this configureTextView does not call super and sets its own
            // styling, including a text size of 18, on every item view.
            textView.setTextColor(mContext.getResources().getColor(R.color.color_black));
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(0, padding, 0, padding);
            textView.setTextSize(18);
            textView.setLines(1);
            textView.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
        }

        @Override
        public int getItemsCount() {
            // Reads the shared selectedTimes at draw time, so swapping that field changes what the
            // wheel shows once it reloads.
            return StringUtils2.isEmpty(selectedTimes) ? 0 : selectedTimes.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return StringUtils2.isEmpty(selectedTimes) ? "" : selectedTimes.get(index);
        }
    }

    private class TimeHolder   {
        private LinearLayout timeContainer;
        private ImageView timeIcon;
        private TextView timeLabel;
        private TextView timeValueText;
        private TextView timeTagText;
    }
}
