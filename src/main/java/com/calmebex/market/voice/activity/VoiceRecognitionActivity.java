/*
 * Runs one voice-search screen. onCreate finds the views and builds the recognizer from two
 * manifest meta-data strings. If a network is available, it hides the mic icon and calls
 * recognizer.start(). RecognizerCallback appends each recognised part to resultBuffer and posts
 * STATE_READY on the last part or STATE_ERROR on an error. RecognitionHandler runs on the main
 * looper, moves the buffered text into messageText1 and shows the mic icon again, and a click on
 * that icon repeats the start step. initViews must run before the network check, because both
 * branches touch speechIcon and messageText1.
 */
package com.calmebex.market.voice.activity;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.gardario.a.c.RecognizerListener;
import cn.gardario.a.c.a_2;
import com.calmebex.market.R;
import com.calmebex.market.ui.BaseActivity;
import com.calmebex.market.utils.NetworkUtils;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.voice.view.VoiceIconView;
import com.calmebex.market.voice.view.VoiceWaveView;

import java.lang.ref.WeakReference;

public class VoiceRecognitionActivity extends BaseActivity {

    /**
     * Message code posted once per recognition, when onResult sees isLast; it makes
     * RecognitionHandler show the buffered text.
     */
    private static final int STATE_READY = 1;

    private static final int STATE_ERROR = 2;

    TextView messageText1;

    TextView messageText2;

    TextView messageText3;

    ImageView speechIcon;
    
    VoiceIconView iconView;

    VoiceWaveView waveView;

    a_2 recognizer;

    boolean listening;

    /**
     * Last complete result, copied out of resultBuffer by RecognitionHandler; it is emptied before
     * every start.
     */
    String recognizedText = "";

    /**
     * Shared between the recognizer callback, which appends to it, and the main-thread handler,
     * which reads and empties it.
     */
    StringBuffer resultBuffer = new StringBuffer();
	
	private ImageView backButton;

    /**
     * Created at field initialisation, so it already exists when initRecognizer hands the callback
     * to the recognizer; the main looper keeps every view update on the UI thread.
     */
    Handler mHandler = new RecognitionHandler(this, Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Must come before setContentView, as Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_voice);
        VoiceRecognitionActivity.this.pageId = "4";
        // 初始化界面控件
        initViews();
        
     // 初始化识别引擎
        initRecognizer();

        // 开始识别并进行界面更新
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showShortToastRes(R.string.net_error);
            messageText1.setText(R.string.speech_error);
            speechIcon.setBackgroundResource(R.drawable.icon_voice_big);
            // Without a network the recognizer is not started, and the icon is shown but made
            // unclickable, overriding the setClickable(true) from initViews.
            speechIcon.setClickable(false);
            
        } else {
            recognizedText = "";
            // Hidden while listening; RecognitionHandler makes it visible again after either a
            // result or an error.
            speechIcon.setVisibility(View.GONE);
            recognizer.start();

        }
        
    }
    
    private void initViews() {
        messageText1 = (TextView) findViewById(R.id.tv_voice_message_1);
        messageText2 = (TextView) findViewById(R.id.tv_voice_message_2);
        messageText3 = (TextView) findViewById(R.id.tv_voice_message_3);
        iconView = (VoiceIconView) findViewById(R.id.viv_icon);
        waveView = (VoiceWaveView) findViewById(R.id.vwv_voice);
        listening = false;
        backButton = (ImageView) findViewById(R.id.image_back);
        backButton.setOnClickListener(new VoiceRecognitionActivity.BackClickListener());
        speechIcon = (ImageView) findViewById(R.id.speech_icon);
        speechIcon.setClickable(true);
        speechIcon.setOnClickListener(new SpeechIconClickListener(this));
    }

    /**
     * 创建识别引擎实例，并设置识别回调监听。
     */
    private void initRecognizer() {
        // 从应用的meta-data中获取Key、SECRET参数
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = getPackageManager().getApplicationInfo(
                    this.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        
        // Bundle.getString returns null for a missing key, and such a null is handed to the
        // recognizer as it is.
        String appKey = applicationInfo.metaData
                .getString("HIVOICE_APPKEY");
        String appSecret = applicationInfo.metaData
                .getString("HIVOICE_SECRET");
        // 创建识别引擎实例
        recognizer = new a_2(this, appKey, appSecret);
        // 设置使用领域
        recognizer.aW("ecommerce");
        // 设置声音效果
        recognizer.av("chinese");
        // 设置识别回调
        recognizer.a(new RecognizerCallback(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the recognizer whenever the activity is destroyed, not only when the back image
        // is used.
        recognizer.cancel();
    }
    private class BackClickListener implements View.OnClickListener{
    	@Override
        public void onClick(View v) {
    		// Cancels before back() so that listening stops as the user leaves through the back
    		// image.
    		recognizer.cancel();
            back();
        }
    }

    /**
     * Restarts listening after a recognition ended, as onCreate does when a network is available.
     */
    static class SpeechIconClickListener implements View.OnClickListener {
        private final VoiceRecognitionActivity activity;

        SpeechIconClickListener(VoiceRecognitionActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.recognizedText = "";
            activity.speechIcon.setVisibility(View.GONE);
            activity.recognizer.start();
        }
    }

    /**
     * Collects the recognised text in resultBuffer (a StringBuffer, as the recognizer may call
     * from its own thread) and tells mHandler when a recognition has ended.
     */
    static class RecognizerCallback implements RecognizerListener {
        private final VoiceRecognitionActivity activity;

        RecognizerCallback(VoiceRecognitionActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResult(String text, boolean isLast) {
            // Every part is appended, the last one included, so the buffer holds the whole text
            // when STATE_READY is handled; e.g. parts "red " and "shoes" give "red shoes".
            activity.resultBuffer.append(text);
            if (isLast) {
                activity.mHandler.sendEmptyMessage(STATE_READY);
            }
        }

        @Override
        public void onError() {
            activity.mHandler.sendEmptyMessage(STATE_ERROR);
        }
    }

    /**
     * STATE_READY shows the recognised text, STATE_ERROR asks to speak again; both bring the mic
     * icon back so that a click starts listening again.
     */
    static final class RecognitionHandler extends Handler {
        private final WeakReference<VoiceRecognitionActivity> activityRef;

        RecognitionHandler(VoiceRecognitionActivity activity, Looper looper) {
            super(looper);
            activityRef = new WeakReference<VoiceRecognitionActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            VoiceRecognitionActivity activity = activityRef.get();
            // The activity is held weakly, so a message that outlives a collected activity is
            // dropped.
            if (activity == null) {
                return;
            }
            switch (msg.what) {
            case STATE_READY:
                activity.recognizedText = activity.resultBuffer.toString();
                // Emptied right after copying so that the next recognition does not start with
                // this text.
                activity.resultBuffer.setLength(0);
                activity.messageText1.setText(activity.recognizedText);
                break;
            case STATE_ERROR:
                // Parts received before the error are dropped so they cannot prefix the next
                // result.
                activity.resultBuffer.setLength(0);
                activity.messageText1.setText(R.string.speech_error);
                break;
            default:
                // Unknown codes return before the icon block below, leaving the icon as it was.
                return;
            }
            activity.speechIcon.setBackgroundResource(R.drawable.icon_voice_big);
            activity.speechIcon.setVisibility(View.VISIBLE);
        }
    }
}
