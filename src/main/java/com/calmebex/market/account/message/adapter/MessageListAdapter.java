/*
 * Feeds message details to an AdapterView page by page and binds each row to one of two layouts.
 * appendPage grows the shared message list and records the totals from the latest page, and
 * getNextPageIndex derives the next request from how many rows are loaded. getView reuses rows
 * through a holder kept in the view tag, picks the layout by the message's jump type, and for the
 * delivery category renders HTML content with tel: links on phone numbers that a touch listener
 * makes clickable.
 */
package com.calmebex.market.account.message.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.market.R;
import com.calmebex.market.account.message.activity.MessageListActivity;
import com.calmebex.market.account.message.bean.NetMessageCategory.CategoryType;
import com.calmebex.market.account.message.bean.NetMessageList;
import com.calmebex.market.utils.Utils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessageListAdapter extends BaseAdapter {
    private Context mContext;
    private List<NetMessageList.MsgDetail> messages;
    /**
     * totalPage and totalCount hold the values from the most recently appended page, not a sum
     * over pages.
     */
    private int totalPage;
    private int totalCount;
    private CategoryType categoryType;

    public List<NetMessageList.MsgDetail> getMessages() {
        return messages;
    }

    /**
     * Replaces the backing list without calling notifyDataSetChanged, so the caller must refresh
     * the view.
     */
    public void setMessages(List<NetMessageList.MsgDetail> messages) {
        this.messages = messages;
    }

    public MessageListAdapter(Context context, CategoryType categoryType) {
        this.mContext = context;
        this.categoryType = categoryType;
        totalCount = 0;
    }

    /**
     * The first page's list becomes the backing list itself, and later pages are added into that
     * same list with addAll.
     */
    public void appendPage(NetMessageList list) {
        this.totalCount = list.getTotalCount();
        this.totalPage = list.getTotalPage();
        if (messages == null) {
            messages = list.getData();
        } else {
            messages.addAll(list.getData());
        }
        notifyDataSetChanged();
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getTotalPage() {
        return totalPage;
    }

    /**
     * Assumes pages of 10 rows: with 20 rows, 20/10+1 gives 3 and the zero remainder adds nothing;
     * with 25 rows, 25/10+1 gives 3 and the remainder of 5 adds 1, giving 4.
     */
    public int getNextPageIndex() {
        int pageIndex = getCount() / 10 + 1;
        pageIndex += getCount() % 10 > 0 ? 1 : 0;
        return pageIndex;
    }

    /**
     * Returns false, leaving the list untouched, when nothing is loaded or the index is at or past
     * the end; otherwise it removes the row and refreshes.
     */
    public boolean removeMessage(int index) {
        if (messages != null && index < messages.size()) {
            messages.remove(index);
            notifyDataSetChanged();
            return true;
        }
        return false;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view can be shown before the first page arrives.
        return messages != null ? messages.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row's position doubles as its id, so ids shift after removeMessage.
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup viewGroup) {
        MessageDetailViewHolder holder;
        // A new row is inflated and its holder attaches itself as the tag; a recycled row gets the
        // holder back from that tag.
        if (contentView == null) {
            contentView = LayoutInflater.from(mContext).inflate(R.layout.rtfn_item_account_msg_center_msg_detail, null);
            holder = new MessageDetailViewHolder(contentView);
        } else {
            holder = (MessageDetailViewHolder) contentView.getTag();
        }

        NetMessageList.MsgDetail detail = messages.get(position);
        holder.setDetail(detail);
        holder.getTimeView().setText(detail.messageTime);

        // Both branches set visibility, margins and text colour, so a recycled row drops the other
        // layout's settings: plain messages show a title at 30dp/15dp margins in grey, merchandise
        // messages show the image and go-shopping view at 10dp/25dp in black.
        if (detail.jumpType != MessageListActivity.JumpType.MER_DETAIL.getType()) {
            holder.getImage().setVisibility(View.GONE);
            holder.getTitleView().setVisibility(View.VISIBLE);
            holder.getGoShoppingView().setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.getContentView().getLayoutParams();
            params.leftMargin = Utils.dip2px(mContext, 30);
            params.topMargin = Utils.dip2px(mContext, 15);
            holder.getTitleView().setText(detail.title);
            holder.getContentView().setTextColor(mContext.getResources().getColor(R.color.rtfn_color_medium_grey));
        } else {
            holder.getImage().setVisibility(View.VISIBLE);
            holder.getTitleView().setVisibility(View.GONE);
            holder.getGoShoppingView().setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.getContentView().getLayoutParams();
            params.leftMargin = Utils.dip2px(mContext, 10);
            params.topMargin = Utils.dip2px(mContext, 25);
            holder.getImage().setImageURI(Uri.parse(detail.goodsPic));
            holder.getContentView().setTextColor(mContext.getResources().getColor(R.color.rtfn_color_black));
        }

        // Delivery messages override the choice above whatever their jump type: image and title
        // shown, go-shopping hidden, while the margins and colour from the branch above stay.
        if (categoryType == CategoryType.DELIVERY) {
            holder.getImage().setVisibility(View.VISIBLE);
            holder.getTitleView().setVisibility(View.VISIBLE);
            holder.getTitleView().setText(detail.title);
            holder.getGoShoppingView().setVisibility(View.GONE);
            holder.getImage().setImageURI(Uri.parse(detail.goodsPic));
            //物流推送特殊处理
            Spanned detailHtml = Html.fromHtml(detail.content != null ? detail.content : "");
            SpannableString detailText = new SpannableString(detailHtml);
            // Links are found in the plain text of the rendered HTML, which has the same
            // characters as detailText, so each URLSpan's offsets can be copied onto detailText
            // unchanged.
            SpannableString linked = linkifyPhoneNumbers(detailHtml.toString());
            for (URLSpan span : linked.getSpans(0, linked.length(), URLSpan.class)) {
                detailText.setSpan(span, linked.getSpanStart(span), linked.getSpanEnd(span),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.getContentView().setText(detailText);
            // Plain TextView touches do not reach ClickableSpans here, so this listener maps the
            // touch to a character offset and clicks the link itself.
            holder.getContentView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    TextView clickedTextView = (TextView) v;
                    CharSequence text = clickedTextView.getText();
                    Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);
                    int action = event.getAction();
                    if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                        int x = (int) event.getX();
                        int y = (int) event.getY();
                        // Subtracting the total padding and adding the scroll offset turns view
                        // coordinates into the text layout's coordinates.
                        x -= clickedTextView.getTotalPaddingLeft();
                        y -= clickedTextView.getTotalPaddingTop();
                        x += clickedTextView.getScrollX();
                        y += clickedTextView.getScrollY();
                        Layout layout = clickedTextView.getLayout();
                        int line = layout.getLineForVertical(y);
                        int off = layout.getOffsetForHorizontal(line, x);
                        // A zero-length range finds the spans that cover the touched character.
                        ClickableSpan[] link = spannable.getSpans(off, off, ClickableSpan.class);
                        // DOWN on a link is consumed too so that the matching UP is delivered
                        // here, and only UP fires the click; touches off links return false and
                        // get the usual handling.
                        if (link.length != 0) {
                            if (action == MotionEvent.ACTION_UP) {
                                link[0].onClick(clickedTextView);
                            }
                            return true;
                        }
                    }
                    return false;
                }
            });

        } else {
            // Other categories render the HTML content as it is, with no phone links added.
            holder.getContentView().setText(Html.fromHtml(detail.content));
        }
        return contentView;
    }

    /**
     * Returns null for null text; otherwise returns the text with a tel: URLSpan over each matched
     * number.
     */
    private SpannableString linkifyPhoneNumbers(String text) {
        if (text == null) {
            return null;
        }
        SpannableString spannable = SpannableString.valueOf(text);
        // The first alternative is anchored at both ends, so it matches only when the whole text
        // is 7 or 8 digits with an optional 3 or 4 digit prefix and dash; the second matches "13"
        // plus nine digits anywhere, e.g. "call 13812345678 now" matches at offsets 5 to 16.
        Matcher m = Pattern.compile("(^(\\d{3,4}-)?\\d{7,8})$|(13[0-9]{9})").matcher(text);
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            String pnumber = m.group(0);
            // A match is linked only when the character after it is not a digit and, if it starts
            // past index 0, the character before it is not a digit either.
            if (pnumber != null && pnumber.length() > 0
                    && (start == 0 || !Character.isDigit(text.charAt(start - 1)))
                    && (end >= text.length() || !Character.isDigit(text
                    .charAt(end)))) {
                // URLSpan opens its URI when clicked, so a tel: URI hands the number to the phone
                // dialer.
                spannable.setSpan(new URLSpan("tel:" + pnumber), start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }


    /**
     * Looks up the row's child views once per inflated row so rebinding a recycled row skips
     * findViewById; detail records the message last bound to the row.
     */
    public class MessageDetailViewHolder {
        private TextView timeView;
        private TextView titleView;
        private SimpleDraweeView image;
        private TextView contentView;
        private TextView goShoppingView;
        private NetMessageList.MsgDetail detail;

        public MessageDetailViewHolder(View view) {
            timeView = (TextView) view.findViewById(R.id.tv_msg_time);
            titleView = (TextView) view.findViewById(R.id.tv_msg_title);
            image = (SimpleDraweeView) view.findViewById(R.id.iv_msg_mer_image);
            contentView = (TextView) view.findViewById(R.id.tv_msg_detail);
            goShoppingView = (TextView) view.findViewById(R.id.tv_mer_msg_go_shopping);
            view.setTag(this);
        }

        public TextView getTimeView() {
            return timeView;
        }

        public TextView getTitleView() {
            return titleView;
        }

        public SimpleDraweeView getImage() {
            return image;
        }

        public TextView getContentView() {
            return contentView;
        }

        public TextView getGoShoppingView() {
            return goShoppingView;
        }

        public NetMessageList.MsgDetail getDetail() {
            return detail;
        }

        public void setDetail(NetMessageList.MsgDetail detail) {
            this.detail = detail;
        }
    }
}
