/*
 * Shows a guidance overlay whose layout depends on an integer mode and reports taps on its touch
 * area to a listener. newInstance stores the mode both in a field and in the argument bundle.
 * bindViews reads the mode back from the arguments, so a fragment rebuilt through the no-argument
 * constructor still gets it. The guidance button closes the host activity.
 */
package com.calmebex.market.common.category;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.calmebex.market.R;
import com.calmebex.market.base.BaseFragment;

public class GuidanceFragment extends BaseFragment {

    private int mode;
    private View touchView;
    private GuidanceListener listener;

    private ImageView guidanceButton;
    private View guidanceOneLayout;

    public static GuidanceFragment newInstance(int mode) {
        GuidanceFragment guidance = new GuidanceFragment();
        guidance.mode = mode;
        Bundle args = new Bundle();
        args.putInt("mode", mode);
        guidance.setArguments(args);
        return guidance;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_fragment_guidance;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void bindViews(View view) {

        guidanceOneLayout = view.findViewById(R.id.rl_guidance_one);
        guidanceButton= (ImageView) view.findViewById(R.id.guidance_button);
        guidanceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        // The field value is the fallback, so a missing "mode" key keeps what newInstance
        // assigned, and an instance built without arguments stays at 0.
        if (getArguments() != null) {
            mode = getArguments().getInt("mode", mode);
        }
        // Mode 1 shows the first guidance layout and mode 2 hides it. Any other value leaves the
        // layout as inflated.
        switch (mode) {
            case 1:
                guidanceOneLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                guidanceOneLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        touchView = view.findViewById(R.id.view_touch);
        touchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setGuidanceListener must be called before the touch area is tapped, because the
                // listener is used here without a null check.
                listener.onTouched();
            }
        });
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void handleResult(int what, Message msg) {

    }

    public void setGuidanceListener(GuidanceListener listener){
        this.listener = listener;
    }

    public interface GuidanceListener {
        void onTouched();
    }

}
