/*
 * Renders one text message row of the chat list and reuses the inflated view through a
 * TextRowHolder kept in the view's tag. getView picks text colour, bubble background and time
 * alignment from the item's isFromSelf flag, then turns the text into spans through
 * EmoticonParser. For outgoing rows it also shows the delivery state as a spinner or a resend
 * button. The resend button opens a confirmation dialog whose positive button hands the message
 * back through the chat callback. A one-entry menu is attached through ChatTextLinker, and
 * choosing it copies the message text.
 */
package com.calmebex.moumou.main.chat.adapter.row;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calmebex.moumou.R;
import com.calmebex.moumou.global.MMAdminUser;
import com.calmebex.moumou.main.chat.adapter.item.TextRowItem;
import com.calmebex.moumou.main.chat.clipboard.ClipboardHelper;
import com.calmebex.moumou.main.chat.clipboard.EmoticonParser;
import com.calmebex.moumou.main.chat.view.ChatTextLinker;
import com.calmebex.moumou.main.chat.widget.MMChatAnimatedTextView;
import com.calmebex.moumou.main.chat.widget.MMChatTimeLayout;
import com.calmebex.moumou.storage.bean.MMMessageBean;

import java.util.ArrayList;
import java.util.List;

public class TextChatRow extends MMChatRow {

    /**
     * 1000 * 60 * 2 = 120000 ms. A message still in state 1 after more than this much server time
     * shows the resend button instead of the spinner.
     */
    private final static int RESEND_TIMEOUT_MS = 1000 * 60 * 2;

    private boolean isSelf;
    /**
     * Text of the most recently bound message, overwritten on every getView. The copy listener
     * reads it when the menu entry is clicked, not when the menu is attached.
     */
    private String message;

    /**
     * Labels passed to ChatTextLinker.attachMenu. The constructor adds the single entry, and the
     * click listener copies the text whatever index it reports.
     */
    private List<String> menuItems = new ArrayList<>();
    private final ChatTextLinker textLinker;
    private int outgoingTextColor;
    private int incomingTextColor;

    /**
     * isSelf only feeds setTimeHidden. Bubble side and colours come from the item's isFromSelf
     * instead, and both colours are read from resources once, here.
     */
    public TextChatRow(Context context, TextRowItem item, boolean isSelf) {
        super(context, item);
        this.isSelf = isSelf;
        menuItems.add("复制");

        textLinker = new ChatTextLinker();

        incomingTextColor = mContext.getResources().getColor(R.color.mm_color_black);
        outgoingTextColor = mContext.getResources().getColor(R.color.mm_color_white);
    }

    /**
     * Child views of one inflated row, cached in the view's tag so a recycled convertView skips
     * the findViewById lookups.
     */
    private class TextRowHolder extends BaseHolder {
        public MMChatTimeLayout timeLayout3;
        public FrameLayout sendingFrame;
        public ProgressBar sendingProgress;
        public View resendButton;
        public FrameLayout textFrame;
        public MMChatAnimatedTextView textView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final TextRowHolder holder;
        // Only a freshly inflated view is searched for its children. The same holder goes to
        // bindTimeLayout so the base class can attach its time views to it.
        if (convertView == null) {
            holder = new TextRowHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.mm_chat_text_row, null);
            bindTimeLayout(convertView, holder);
            holder.timeLayout3 = (MMChatTimeLayout) convertView.findViewById(R.id.mm_chat_time);
            holder.sendingFrame = (FrameLayout) convertView.findViewById(R.id.mm_chat_sending_frame);
            holder.sendingProgress = (ProgressBar) convertView.findViewById(R.id.mm_chat_sending);
            holder.resendButton = convertView.findViewById(R.id.mm_chat_btn_resend);
            holder.textFrame = (FrameLayout) convertView.findViewById(R.id.mm_chat_text_frame);
            holder.textView = (MMChatAnimatedTextView) convertView.findViewById(R.id.mm_chat_text);
            convertView.setTag(holder);
        } else {
            // A recycled view must come from this layout. A view tagged with another holder type
            // would throw ClassCastException on this cast.
            holder = (TextRowHolder) convertView.getTag();
        }

        // Each bind sets the hidden flag from isSelf before bindTime is called, whether the view
        // is new or recycled.
        setTimeHidden(this.isSelf);
        bindTime(holder);

