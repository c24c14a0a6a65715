/*
 * Renders an optional comment box for one freight in the submit-order list and keeps the typed
 * text in a static map shared by all rows, keyed by the freight's sequence and number. The view
 * holder is also the text watcher and clear-button listener. bindKeys points it at a key and loads
 * that key's text, afterTextChanged caps the text and writes it back, and other code reads or
 * wipes the map through getCachedComment and clearCache.
 */
package com.calmebex.market.order.adapter.submitorder.row;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.R;
import com.calmebex.market.order.adapter.submitorder.data.CommentData;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.Utils;

import java.util.HashMap;

public class SubmitOrderCommentRow extends SubmitOrderRow {
    /**
     * Static, so typed comments outlive row objects and recycled views until clearCache runs.
     */
    private static HashMap<String, String> commentCache = new HashMap<>();
    private CommentViewHolder currentHolder;

    public SubmitOrderCommentRow(Context context, CommentData data) {
        super(context, data);
    }

    public static void clearCache() {
        commentCache.clear();
    }

    /**
     * An unknown key gives an empty string instead of null.
     */
    public static String getCachedComment(String key) {
        if (commentCache.containsKey(key)) {
            return commentCache.get(key);
        }
        return "";
    }

    @Override
    public View bindView(View convertView, int position, Context context) {
        if (convertView == null) {
            currentHolder = new CommentViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.rtfn_item_submit_order_comment, null);
            currentHolder.rootView = convertView.findViewById(R.id.root);
            currentHolder.clearButton = (ImageView) convertView.findViewById(R.id.btn_clear);
            currentHolder.commentEdit = (EditText) convertView.findViewById(R.id.edit_comment);
            // The layout's own hint is saved once, so a row without a server hint can restore it
            // on a reused view.
            currentHolder.layoutHint = currentHolder.commentEdit.getHint();
            currentHolder.commentEdit.addTextChangedListener(currentHolder);
            currentHolder.clearButton.setOnClickListener(currentHolder);
            convertView.setTag(currentHolder);
        } else {
            currentHolder = (CommentViewHolder) convertView.getTag();
        }

        CommentData data = (CommentData) getModel();
        // Rows missing either key are hidden and never call bindKeys, so their holder keeps its
        // previous key.
        if (data != null
                && !Utils.isEmpty(data.getFdl_seq())
                && !Utils.isEmpty(data.getFreight_number())) {

            currentHolder.rootView.setVisibility(View.VISIBLE);
            // bindKeys calls setText, which runs afterTextChanged on this holder; cacheKey is
            // assigned first, so that write lands under the new key.
            currentHolder.bindKeys(data.getFdl_seq(), data.getFreight_number());
            if(!StringUtils2.getInstance().isEmpty(data.getDefault_open_message())){
                currentHolder.commentEdit.setHint(data.getDefault_open_message());
            } else {
                currentHolder.commentEdit.setHint(currentHolder.layoutHint);
            }
        } else {
            currentHolder.rootView.setVisibility(View.GONE);
        }

        // Done on the keyboard drops focus and hides the soft keyboard; other actions return false
        // and get default handling.
        currentHolder.commentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });

        return convertView;
    }

    private class CommentViewHolder implements TextWatcher, View.OnClickListener {
        private View rootView;
        private ImageView clearButton;
        private EditText commentEdit;
        private CharSequence layoutHint;
        private String deliverySeq;
        private String freightNumber;
        private String cacheKey;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Text beyond 80 characters is cut back to 80 with a toast, so a pasted 95-character
            // comment keeps its first 80. The delete runs this watcher again, which then sees 80
            // characters and skips the cut.
            if (s.length() > 80) {
                s.delete(80, s.length());
                ToastUtils.showShortToastRes(R.string.rtfn_submit_order_comment_toast);
            }
            commentCache.put(cacheKey, s.toString());
            // The button is only switched between VISIBLE and INVISIBLE; if it is in any other
            // state, it is left as it is.
            if (s.length() == 0 && clearButton.getVisibility() == View.VISIBLE) {
                clearButton.setVisibility(View.INVISIBLE);
            } else if (s.length() > 0 && clearButton.getVisibility() == View.INVISIBLE) {
                clearButton.setVisibility(View.VISIBLE);
            }
        }

        public void bindKeys(String key1, String key2) {
            deliverySeq = key1;
            freightNumber = key2;
            cacheKey = key1 +"+"+key2;

            // The first time a key is seen, an empty comment is stored, so the get below never
            // returns null.
            if (!commentCache.containsKey(cacheKey)) {
                commentCache.put(cacheKey, "");
            }
            commentEdit.setText(commentCache.get(cacheKey));
        }

        @Override
        public void onClick(View v) {
            commentEdit.setText("");
        }
    }
}
