/*
 * start packs the keywords and si_seq into a Bundle, and initData reads them back and hands this
 * activity to the base class as its network callback. initViews puts the keywords into the text
 * box with the cursor at the end. A tap on commit checks the text and the network, then sends
 * keywords, category, text and contact to the addFeedback API under REQUEST_CODE_COMMIT; onInitNet
 * supplies the base parameters for that code. The screen closes and shows the server's message
 * only when the reply is a FeedCommitbean with a body, errorCode 0 and no error claimed by
 * handleResponseError.
 */
package com.calmebex.market.search.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.torsano.lib.core.app.ActivityStack;
import com.torsano.lib.core.app.StringUtils2;
import com.torsano.lib.core.ible.ExNetIble;
import com.calmebex.market.R;
import com.calmebex.market.account.bean.FeedCommitbean;
import com.calmebex.market.account.comment.request.FeedbackRequest;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.common.request.ApiRequestManager;
import com.calmebex.market.utils.NetworkUtils;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.view.FNNavigationBar;

import java.util.Map;

/**
 * Feedback on goods a search did not find: the user says what he wanted to buy. The search
 * keywords open the text; keywords and category id (si_seq) go along with it.
 */
public class FeedBackBuyGoodsActivity extends FNBaseActivity implements View.OnClickListener, ExNetIble {

    private static final String EXTRA_KEYWORDS = "keywords";
    private static final String EXTRA_SI_SEQ = "si_seq";
    private static final int REQUEST_CODE_COMMIT = 1;
    /**
     * The limit is checked on the trimmed text in Java chars, so 500 Chinese characters pass and
     * 501 are refused.
     */
    private static final int MAX_CONTENT_LENGTH = 500;

    private String keywords;
    private String siSeq;
    private EditText contentEdit;
    private EditText contactEdit;

    public static void start(Activity activity, String keywords, String si_seq) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_KEYWORDS, keywords);
        bundle.putString(EXTRA_SI_SEQ, si_seq);
        ActivityStack.getInstance().startActivityWithBundle(activity, FeedBackBuyGoodsActivity.class, bundle);
    }

    @Override
    public void setupNavigationBar(FNNavigationBar navigationBar) {
        super.setupNavigationBar(navigationBar);
        showNavigationBar();
        navigationBar.setTitle(getString(R.string.rtfn_feedback_buy_goods_title));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_activity_feedback_buy_goods;
    }

    @Override
    protected void initData() {
        super.initData();
        // This activity is passed, as the ExNetIble, to the base class before any request can be
        // sent from submit.
        setCallbacks(this, null, null);
        Intent intent = getIntent();
        // Without an intent both fields stay null and are still passed to FeedbackRequest as null.
        if (intent != null) {
            keywords = intent.getStringExtra(EXTRA_KEYWORDS);
            siSeq = intent.getStringExtra(EXTRA_SI_SEQ);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        contentEdit = (EditText) findViewById(R.id.et_feed_content);
        contactEdit = (EditText) findViewById(R.id.et_feed_contact);
        if (!StringUtils2.getInstance().isEmpty(keywords)) {
            contentEdit.setText(keywords);
            // The cursor goes to the end of the keywords so the user types on after them.
            contentEdit.setSelection(keywords.length());
        }
        findViewById(R.id.tv_feed_commint).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_feed_commint) {
            submit();
        }
    }

    private void submit() {
        String content = contentEdit.getText().toString().trim();
        // The checks run in order (empty, too long, no network), and the first that fails shows
        // its message and sends nothing. Example: a 600-char text with no network shows only the
        // too-long message.
        if (content.length() == 0) {
            ToastUtils.showShortToastRes(R.string.rtfn_feed_contnent_none);
        } else if (content.length() > MAX_CONTENT_LENGTH) {
            ToastUtils.showShortToastRes(R.string.rtfn_feed_content_more);
        } else if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showShortToastRes(R.string.rtfn_net_error);
        } else {
            // The dialog opened here is closed in onSuccess or onError.
            ProgressDialogUtils.showLoading(this);
            Map<String, String> params = FeedbackRequest.getInstance().submitBuyGoodsFeedback(keywords, siSeq,
                    content, contactEdit.getText().toString().trim());
            request(FNConstants.ApiConfig.getInstance().wirelessAPI.addFeedback, params, REQUEST_CODE_COMMIT, true,
                    FeedCommitbean.class);
        }
    }

    @Override
    protected void handleResult(int requestId, Message msg) {
        super.handleResult(requestId, msg);
    }

    @Override
    public Map<String, String> onInitNet(int requestId) {
        // Only the commit request gets the base parameter map; any other id gets null.
        return requestId == REQUEST_CODE_COMMIT ? ApiRequestManager.getInstance().newParams() : null;
    }

    @Override
    public void onSuccess(int requestId, Object result, boolean isCached, String userDef) {
        ProgressDialogUtils.dismissIfSameContext(this);
        // Replies for other ids, or of another type, are dropped once the dialog is closed.
        if (requestId != REQUEST_CODE_COMMIT || !(result instanceof FeedCommitbean)) {
            return;
        }
        FeedCommitbean bean = (FeedCommitbean) result;
        // When handleResponseError returns true, or the body is missing, the screen stays open
        // with nothing more done here.
        if (handleResponseError(requestId, bean) || bean.body == null) {
            return;
        }
        // Any other errorCode leaves the screen open with the typed text, so the user can send
        // again.
        if (bean.errorCode == 0) {
            finish();
            ToastUtils.showShortToast(bean.body.getMsg());
        }
    }

    @Override
    public void onError(int requestId, int statusCode, String errorMsg, String userDef) {
        // On failure only the dialog closes; the text stays for another try.
        ProgressDialogUtils.dismissIfSameContext(this);
    }
}
