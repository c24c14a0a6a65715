/*
 * Hosts the flow that links a WeChat or QQ login, identified by openId, unionId and a type of 1 or
 * 2, to an account. It swaps fragments into a single container and keeps them in a simple stack.
 * The first fragment is the bind-method selection, and back steps pop the stack until one remains,
 * after which the screen closes. On close, the successOnClose flag selects result code 0 or -1,
 * which finishWithResult posts to the matching entry activity before finishing.
 */
package com.calmebex.market.account.auth.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.torsano.lib.core.app.ActivityStack;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.calmebex.market.R;
import com.calmebex.market.account.auth.bindmethod.BindMethodSelectFragment;
import com.calmebex.market.base.BaseFragment;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.wxapi.QQEntryActivity;
import com.calmebex.market.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * <p><b>功能：</b>第三方绑定界面</p>
 */
public class BindThirdActivity extends FNBaseActivity implements View.OnClickListener{
    /**
     * Also serves as the prefix for the extra keys below, keeping them unique to this screen.
     */
    public static final String TAG = BindThirdActivity.class.getName();
    // args
    public final static String EXTRA_TYPE = TAG + "_type";
    public final static String EXTRA_OPEN_ID = TAG + "_open_id";
    public final static String EXTRA_UNION_ID = TAG + "_union_id";

    @ViewInject(R.id.abt_tv_back)
    private TextView backView;
    @ViewInject(R.id.abt_tv_close)
    private TextView closeView;
    @ViewInject(R.id.abt_tv_title)
    private TextView titleView;

    /**
     * Created lazily on the first showFragment call. New fragments are appended, and showing a
     * fragment that is already in the list does not move it.
     */
    private List<BaseFragment> fragmentStack;
    private BaseFragment currentFragment;
    private FragmentManager fragmentManager;
    /**
     * Stays -1 when the extra is missing; finishWithResult then posts no result and only finishes.
     */
    private int mType;
    private String openId,unionId;
    /**
     * Decides whether close reports success (0) or failure (-1); it is false until
     * setSuccessOnClose changes it.
     */
    private boolean successOnClose;

    /**
     * Holds a phone number for the caller of setPhone; this class only stores and returns it.
     */
    private String mPhone;

