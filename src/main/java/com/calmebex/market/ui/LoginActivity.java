/*
 * Runs a login screen that collects a username, a password and, after repeated attempts, a
 * captcha, then sends a login request. The login button goes through validateAndLogin, which
 * checks the fields and the network. It then calls ensureTokenThenLogin, which fetches a token
 * first when none is stored and otherwise calls doLogin directly. A static attempt counter, shared
 * by every instance, grows before each login request and decides in onCreate whether the captcha
 * row appears. Captcha, token and login replies and error-dialog buttons are handled by separate
 * callback classes that receive this activity.
 */
package com.calmebex.market.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.support.ui.keyboard.KeyboardHelper;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calmebex.market.R;
import com.calmebex.market.application.BaseApplication;
import com.calmebex.market.track.olds.TrackObject;
import com.calmebex.market.track.olds.TrackUtils;
import com.calmebex.market.unused.account.AccountHelper;
import com.calmebex.market.unused.activity.CalmebexActivityWithBack;
import com.calmebex.market.unused.view.ToastHelper;
import com.calmebex.market.utils.NetworkUtils;
import com.calmebex.market.utils.StringUtils2;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.ViewSetupUtils;
import com.calmebex.market.view.ClearEditText;
import com.wellavia.core.InputValidator;
import com.wellavia.core.RequestManager;
import com.wellavia.datamodel.valuebean.request.login.AuthCodeRequest;
import com.wellavia.datamodel.valuebean.request.login.LoginRequest;
import com.wellavia.datamodel.valuebean.request.token.TokenRequest;
import com.wellavia.datamodel.valuebean.bean.LoginBean;
import com.wellavia.datamodel.valuebean.bean.myself.MobileMySelf;

public class LoginActivity extends CalmebexActivityWithBack implements View.OnClickListener {
    private static final String TAG = "com.calmebex.market.ui.LoginActivity";
    /**
     * Replaced in readIntentArgs by the "url" extra, which is null rather than "" when the
     * launching intent carries no such extra.
     */
    String targetUrl = "";
    boolean defaultEnabled = true;
    /**
     * When true, pressing back first starts MainActivity with flag 2; it is read from the
     * "isFinishToHome" extra and defaults to false.
     */
    boolean finishToHome = false;
    ImageView authCodeImage;// 验证码图片
    ImageView changeCodeImage;// 换验证码图标
    /**
     * Obtained in onCreate with TAG, then released and cleared in onDestroy.
     */
    com.lidroid.xutils.BitmapUtils progressDialog;
    private TextView registerText;// 注册按钮
    private TextView loginButton;// 登录按钮
    private TextView forgetPwdText;// 忘记密码
    private ClearEditText usernameInput;// 用户名输入框
    private ClearEditText passwordInput;// 密码输入框
    private ClearEditText authCodeInput;// 验证码输入框
    private View authCodeContainer;
    private View autoLoginView;
    private ImageView autoLoginImage;
    /**
     * Drives the checkbox image and is sent with every LoginRequest; initView sets it to true
     * through setAutoLogin.
     */
    private boolean autoLoginChecked;

    /** 连续登录次数，大于等于3需要验证码 */
    private static int loginAttempts = 0;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        // The layout must be set before initView looks up its views.
        setContentView( R.layout.login_layout );
        progressDialog = Utils.obtainXUtils( this, TAG );
        progressDialog.dk( false );
        progressDialog.dl( false );

        eventId = "30";

        readIntentArgs();

        initTitleBar();

        initView();

        // Must run after initView, because showAuthCode uses authCodeContainer and
        // changeCodeImage, which are only assigned there.
        showAuthCodeIfNeeded();

