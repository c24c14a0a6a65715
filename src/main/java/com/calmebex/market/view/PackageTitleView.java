/*
 * Inflates a package title row with a package label and a delivery label; empty text hides a label
 * instead of setting it.
 */
package com.calmebex.market.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmebex.market.R;

public class PackageTitleView extends LinearLayout {
    private TextView pkgNoTv;
    private TextView pkgDeliverTv;

    public PackageTitleView(Context context) {
        this(context, null);
    }

    public PackageTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.rtfn_package_title, this, true);

        pkgNoTv = (TextView) findViewById(R.id.pkg_no);
        pkgDeliverTv = (TextView) findViewById(R.id.pkg_deliver);
    }

    /**
     * Null or empty text hides the label instead of setting it.
     */
    public void setTitle(String s) {
        if(s==null || s.length()==0){
            pkgNoTv.setVisibility(GONE);
        }
        else{
            pkgNoTv.setText(s);
        }
    }

    /**
     * Overwrites any text set by setTitle but does not make a hidden label visible again.
     */
    public void setPackageNo(int pkgNo) {
        pkgNoTv.setText("包裹" + pkgNo);
    }

    /**
     * Without delivery text, the delivery label is hidden and the package label switches to an
     * alternate background drawable.
     */
    public void setContent(String s){
        if (s == null || s.length()==0){
            pkgDeliverTv.setVisibility(GONE);
            pkgNoTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.rtfn_package_title_left_bg2));
        }
        else{
            pkgDeliverTv.setText(s);
        }
    }
}
