/*
 * Shows one package's chosen fast-delivery day and time slot in a submit-order list row, and lets
 * the user change it in a bottom popup with two wheels: a day wheel over deliveryDateTimes and a
 * time wheel over the shared times list. Both wheel adapters read these row fields on every call,
 * so replacing times and setting a new time adapter is what refreshes the time wheel. The
 * selection is not kept in the row but in SubmitOrderActivity, under the package's unique key.
 * saveSelection writes it there, and getSelectedInfo, updateTimeText and selectCurrentTime read it
 * back. bindView must run first, because it builds the popup that the tap listener and
 * showTimePicker open.
 */
package com.calmebex.market.order.adapter.submitorder.row;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.R;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.order.activity.SubmitOrderActivity;
import com.calmebex.market.order.adapter.submitorder.data.FastDistributionData;
import com.calmebex.market.order.bean.PackageWithTimeInfo;
import com.calmebex.market.order.bean.SubmitOrderResponseInfo;
import com.calmebex.market.utils.Utils;
import com.wheelview.WheelView;

import java.util.ArrayList;
import java.util.List;

public class FastDistributionRow extends SubmitOrderRow {

    private PopupWindow popupWindow;
    private FastDistributionViewHolder viewHolder;

    private WheelView dateWheel;
    private WheelView timeWheel;
    private DayWheelAdapter dayAdapter;
    private TimeWheelAdapter timeAdapter;
    /**
     * Holds the time slots of the day now on the time wheel; TimeWheelAdapter reads this field
     * live, so it must be replaced before a time adapter is set. It starts empty, so the adapter
     * counts zero items when there are no delivery days.
     */
    private ArrayList<String> times = new ArrayList<>();
    /**
     * Java evaluates this after super(context, data) returns and before the constructor body, so
     * the package info must already be reachable through getModel; a null or empty list disables
     * the picker in initView.
     */
    private List<SubmitOrderResponseInfo.DeliveryDateTime> deliveryDateTimes = getPackageInfo().getSetTimes();

    public FastDistributionRow(Context context, FastDistributionData data) {
        super(context, data);
        // Preloads the first day's slots so the time wheel matches the day wheel's starting
        // position 0.
        if (!Utils.isEmpty(deliveryDateTimes)) {
            times = deliveryDateTimes.get(0).getTimes();
        }
        dayAdapter = new DayWheelAdapter(this.context);
        dayAdapter.setTextSize(14);
        dayAdapter.setTextColor(this.context.getResources().getColor(R.color.rtfn_color_medium_grey));
        // The time adapter built here is used until the first day change, which replaces it with a
        // new one.
        timeAdapter = new TimeWheelAdapter(this.context);
        timeAdapter.setTextSize(14);
        timeAdapter.setTextColor(this.context.getResources().getColor(R.color.rtfn_color_medium_grey));
    }

