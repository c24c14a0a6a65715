package com.calmebex.market.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmebex.market.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.Map;

/**
 * An hh:mm:ss countdown in seconds, ticking once a second on the main looper. Style 1 (the home
 * seckill header) also carries the seckill icon, title, session and tip views that its row fills.
 * A countdown saved under a tag can be restored later, less the time gone by meanwhile.
 */
public class CountdownView extends LinearLayout {

    /** Set when the booking list stops its countdowns: every running countdown stops ticking. */
    public static boolean bookFinished = false;

    private static final Map<String, long[]> SAVED = new HashMap<>();

    public interface CountdownListener {
        void onTick(long timeLeft);

        void onFinish();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView[] numberViews = new TextView[3];
    private final TextView[] colonViews = new TextView[2];
    private LinearLayout timeLayout;
    private CountdownListener listener;
    private long remaining;
    private int style;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (bookFinished) {
                return;
            }
            remaining--;
            showTime();
            if (listener != null) {
                listener.onTick(remaining);
            }
            if (remaining <= 0) {
                if (listener != null) {
                    listener.onFinish();
                }
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        buildTime();
    }

    private void buildTime() {
        timeLayout = new LinearLayout(getContext());
        timeLayout.setGravity(Gravity.CENTER_VERTICAL);
        for (int i = 0; i < 3; i++) {
            numberViews[i] = new TextView(getContext());
            numberViews[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            numberViews[i].setGravity(Gravity.CENTER);
            timeLayout.addView(numberViews[i]);
            if (i < 2) {
                colonViews[i] = new TextView(getContext());
                colonViews[i].setText(":");
                colonViews[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                timeLayout.addView(colonViews[i]);
            }
        }
        addView(timeLayout);
        showTime();
    }

    /** 1: seckill header with icon, title, session and tip; other styles: the time alone. */
    public void setStyle(int style) {
        if (this.style == style) {
            return;
        }
        this.style = style;
        removeAllViews();
        if (style == 1) {
            setOrientation(HORIZONTAL);
            addView(newDrawee(R.id.sdv_sec_kill_icon));
            addView(newText(R.id.countdown_title));
            addView(newText(R.id.tv_session));
            LinearLayout tipLayout = new LinearLayout(getContext());
            tipLayout.setId(R.id.layout_txt_tip);
            tipLayout.addView(newText(R.id.tv_countdown_tip));
            addView(tipLayout);
            addView(newDrawee(R.id.iv_countdown_tag));
        }
        addView(timeLayout);
    }

    private TextView newText(int id) {
        TextView view = new TextView(getContext());
        view.setId(id);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.rightMargin = (int) (8 * getResources().getDisplayMetrics().density);
        view.setLayoutParams(params);
        return view;
    }

    private SimpleDraweeView newDrawee(int id) {
        SimpleDraweeView view = new SimpleDraweeView(getContext());
        view.setId(id);
        int size = (int) (16 * getResources().getDisplayMetrics().density);
        view.setLayoutParams(new LayoutParams(size * 4, size));
        return view;
    }

    /** Colours given by the server as "#rrggbb"; an empty or unparsable one is left as it was. */
    public void applyStyleColors(String colonColor, String numberColor, String numberBgColor) {
        Integer colon = parseColor(colonColor);
        Integer number = parseColor(numberColor);
        Integer numberBg = parseColor(numberBgColor);
        for (TextView view : colonViews) {
            if (colon != null) {
                view.setTextColor(colon);
            }
        }
        float density = getResources().getDisplayMetrics().density;
        for (TextView view : numberViews) {
            if (number != null) {
                view.setTextColor(number);
            }
            if (numberBg != null) {
                GradientDrawable bg = new GradientDrawable();
                bg.setColor(numberBg);
                bg.setCornerRadius(2 * density);
                view.setBackgroundDrawable(bg);
                view.setPadding((int) (3 * density), 0, (int) (3 * density), 0);
            }
        }
    }

    private static Integer parseColor(String color) {
        if (color == null || color.length() == 0) {
            return null;
        }
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            return null;
        }
    }

    public void setCountdownCompletedListener(CountdownListener listener) {
        this.listener = listener;
    }

    /** Shows seconds as hh:mm:ss and counts down to 0; with 0 or less it shows 00:00:00 and stays. */
    public void startCountdown(long seconds) {
        handler.removeCallbacks(tick);
        bookFinished = false;
        remaining = seconds > 0 ? seconds : 0;
        showTime();
        if (remaining > 0) {
            handler.postDelayed(tick, 1000);
        }
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }

    /** Lets go of the pending tick once the countdown is over. */
    public void releaseHandler() {
        handler.removeCallbacksAndMessages(null);
    }

    /** Keeps the time left under tag and stops ticking, e.g. while the screen is paused. */
    public void saveCountdown(String tag) {
        stop();
        SAVED.put(tag, new long[]{remaining, SystemClock.elapsedRealtime()});
    }

    /** Starts again from what was saved under tag, less the seconds gone by since. */
    public void restoreCountdown(String tag) {
        long[] saved = SAVED.remove(tag);
        if (saved != null) {
            startCountdown(saved[0] - (SystemClock.elapsedRealtime() - saved[1]) / 1000);
        }
    }

    /** Forgets what was saved under tag. */
    public void onComplete(String tag) {
        SAVED.remove(tag);
    }

    private void showTime() {
        long hours = remaining / 3600;
        long minutes = remaining % 3600 / 60;
        long seconds = remaining % 60;
        numberViews[0].setText(String.format("%02d", hours));
        numberViews[1].setText(String.format("%02d", minutes));
        numberViews[2].setText(String.format("%02d", seconds));
    }
}
