/*
 * Final screen of the bind flow, shown by the login and register fragments after a successful
 * bind. It reads bindType from BindThirdActivity and shows that platform's icon and a success
 * message. When listeners are set up it calls setSuccessOnClose(true) on the activity. Both its
 * confirm button and the activity's back button then close the activity with no confirmation
 * dialog.
 */
package com.calmebex.market.account.auth.bindmethod;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsano.lib.core.app.ResourceUtils;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.calmebex.market.R;
import com.calmebex.market.account.auth.activity.BindThirdActivity;
import com.calmebex.market.base.BaseFragment;

/**
 * 绑定成功之后的提示页面
 *
 */
public class BindThirdSuccessFragment extends BaseFragment implements
        View.OnClickListener {

    public static final String TAG = BindThirdSuccessFragment.class.getName();
    @ViewInject(R.id.fbtms_iv_bind_icon)
    private ImageView bindIcon;  //绑定的头像
    @ViewInject(R.id.fbtms_tv_success_tip)
    private TextView  successTipView;  //绑定成功的tip提示
    @ViewInject(R.id.fbtms_tv_success)
    private TextView  successButton;  //确定按钮

    private int bindType;

    /**
     * The arguments Bundle is empty; bindType comes from the host activity instead.
     */
    public static BindThirdSuccessFragment newInstance() {
        BindThirdSuccessFragment fragment = new BindThirdSuccessFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_fragment_bind_third_method_success;
    }


    @Override
    protected void initData() {
        super.initData();
        if (activity instanceof BindThirdActivity) {
            bindType = ((BindThirdActivity) activity).getType();
        }
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);

        if (activity instanceof BindThirdActivity) {
            // Uses the same title string as the register screen.
            activity.setTitle(R.string.rtfn_bind_title_phone);
        }

        // The format is filled with the platform name for bindType 1 or 2; any other value leaves
        // the layout's icon and tip text unchanged.
        String tipFormat = ResourceUtils.getInstance().getString2(mContext, R.string.rtfn_bind_result_tip);
        switch (bindType) {
            case 1:
                bindIcon.setImageResource(R.drawable.rtfn_view_bind_icon_wechat_square);
                successTipView.setText(String.format(tipFormat, ResourceUtils.getInstance().getString2(mContext, R.string.rtfn_bind_weixin)));
                break;
            case 2:
                bindIcon.setImageResource(R.drawable.rtfn_view_bind_icon_qq_square);
                successTipView.setText(String.format(tipFormat, ResourceUtils.getInstance().getString2(mContext, R.string.rtfn_bind_qq)));
                break;
        }

        // Also registered as the activity's back listener below, so both buttons reach onClick.
        successButton.setOnClickListener(this);

        if (activity instanceof BindThirdActivity) {
            ((BindThirdActivity) activity).setBackClickListener(BindThirdSuccessFragment.this);
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        // Calls setSuccessOnClose(true) on the activity before any close() from onClick can run.
        if (activity instanceof BindThirdActivity) {
            ((BindThirdActivity) activity).setSuccessOnClose(true);
        }
    }

    @Override
    protected void handleResult(int actionResType, Message msg) {
        super.handleResult(actionResType, msg);
    }


    @Override
    public void onDetach() {

        // 通过反射清空子 FragmentManager
        try {
            // Clears the support Fragment's private child FragmentManager field before
            // super.onDetach; any lookup or access failure is rethrown unchecked.
            java.lang.reflect.Field childFragmentManager = Fragment.class
                    .getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }

        super.onDetach();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back and confirm share one path straight to close(), with none of the leave-bind
            // dialog the other two screens show.
            case R.id.abt_tv_back:
            case R.id.fbtms_tv_success:
                if (activity instanceof BindThirdActivity) {
                    ((BindThirdActivity)activity).close();
                }
                break;
        }
    }
}
