/*
 * Splits a number of seconds into whole days, hours, minutes and seconds, plus the total of whole
 * hours. updateFromSeconds is the only place these values change. The four parts, but not the hour
 * total, are carried through a Parcel, written and read in the same order.
 */
package com.calmebex.market.detail.view.timerview.helper;

import android.os.Parcel;
import android.os.Parcelable;

public class TimerFormat implements Parcelable {
    private int day = 0;
    private int hour = 0;
    private int minutes = 0;
    private int seconds = 0;
    private int totalHours = 0;

    public TimerFormat() {
    }

    /**
     * Read order must match the write order in writeToParcel: day, hour, minutes, seconds.
     */
    protected TimerFormat(Parcel in) {
        day = in.readInt();
        hour = in.readInt();
        minutes = in.readInt();
        seconds = in.readInt();
    }

    public static final Creator<TimerFormat> CREATOR = new Creator<TimerFormat>() {
        @Override
        public TimerFormat createFromParcel(Parcel in) {
            return new TimerFormat(in);
        }

        @Override
        public TimerFormat[] newArray(int size) {
            return new TimerFormat[size];
        }
    };

    private void setDay(int day) {
        this.day = day;
    }

    private void setHour(int hour) {
        this.hour = hour;
    }

    private void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    private void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    /**
     * 获取天、时、分、秒
     *
     * @param seconds
     */
    public void updateFromSeconds(double seconds) {
        double timeRemaining;
        // Each step casts to int, which drops the fraction toward zero. For example, 90061.5 gives
        // totalHours 25 and day 1, leaves 3661.5 for hour 1, leaves 61.5 for minutes 1, and then
        // seconds 1.
        totalHours = (int) (seconds / 3600);
        setDay((int) (seconds / 86400));
        timeRemaining = seconds - this.getDay() * 86400;
        setHour((int) (timeRemaining / 3600));
        timeRemaining = timeRemaining - this.getHour() * 3600;
        setMinutes((int) (timeRemaining / 60));
        timeRemaining = timeRemaining % 60;
        setSeconds((int) timeRemaining);
    }

    public int getDay() {
        return day;
    }

    public int getHour() {
        return hour;
    }

    public int getTotalHours() {
        return totalHours;
    }

    public int getMinutes() {
        return minutes;
    }

    public int getSeconds() {
        return seconds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(day);
        dest.writeInt(hour);
        dest.writeInt(minutes);
        dest.writeInt(seconds);
    }
}