    /**
     * 使用此类实现功能跳转到当前类；
     * @param activity 需要跳转当前类的界面；
     * @param openId 第三方登录返回的openid；
     * @param unionId 第三方登录返回的unionid；
     * @param type    使用1代表使用微信登录 、2代表使用qq登录
     */
    public static void launch(Activity activity , String openId, String unionId, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_TYPE, type);
        bundle.putString(EXTRA_OPEN_ID, openId);
        bundle.putString(EXTRA_UNION_ID, unionId);
        ActivityStack.getInstance().startActivityWithBundle(activity, BindThirdActivity.class, bundle);
    }

    /**
     * @see #launch
     */
    public static void launchWeChat(Activity activity , String openId, String unionId) {
        launch(activity, openId, unionId, 1);
    }

    /**
     * @see #launch
     */
    public static void launchQQ(Activity activity ,String openId, String unionId) {
        launch(activity, openId, unionId, 2);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_activity_bind_third;
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        Intent intent = getIntent();
        if (null != intent) {
            mType = intent.getIntExtra(EXTRA_TYPE, -1);
            openId = intent.getStringExtra(EXTRA_OPEN_ID);
            unionId = intent.getStringExtra(EXTRA_UNION_ID);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        backView.setOnClickListener( this );
        closeView.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // The selection fragment becomes the first stack entry, so back from it closes the screen.
        showFragment( BindMethodSelectFragment.newInstance() );
    }

    @Override
    protected void handleResult(int mark, Message msg) {
        super.handleResult(mark, msg);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Routes the hardware back key through whatever listener backView currently has,
            // including one installed with setBackClickListener.
            backView.performClick();
            return true; // 已经消费点击事件
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        switch ( v.getId() ){
            case R.id.abt_tv_back:
                back();
                break;
            case R.id.abt_tv_close:
                close();
                break;
        }
    }

    /**
     * A null target or the current fragment is ignored. An added fragment is shown and the current
     * one hidden; a new one is added to abt_fl_content, hiding the current one if it exists.
     */
    public void showFragment( BaseFragment targetFragment ) {
        if (fragmentStack == null) {
            fragmentStack = new ArrayList<>();
        }
        if (fragmentManager == null) {
            fragmentManager = mActivity.getSupportFragmentManager();
        }
        if (targetFragment != null && targetFragment != currentFragment) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            if (targetFragment.isAdded()) {
                if (currentFragment != null) {
                    // On HONEYCOMB and later, state loss is allowed so a commit after state is
                    // saved does not throw; older devices use a plain commit.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        ft.show( targetFragment ).hide( currentFragment ).commitAllowingStateLoss();
                    }else {
                        ft.show( targetFragment ).hide( currentFragment ).commit();
                    }
                } else {
                    // This branch, where no fragment is current, always allows state loss,
                    // whatever the SDK level.
                    ft.show( targetFragment ).commitAllowingStateLoss();
                }
            } else {
                if ( currentFragment == null ) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        ft.add(R.id.abt_fl_content, targetFragment).commitAllowingStateLoss();
                    } else {
                        ft.add(R.id.abt_fl_content, targetFragment).commit();
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        ft.add(R.id.abt_fl_content, targetFragment).hide(currentFragment).commitAllowingStateLoss();
                    } else {
                        ft.add(R.id.abt_fl_content, targetFragment).hide(currentFragment).commit();
                    }
                }
            }
            // Updated even when the transaction commits asynchronously, so later calls see the new
            // fragment at once.
            currentFragment = targetFragment;
            if ( !fragmentStack.contains( targetFragment ) ){
                fragmentStack.add(targetFragment);
            }
        }
    }

    private void popFragment(){
        // back calls this only when the stack has more than one entry, so showFragment has already
        // set fragmentManager.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if ( null != currentFragment ) {
            ft.remove( currentFragment ).commitAllowingStateLoss();
            fragmentStack.remove(currentFragment);
            currentFragment = null;
        }
        // Example: with stack [A, B] and B current, B is removed, leaving [A] and no current
        // fragment. showFragment(A) then finds A already added and only shows it.
        if ( fragmentStack.size() > 0 ){
            showFragment( fragmentStack.get( fragmentStack.size() - 1 ) );
        }
    }

    @Override
    public void back(){
        // A single remaining fragment, or no stack at all, closes the screen instead of leaving an
        // empty container.
        if ( null!=fragmentStack && fragmentStack.size() > 1 ){
            popFragment();
        }else {
            close();
        }
    }

    /**
     * Replaces the back handler that initViews set; onKeyDown follows it too, because it clicks
     * this view.
     */
    public void setBackClickListener( View.OnClickListener listener ){
        backView.setOnClickListener(listener);
    }

    @Override
    public void setTitle( int titleRes ){
        titleView.setText(titleRes);
    }

    public String getOpenId(){
        return openId;
    }
    public String getUnionid(){
        return unionId;
    }
    public int getType() {
        return mType;
    }

    public void setPhone( String phone ){
        this.mPhone = phone;
    }
    public String getPhone(){
        return mPhone;
    }

    public void setSuccessOnClose( boolean successOnClose ){
        this.successOnClose = successOnClose;
    }

    /**
     * Every exit path goes through here, so the WeChat or QQ entry activity receives exactly one
     * result per close.
     */
    public void close(){
        if ( successOnClose ){
            finishWithSuccess();
        }else {
            finishWithFailure("");
        }
    }

    private void finishWithSuccess(){
        finishWithResult(0, "");
    }

    private void finishWithFailure(String msg){
        finishWithResult(-1, msg);
    }

    /**
     * Type 1 posts to WXEntryActivity and type 2 to QQEntryActivity; any other type skips posting.
     */
    private void finishWithResult(int resultCode, String msg){
        switch (mType) {
            case 1:
                WXEntryActivity.postResult(resultCode, msg);
                break;
            case 2:
                QQEntryActivity.postResult(resultCode, msg);
                break;
        }
        // Finishes whether or not a result was posted.
        finish();
    }
}
