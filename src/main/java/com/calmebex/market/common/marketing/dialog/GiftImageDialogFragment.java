/*
 * Shows one gift's image and name enlarged. setGiftItem must be called before the view is bound;
 * otherwise the fragment dismisses itself at once. A tap on the content layout dismisses it.
 */
package com.calmebex.market.common.marketing.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.market.R;
import com.calmebex.market.base.BaseFragment;
import com.calmebex.market.common.marketing.bean.GiftInfoItem;

/**
 * 营销-赠品查看大图
 */
public class GiftImageDialogFragment extends BaseFragment{

    private SimpleDraweeView imageView;
    private TextView nameView;

    private GiftInfoItem item;
    private RelativeLayout contentLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These settings run before super.onCreate. With showsDialog false, the fragment's view
        // goes into a container rather than a dialog window.
        setShowsDialog(false);
        setCancelable(true);
        setStyle(STYLE_NO_TITLE, R.style.rtfn_MarketingGiftImageTheme);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_marketing_gift_image_fragment;
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        imageView = (SimpleDraweeView) view.findViewById(R.id.sdv_pic);
        nameView = (TextView) view.findViewById(R.id.tv_sm_name);

        contentLayout = (RelativeLayout) view.findViewById(R.id.ll_marketing_gift);

        if (item != null) {
            imageView.setImageURI(item.imageUrl);
            nameView.setText(item.sm_name);
            // Forces a square 1:1 image regardless of the source's size.
            imageView.setAspectRatio(1.0f);

            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } else {
            // Without an item there is nothing to show, so the fragment closes immediately.
            dismiss();
        }
    }

    /**
     * Must be called before bindViews, which reads item once.
     */
    public void setGiftItem(GiftInfoItem item){
        this.item = item;
    }
}