        TextRowItem item = (TextRowItem) getItem();
        if (item != null) {
            final MMMessageBean msg = item.getMessage();
            this.message = msg.getData();

            // Both branches set text colour, time gravity, sending-frame visibility and
            // background. This keeps a recycled row from the other side from showing its old look.
            // Outgoing text uses buildGifSpannable, and incoming text uses
            // buildSpannableSkippingGif.
            if (item.isFromSelf()) {
                holder.textView.setTextColor(outgoingTextColor);
                holder.timeLayout3.setGravity(Gravity.RIGHT);
                // Shown first; updateSendState hides it again when the state is 0.
                holder.sendingFrame.setVisibility(View.VISIBLE);
                holder.textFrame.setBackgroundResource(R.drawable.mm_chat_text);
                updateSendState(holder, msg);

                setTextContent(holder, EmoticonParser.getInstance().buildGifSpannable(mContext, message), outgoingTextColor);
            } else {
                holder.textView.setTextColor(incomingTextColor);
                holder.timeLayout3.setGravity(Gravity.LEFT);
                holder.sendingFrame.setVisibility(View.GONE);
                holder.textFrame.setBackgroundResource(R.drawable.mm_chat_text_in);
                setTextContent(holder, EmoticonParser.getInstance().buildSpannableSkippingGif(mContext, message), incomingTextColor);
            }

            // Re-attached on every bind. The listener copies the field message, so it copies
            // whatever text was bound last at the moment of the click.
            textLinker.attachMenu(mContext, holder.textView, menuItems, new ChatTextLinker.LinkClickListener() {

                @Override
                public void onLinkClick(View v, int index, int what) {
                    ClipboardHelper.getInstance().copyText(message);
                }
            });
            Drawable background = textLinker.createBackground(textLinker.dpToPx(16), textLinker.dpToPx(8),
                    Color.DKGRAY);
            textLinker.setLinkBackground(background);
        }

        return convertView;
    }

    /**
     * Text without a URL gets plain setText and a null movement method, which clears any
     * LinkMovementMethod left by a recycled row. Text with a URL is linkified in urlColor and
     * given LinkMovementMethod so link spans get taps. That branch casts mContext to Activity, so
     * rows whose text may hold URLs need an Activity context.
     */
    private void setTextContent(TextRowHolder holder, SpannableString spannable, int urlColor) {
        holder.textView.setClickable(true);
        if (!EmoticonParser.getInstance().containsUrl(spannable)) {
            holder.textView.setText(spannable);
            holder.textView.setMovementMethod(null);
        } else {
            spannable = EmoticonParser.getInstance().linkifyUrls((Activity) mContext, spannable, urlColor);
            holder.textView.setText(spannable);
            holder.textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * State 0 hides the frame, spinner and button. State 1 shows the spinner until more than
     * RESEND_TIMEOUT_MS of server time has passed since send_time, then the resend button. Any
     * other state shows the resend button at once. Example: server time 300000 and send_time
     * 150000 give 150000 > 120000, so a state-1 message shows resend.
     */
    private void updateSendState(final TextRowHolder holder, final MMMessageBean bean) {
        switch (bean.getState()) {
            case 0:
                holder.sendingProgress.setVisibility(View.GONE);
                holder.resendButton.setVisibility(View.GONE);
                holder.sendingFrame.setVisibility(View.GONE);
                break;
            case 1:
                holder.sendingFrame.setVisibility(View.VISIBLE);
                if (MMAdminUser.get().getServerTime() - bean.getSend_time() > RESEND_TIMEOUT_MS) {
                    holder.sendingProgress.setVisibility(View.GONE);
                    holder.resendButton.setVisibility(View.VISIBLE);
                    // The listener is set on every bind and captures this bind's bean, so a
                    // recycled button resends the message now shown.
                    holder.resendButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            resendMessage(bean);
                        }
                    });
                } else {
                    holder.sendingProgress.setVisibility(View.VISIBLE);
                    holder.resendButton.setVisibility(View.GONE);
                }
                break;
            default:
                holder.sendingFrame.setVisibility(View.VISIBLE);
                holder.sendingProgress.setVisibility(View.GONE);
                holder.resendButton.setVisibility(View.VISIBLE);

                holder.resendButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        resendMessage(bean);
                    }
                });
                break;
        }
    }

    /**
     * Only the positive button has a callback: it reports the message through
     * getChatCallback().onMessageUpdated with true. The negative button carries no action here.
     */
    public void resendMessage(final MMMessageBean message) {
        new MaterialDialog.Builder(mContext).
                content("您需要重发这条消息吗？")
                .contentGravity(GravityEnum.CENTER)
                .positiveText("重新发送")
                .positiveColor(mContext.getResources().getColor(R.color.mm_color_07bfb5))
                .negativeText("取消")
                .negativeColor(mContext.getResources().getColor(R.color.mm_color_07bfb5))
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        getChatCallback().onMessageUpdated(message, true);
                    }
                }).show();
    }
}
