/*
 * A LinearLayout that keeps the Warranty list passed to setData and then runs initView.
 * createTextView builds a TextView showing the given text, using the context saved when the view
 * was constructed.
 */
package com.calmebex.market.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmebex.market.detail.bean.detail.Warranty;

import java.util.List;

public class WarrantyListView extends LinearLayout {
    private List<Warranty> warrantyList;
    private Context mContext;

    public WarrantyListView(Context context) {
        // Passes null attributes, so both constructors save the context in one place.
        this(context,null);
    }

    public WarrantyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public void setData(List<Warranty> data){
        warrantyList = data;
        initView();
    }

    private void initView(){

    }

    private TextView createTextView(String text){
        TextView warranty = new TextView(mContext);
        warranty.setText(text);
        return warranty;
    }
}
