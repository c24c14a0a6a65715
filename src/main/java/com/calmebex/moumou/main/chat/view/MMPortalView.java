/*
 * Shows a vertical list of portal entries, one row per MMPortalConfig. setData clears the list,
 * stores the click listener and an inflater, and then adds a row for each config. Every row keeps
 * its config as its tag, so one shared click listener can hand that config back through
 * PortalClickListener. Icons are loaded with Fresco, using rounded corners and a fade-in.
 */
package com.calmebex.moumou.main.chat.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.moumou.AppResources;
import com.calmebex.moumou.http.bean.MMPortalConfig;
import com.calmebex.moumou.utils.CommonUtils;

import java.util.List;

public class MMPortalView extends LinearLayout {


    private List<MMPortalConfig> configs;
    private PortalClickListener clickListener;
    private LayoutInflater inflater;


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Vertical orientation is set only when the view is inflated from XML; an instance built
        // in code keeps LinearLayout's horizontal default.
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Must be called before addPortalItem, because it creates the inflater. If CommonUtils.isEmpty
     * reports the list empty, the view is only cleared, and configs keeps the previous list.
     */
    public void setData(Context context, List<MMPortalConfig> portalConfigs, PortalClickListener portalClickListener) {
        removeAllViews();

        this.clickListener = portalClickListener;
        inflater = LayoutInflater.from(context);
        if (!CommonUtils.isEmpty(portalConfigs)) {
            this.configs = portalConfigs;
            for (int i = 0; i < portalConfigs.size(); i++) {
                addPortalItem(portalConfigs.get(i));
            }
        }
    }

    public MMPortalView(Context context) {
        super(context);
    }

    public MMPortalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MMPortalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public interface PortalClickListener {
        void onPortalClick(MMPortalConfig portalInfo);
    }

    /**
     * Null configs are skipped; otherwise the new row is appended after the existing ones.
     */
    public void addPortalItem(MMPortalConfig config) {
        if (config == null) {
            return;
        }

        View portalItemView = inflater.inflate(AppResources.LayoutIds.mm_item_portal, null);
        portalItemView.setTag(config);
        portalItemView.setOnClickListener(itemClickListener);
        SimpleDraweeView iv_portal_icon = (SimpleDraweeView) portalItemView.findViewById(AppResources.ViewIds.iv_portal_icon);
        TextView tv_portal_title = (TextView) portalItemView.findViewById(AppResources.ViewIds.tv_portal_title);
        TextView tv_portal_description = (TextView) portalItemView.findViewById(AppResources.ViewIds.tv_portal_description);

        loadIcon(iv_portal_icon, config.getIcon());
        tv_portal_title.setText(config.getTitle());
        tv_portal_description.setText(config.getDescription());

        // Each row fills the width and has a fixed height of 65dp.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, CommonUtils.dip2px(getContext(), 65));
        addView(portalItemView, lp);
    }

    /**
     * Needs a non-null clickListener by the time a row is clicked; a row with no config tag is
     * ignored.
     */
    private OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            MMPortalConfig config = (MMPortalConfig) v.getTag();
            if (config != null) {
                clickListener.onPortalClick(config);
            }
        }
    };

    /**
     * Builds a new hierarchy for every row, with a 2dp corner radius, a 200ms fade and focus-crop
     * scaling. Animated images start playing automatically.
     */
    private void loadIcon(SimpleDraweeView imageView, String url) {
        GenericDraweeHierarchyBuilder ghb = new GenericDraweeHierarchyBuilder(getResources());
        ghb.setRoundingParams(RoundingParams.fromCornersRadius(CommonUtils.dip2px(getContext(), 2)))
                .setFadeDuration(200)
                .setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);
        imageView.setHierarchy(ghb.build());

        DraweeController dc = Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(url))
                .setAutoPlayAnimations(true)
                .build();
        imageView.setController(dc);
    }

}