        // Track
        TrackObject mTrackObject = new TrackObject();
        mTrackObject.setEventID( "35" );
        TrackUtils.trackOnCreate( mTrackObject );
    }

    private void readIntentArgs()
    {
        targetUrl = getIntent().getStringExtra( "url" );
        finishToHome = getIntent().getBooleanExtra( "isFinishToHome", false );
    }

    private void initTitleBar()
    {
        setTitle( getResources().getString( R.string.login ) );
        getLeftButton().setOnClickListener( new BackClickListener( this ) );
    }

    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event )
    {
        // Only the back key is handled here. It optionally opens MainActivity, then back() hides
        // the keyboard and runs the superclass back. The same event is still passed on to
        // super.onKeyDown.
        if ( keyCode == KeyEvent.KEYCODE_BACK )
        {
            if ( finishToHome )
            {
                Intent intent = new Intent( this, MainActivity.class );
                intent.putExtra( "flag", 2 );
                startActivity( intent );
            }
            back();
        }

        return super.onKeyDown( keyCode, event );
    }

    @Override
    protected void onDestroy()
    {
        // Released before super.onDestroy and then nulled, so the finished activity keeps no
        // reference to it.
        Utils.releaseXUtils( progressDialog );
        progressDialog = null;
        super.onDestroy();
    }

    @Override
    protected void back()
    {
        // The keyboard is hidden before super.back() so it does not stay on screen after this
        // activity leaves.
        KeyboardHelper.hideKeyboard( LoginActivity.this );
        super.back();
    }

    private void initView()
    {
        BaseApplication.getInstance().addActivity( this );
        ViewSetupUtils.setup( ( ViewGroup ) findViewById( R.id.container ), this );
        registerText = ( TextView ) findViewById( R.id.register );// 注册按钮
        registerText.setOnClickListener( this );// 注册按钮监听
        loginButton = ( TextView ) findViewById( R.id.login );// 登录按钮
        loginButton.setOnClickListener( this );// 登录按钮监听
        // Starts disabled; LoginTextWatcher enables it once both the username and the password
        // hold non-blank text.
        loginButton.setEnabled( false );
        forgetPwdText = ( TextView ) findViewById( R.id.forget_pwd );// 忘记密码
        forgetPwdText.setOnClickListener( this );// 忘记密码

        usernameInput = ( ClearEditText ) findViewById( R.id.username );// 用户名
        passwordInput = ( ClearEditText ) findViewById( R.id.password );// 密码
        usernameInput.setOnTextWatcher( new LoginTextWatcher() );
        passwordInput.setOnTextWatcher( new LoginTextWatcher() );

        authCodeImage = ( ImageView ) findViewById( R.id.auth_code_img );// 验证码
        changeCodeImage = ( ImageView ) findViewById( R.id.change_code );// 换验证码
        changeCodeImage.setOnClickListener( this );
        authCodeContainer = findViewById( R.id.auth_code_container );
        // Hidden by default; only showAuthCode makes it visible, so captcha input is required only
        // after enough attempts.
        authCodeContainer.setVisibility( View.GONE );
        authCodeInput = ( ClearEditText ) findViewById( R.id.auth_code_edit );// 验证码输入

        autoLoginView = findViewById( R.id.auto_login );
        autoLoginView.setOnClickListener( this );
        autoLoginImage = ( ImageView ) findViewById( R.id.auto_login_img );

        // Prefills the username field with the last username entered.
        usernameInput.setText( MobileMySelf.get().getLastInputUsername() );
        setAutoLogin( true );

        // Focus goes to the first field the user still has to fill: the username when none is
        // stored, otherwise the password.
        if ( InputValidator.isEmpty( MobileMySelf.get().getLastInputUsername() ) )
        {
            usernameInput.requestFocus();
            usernameInput.requestFocusFromTouch();
            KeyboardHelper.showKeyboard( this );
        }
        else
        {
            passwordInput.requestFocus();
            passwordInput.requestFocusFromTouch();
            KeyboardHelper.showKeyboard( this );
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Page Track
        TrackUtils.trackOnResume( "35" );
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Page Track
        TrackUtils.trackOnPause( "35" );
    }

    /**
     * Attached to the username and password fields only, so typing a captcha never changes the
     * button state.
     */
    class LoginTextWatcher implements ClearEditText.TextChangeListener
    {

        @Override
        public void beforeTextChanged( CharSequence s, int start, int count, int after )
        {
        }

        @Override
        public void onTextChanged( CharSequence s, int start, int before, int count )
        {
        }

        @Override
        public void afterTextChanged( Editable editable )
        {
            // Both values are trimmed, so whitespace-only input counts as empty. For example,
            // username "bob" with password " " leaves the button disabled.
            if ( InputValidator.isNotEmpty( usernameInput.getText().toString().trim() )
                    && InputValidator.isNotEmpty( passwordInput.getText().toString().trim() ) )
            {
                loginButton.setEnabled( true );
            }
            else
            {
                loginButton.setEnabled( false );
            }

        }

    }

    @Override
    public void onClick( View view )
    {
        switch ( view.getId() )
        {
            case R.id.change_code:
            {// 更换验证码
                refreshAuthCode();
                break;
            }
            case R.id.auto_login:
            {
                toggleAutoLogin();
                break;
            }
            case R.id.login:
            {
                KeyboardHelper.hideKeyboard( LoginActivity.this );
                validateAndLogin();
                break;
            }
            case R.id.forget_pwd:
            {
                // 忘记密码
                startActivity( new Intent( this, ResetPwdActivity.class ) );
                break;
            }

            case R.id.register:
            {
                // 注册
                startActivity( new Intent( this, RegisterActivity.class ) );
                // Track

                TrackObject mTrackObject = new TrackObject();

                // A click on register starts RegisterActivity and also records a tracking event.
                mTrackObject.setTagName( "5005" ).setTrackType( "1" );
                TrackUtils.trackEvent( mTrackObject );
                break;
            }
        }
    }

    /**
     * 校验直接登录
     */
    private void validateAndLogin()
    {

        // The values are read untrimmed here, unlike in the watcher, and these raw strings are
        // what get sent.
        String username = usernameInput.getText().toString();
        String password = passwordInput.getText().toString();
        String authCode = authCodeInput.getText().toString();

        // The checks run in order and stop at the first failure, which shows one toast and focuses
        // that field. The captcha is required only while its row is visible. A request goes out
        // only when every check passes and the network is available.
        if ( StringUtils2.isEmpty( username ) )
        {
            ToastHelper.showToast( R.string.input_username_toast );
            usernameInput.requestFocus();
        }
        else if ( StringUtils2.isEmpty( password ) )
        {
            ToastHelper.showToast( R.string.input_password_toast );
            passwordInput.requestFocus();
        }
        else if ( authCodeContainer.getVisibility() == View.VISIBLE && StringUtils2.isEmpty( authCode ) )
        {
            ToastHelper.showToast( R.string.input_auth_code_error_toast );
            authCodeInput.requestFocus();
        }
        else if ( !NetworkUtils.isNetworkAvailable( this ) )
        {
            ToastHelper.showToast( R.string.net_error );
        }
        else
        {
            ensureTokenThenLogin( username, password, authCode );
        }
    }

    /**
     * 执行登录
     * 
     */
    final void doLogin( final String username, final String password, final String authCode )
    {
        // Counted before sending, so every attempt adds one whatever the server replies.
        incrementLoginAttempts();
        // autoLoginChecked is read at send time, so the checkbox state at the moment of the click
        // is what the request carries.
        LoginRequest mRequest = new LoginRequest( username, password, authCode, autoLoginChecked );
        // 发送登录请求
        RequestManager.getInstance().send( mRequest, new LoginCallback( this, username, password, authCode ) );
    }

    final void ensureTokenThenLogin( final String username, final String password, final String authCode )
    {
        // 判断token
        AccountHelper.showLoading( this );
        // With no stored token, a TokenRequest is sent and TokenCallback receives the credentials
        // so the login can follow. Otherwise login starts immediately.
        if ( MobileMySelf.get().getToken() == null )
        {
            // 发送获取token的请求
            AccountHelper.showLoading( this );
            RequestManager.getInstance().send( new TokenRequest(), new TokenCallback( this, username, password, authCode ) );
        }
        else
        {
            doLogin( username, password, authCode );
        }
    }

    final void showErrorDialog( final int role, final int msgLevel, String errorMsg )
    {
        // The negative button is the fixed text "确定"; the other button's label comes from role and
        // msgLevel, and the dialog cannot be cancelled from outside.
        new MaterialDialog.Builder( this ).title( null ).content( errorMsg ).cancelable( false ).negativeText( "确定" )
                .negativeColorRes( R.color.color_blue_009688 ).positiveText( LoginBean.getQueryBtnName( role, msgLevel ) )
                .positiveColorRes( R.color.color_blue_009688 )
                .callback( new ErrorDialogCallback( this, role, msgLevel ) ).show();
    }

    /**
     * 切换自动登录的的状态
     */
    private void toggleAutoLogin()
    {
        // Flips the current state, so each click alternates between checked and unchecked.
        setAutoLogin( !autoLoginChecked );
    }

    private void setAutoLogin( boolean isAuto )
    {
        if ( isAuto )
        {
            autoLoginImage.setImageResource( R.drawable.protocol_checked );
        }
        else
        {
            autoLoginImage.setImageResource( R.drawable.check_normal );
        }
        // The flag is stored after the image is changed, so the picture and the value sent with
        // the login stay in step.
        autoLoginChecked = isAuto;
    }

    /**
     * 如果需要，显示验证码。 如果不需要，则直接返回
     */
    final void showAuthCodeIfNeeded()
    {
        // Does nothing while fewer than three attempts have been counted.
        if ( shouldShowAuthCode() )
        {
            showAuthCode();
        }
    }

    final void showAuthCode()
    {
        // Reveals the row and immediately requests a fresh captcha image, so the row never shows
        // without an image request.
        authCodeContainer.setVisibility( View.VISIBLE );
        refreshAuthCode();
    }

    /**
     * 刷新验证码
     */
    public void refreshAuthCode()
    {
        // When offline it only shows a toast; no animation starts and no request is sent.
        if ( !NetworkUtils.isNetworkAvailable( this ) )
        {
            ToastHelper.showToast( R.string.net_error );
        }
        else
        {
            // The change icon starts its animation just before the captcha request is sent.
            changeCodeImage.startAnimation( AnimationUtils.loadAnimation( this, R.anim.circle_progress ) );
            // 获取验证码
            RequestManager.getInstance().send( new AuthCodeRequest(), new AuthCodeCallback( this ) );
        }
    }

    /**
     * 重设登录次数
     */
    public static void resetLoginAttempts()
    {
        // Public and static, so it can be called without an instance to clear the shared count.
        loginAttempts = 0;
    }

    /**
     * 发起登录前增加登录次数，最多计到3
     * 
     */
    private void incrementLoginAttempts()
    {
        // Capped at 3: the count goes 0 to 1 to 2 to 3, and every later attempt leaves it at 3.
        if ( loginAttempts < 3 )
        {
            ++loginAttempts;
        }
    }

    /**
     * 是否需要显示验证码
     * 
     * @return true表示要显示验证码，false表示不显示
     */
    private boolean shouldShowAuthCode()
    {
        // True once three login requests have been counted, for example when the screen is
        // reopened after a third failed attempt.
        return loginAttempts >= 3;
    }

}
