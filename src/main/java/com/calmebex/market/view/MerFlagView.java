/*
 * Row view that inflates its own layout and fills a flag badge, a name, a value and an optional
 * fresh-flag image. The combined update methods call the single setters in turn, so one call
 * refreshes a whole row.
 */
package com.calmebex.market.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmebex.market.R;

public class MerFlagView extends LinearLayout {
    /**
     * Codes accepted by setFlag; any other value leaves the badge text and background unchanged.
     */
    public static final int FLAG_COMBINATION = 1;
    public static final int FLAG_GIFT = 2;
    public static final int FLAG_ACCESSORY = 3;
    public static final int FLAG_ACTIVITY = 4;
    public static final int FLAG_PROMOTION = 5;

    private TextView flagText;
    private ImageView freshFlagView;
    private TextView nameText;
    private TextView valueText;

    public MerFlagView(Context context) {
        this(context, null);
    }

    public MerFlagView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Attaching to this view puts the inflated children under it, so the lookups below find
        // them.
        inflater.inflate(R.layout.rtfn_list_item_mer_flag, this, true);

        flagText = (TextView) findViewById(R.id.flag);
        freshFlagView = (ImageView) findViewById(R.id.fresh_flag);
        nameText = (TextView) findViewById(R.id.name);
        valueText = (TextView) findViewById(R.id.value);
    }

    /**
     * Combination and accessory get a gray background; gift, activity and promotion get pink.
     * Activity and promotion also get the same label.
     */
    public void setFlag(int flag) {
        switch (flag) {
            case FLAG_COMBINATION:
                flagText.setText("组合");
                flagText.setBackgroundResource(R.color.rtfn_flag_color_gray);
                break;
            case FLAG_GIFT:
                flagText.setText("赠品");
                flagText.setBackgroundResource(R.color.rtfn_flag_color_pink);
                break;
            case FLAG_ACCESSORY:
                flagText.setText("配件");
                flagText.setBackgroundResource(R.color.rtfn_flag_color_gray);
                break;
            case FLAG_ACTIVITY:
                flagText.setText("活动");
                flagText.setBackgroundResource(R.color.rtfn_flag_color_pink);
                break;
            case FLAG_PROMOTION:
                flagText.setText("活动");
                flagText.setBackgroundResource(R.color.rtfn_flag_color_pink);
                break;
            default:break;
        }
    }

    public void setName(String name) {
        nameText.setText(name);
    }

    public void setValue(String value) {
        valueText.setText(value);
    }

    /**
     * Only 0 hides and only 1 shows the image; any other value, e.g. 2, keeps the current
     * visibility.
     */
    public void setFreshFlag(int flag){
        if(flag==0){
            freshFlagView.setVisibility(GONE);
        }
        else if(flag==1){
            freshFlagView.setVisibility(VISIBLE);
        }
    }

    /**
     * Leaves the fresh-flag image as it is.
     */
    public void updateFlagNameValue(int flag, String name, String value) {
        setFlag(flag);
        setName(name);
        setValue(value);
    }

    /**
     * Adds the fresh-flag step to updateFlagNameValue, following setFreshFlag's 0 and 1 rule.
     */
    public void updateWithFresh(int flag, String name, String value, int isFresh) {
        setFlag(flag);
        setName(name);
        setValue(value);
        setFreshFlag(isFresh);
    }
}