    @Override
    public View bindView(View convertView, int position, Context context) {
        // Child views are looked up once per inflated view, and a reused view hands back its
        // holder through the tag. The row keeps only the latest holder, so later clicks and text
        // updates go to whichever view was bound last.
        if (convertView == null) {
            viewHolder = new FastDistributionViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.rtfn_item_submit_order_distribution_fast, null);
            viewHolder.fastTimeText = (TextView) convertView.findViewById(R.id.tv_fast_time);
            viewHolder.distributionLayout = (LinearLayout) convertView.findViewById(R.id.ll_distribution);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FastDistributionViewHolder) convertView.getTag();
        }

        initView();

        return convertView;
    }

    private void initView() {
        // With no days, or no slots for the current day, the row is not clickable and only shows
        // the stored selection or the prompt text.
        if (Utils.isEmpty(deliveryDateTimes) || Utils.isEmpty(times)) {
            viewHolder.distributionLayout.setOnClickListener(null);
        } else {
            // A new PopupWindow is built on every getView unless the current one is showing, and
            // the wheels and buttons are rebound to it.
            if (popupWindow == null || !popupWindow.isShowing()) {
                setupPopup();
            }
            // With no stored selection, the first day and its first slot are saved as the default,
            // so inside SubmitOrderActivity the text below shows that default and not the prompt.
            if (getSelectedInfo() == null) {
                saveSelection(0, 0);
            }
            viewHolder.distributionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Moves the wheels to the stored selection before showing, so the popup opens
                    // on what the row displays and not where the wheels were last left.
                    selectCurrentTime();
                    // Dims the window; the popup's dismiss listener sets the alpha back to 1.0.
                    Utils.setWindowAlpha(context, 0.5f);
                    popupWindow.showAtLocation(viewHolder.distributionLayout, Gravity.BOTTOM, 0, 0);
                }
            });
        }
        updateTimeText(viewHolder.fastTimeText);
    }

    private void setupPopup() {
        // The layout is inflated with no parent, so the popup's size comes from the PopupWindow
        // arguments: full screen width and 259dp tall.
        View view = LayoutInflater.from(context).inflate(R.layout.rtfn_on_time_arrive_pop_window, null);

        popupWindow = new PopupWindow(view, Utils.getScreenWidthPx(FNApplication.getContext()),
                Utils.dip2px(context, 259.0f), true);
        TextView title = (TextView) view.findViewById(R.id.pop_title);
        title.setText(R.string.rtfn_submit_choose_fast_distribution_tip);
        title.setVisibility(View.VISIBLE);
        dateWheel = (WheelView) view.findViewById(R.id.wheelSelectDate);
        dateWheel.setViewAdapter(dayAdapter);
        dateWheel.addChangingListener(new com.wheelview.OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue,
                          int newValue) {
                // The new day index picks that day's slots. A new adapter is set so the time wheel
                // reads the new times, and the wheel goes back to slot 0 because the old index may
                // not exist in the new day.
                times = deliveryDateTimes.get(newValue).getTimes();
                timeAdapter = new TimeWheelAdapter(context);
                timeAdapter.setTextSize(14);
                timeAdapter.setTextColor(context.getResources().getColor(R.color.rtfn_color_medium_grey));
                timeWheel.setViewAdapter(timeAdapter);
                timeWheel.setCurrentItem(0);
            }
        });
        timeWheel = (WheelView) view.findViewById(R.id.wheelSelectTime);
        timeWheel.setViewAdapter(timeAdapter);

        TextView btnSelect = (TextView) view.findViewById(R.id.btnSelectLogistics);
        btnSelect.setTextColor(context.getResources().getColor(R.color.rtfn_app_color_primary_fast));
        btnSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm stores both wheel positions in the activity, then redraws the row text
                // from what was stored, so the row shows what saveSelection actually kept.
                saveSelection(dateWheel.getCurrentItem(), timeWheel.getCurrentItem());
                updateTimeText(viewHolder.fastTimeText);
                popupWindow.dismiss();
            }
        });
        TextView btnCancel = (TextView) view.findViewById(R.id.pop_cancel);
        btnCancel.setTextColor(context.getResources().getColor(R.color.rtfn_app_color_primary_fast));
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });


        popupWindow.setAnimationStyle(R.style.GradientAnim);
        // A background drawable is set together with focusable and outside-touchable, so a touch
        // outside the popup dismisses it and runs the dismiss listener below.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                Utils.setWindowAlpha(context, 1.0f);
            }
        });
    }

    /**
     * Matches the stored day by its day text, then the stored time by equality within that day.
     * For example, if the day matches index 2 but its time is no longer in that day's list, the
     * wheels go to day 2, slot 0; an unknown day or no stored selection puts both wheels at 0. The
     * day wheel is always set before the time wheel, because a day change that notifies the
     * listener from setupPopup resets the time wheel to 0. This needs the popup to exist.
     */
    private void selectCurrentTime() {
        PackageWithTimeInfo info = getSelectedInfo();
        if (info != null) {
            String currentDay = info.getSelectedDay();
            String currentTime = info.getSelectedTime();
            int i, j;
            for (i = 0; i < deliveryDateTimes.size(); i++) {
                SubmitOrderResponseInfo.DeliveryDateTime deliveryDateTime = deliveryDateTimes.get(i);
                if (currentDay.equals(deliveryDateTime.getDay())) {
                    times = deliveryDateTime.getTimes();
                    for (j = 0; j < times.size(); j++) {
                        if (currentTime.equals(times.get(j))) {
                            dateWheel.setCurrentItem(i);
                            timeWheel.setCurrentItem(j);
                            return;
                        }
                    }
                    dateWheel.setCurrentItem(i);
                    timeWheel.setCurrentItem(0);
                    return;
                }
            }
            dateWheel.setCurrentItem(0);
            timeWheel.setCurrentItem(0);
        } else {
            dateWheel.setCurrentItem(0);
            timeWheel.setCurrentItem(0);
        }
    }

    /**
     * Does nothing unless the view is bound and the row sits in SubmitOrderActivity. An
     * out-of-range day index, or a time index outside that day's slots, leaves the day fields as
     * they are. An out-of-range time index leaves the time fields and the deadline as they are.
     */
    private void saveSelection(int dayIndex, int timeIndex) {
        if (deliveryDateTimes == null || viewHolder == null || !(context instanceof SubmitOrderActivity)) {
            return;
        }
        PackageWithTimeInfo info = getPackageInfo();
        if (dayIndex < deliveryDateTimes.size() && timeIndex < deliveryDateTimes.get(dayIndex).getTimes().size()) {
            info.setSelectedDateIndex(dayIndex);
            info.setSelectedDate(deliveryDateTimes.get(dayIndex).getDate());
            info.setSelectedDay(deliveryDateTimes.get(dayIndex).getDay());
        }
        times = deliveryDateTimes.get(dayIndex).getTimes();
        if (timeIndex < times.size()) {
            info.setSelectedTimeIndex(timeIndex);
            info.setSelectedTime(times.get(timeIndex));
            // Choosing a slot also resets the stored deadline to 0; the same info object is then
            // written back under the package's key, which is where getSelectedInfo reads it.
            info.setSelectedDeadline(0L);
        }
        ((SubmitOrderActivity) context).putPackage(getPackageInfo().getUniqueKey(), info);
    }

    /**
     * Puts the last two characters of the day text in parentheses: a six-character day "abcdXY"
     * becomes "abcd(XY)", then a space and the time. A day text of two characters or fewer is
     * shown unchanged.
     */
    private void updateTimeText(TextView textView) {
        PackageWithTimeInfo info = getSelectedInfo();
        if (info != null) {
            String currentDay = info.getSelectedDay();
            String currentTime = info.getSelectedTime();
            if (currentDay.length() > 2) {
                currentDay = currentDay.substring(0, currentDay.length() - 2)
                        + "(" + currentDay.substring(currentDay.length() - 2, currentDay.length()) + ")";
            }
            textView.setText(currentDay + " " + currentTime);
        } else {
            textView.setText(R.string.rtfn_submit_choose_fast_distribution_tip);
        }
    }

    /**
     * Clears the stored selection by putting null under the package key. This happens only when a
     * selection exists, delivery days are present and the row sits in SubmitOrderActivity. The row
     * text is not redrawn here.
     */
    public void clearSelection() {
        PackageWithTimeInfo info = getSelectedInfo();
        if (info != null) {
            if (!StringUtils2.getInstance().isEmpty(deliveryDateTimes) && context instanceof SubmitOrderActivity) {
                ((SubmitOrderActivity) context).putPackage(getPackageInfo().getUniqueKey(), null);
            }
        }
    }

    public PackageWithTimeInfo getPackageInfo() {
        return ((FastDistributionData) getModel()).getPackageInfo();
    }

    /**
     * Returns null when the package info is missing or the context is not a SubmitOrderActivity,
     * and every caller treats that as "no selection".
     */
    private PackageWithTimeInfo getSelectedInfo() {
        PackageWithTimeInfo info = null;
        if (getPackageInfo() != null && context != null && context instanceof SubmitOrderActivity) {
            info = ((SubmitOrderActivity) context).getPackage(getPackageInfo().getUniqueKey());
        }
        return info;
    }

    /**
     * Does nothing before the first bind has built the popup or when there are no delivery days;
     * otherwise it opens the picker the same way a row tap does.
     */
    public void showTimePicker() {
        if (!Utils.isEmpty(deliveryDateTimes) && popupWindow != null) {
            selectCurrentTime();
            Utils.setWindowAlpha(context, 0.5f);
            popupWindow.showAtLocation(viewHolder.distributionLayout, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Day labels come from deliveryDateTimes on every call, so they follow the field as it stands
     * when the wheel asks.
     */
    private class DayWheelAdapter extends com.wheelview.adapters.AbstractWheelTextAdapter {
        private DayWheelAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemsCount() {
            return deliveryDateTimes.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return deliveryDateTimes.get(index).getDay();
        }
    }

    /**
     * Reads the row's times field on every call; a day change sets a new instance, so the wheel
     * re-reads the count and labels from the new times.
     */
    private class TimeWheelAdapter extends com.wheelview.adapters.AbstractWheelTextAdapter {
        private TimeWheelAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemsCount() {
            return times.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return times.get(index);
        }
    }

    protected class FastDistributionViewHolder {
        private TextView fastTimeText;
        private LinearLayout distributionLayout;


    }
}
