/*
 * Shows the notices attached to an order as one block of HTML text whose links open an in-app web
 * page. bindView inflates the notice layout once and caches its TextView in a NoticeHolder.
 * bindNotices joins the non-empty notice contents, parses them as HTML, and replaces each parsed
 * URL span with a NoticeLinkSpan plus a color span. The view is hidden when the list is empty or
 * no notice has content.
 */
package com.calmebex.market.order.adapter.orderdetail.item2;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.R;
import com.calmebex.market.common.bean.newbean.Notice;
import com.calmebex.market.html5.activity.AppWebActivity;
import com.calmebex.market.order.adapter.orderdetail.item.NoticeRowData;
import com.calmebex.market.utils.Utils;

import java.util.ArrayList;

public class NoticeRow extends OrderDetailBaseAdapter {

    public NoticeRow(Context context, NoticeRowData item) {
        super(context, item);
    }

    @Override
    public View bindView(View convertView, int position, Context context) {
        NoticeHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.rtfn_view_order_notice, null);
            holder = new NoticeHolder();
            holder.noticeText = (TextView) convertView
                    .findViewById(R.id.tv_notice);
            convertView.setTag(holder);
        } else {
            holder = (NoticeHolder) convertView.getTag();
        }

        // A null model skips binding, leaving a recycled view as it was.
        final NoticeRowData rowData = (NoticeRowData) getModel();
        if (rowData != null) {
            bindNotices(rowData.getNotices(), holder);
        }

        return convertView;
    }

    // 绑定Notice
    private void bindNotices(ArrayList<Notice> notices, NoticeHolder holder) {
        // An empty list, as judged by StringUtils2, hides the view. Otherwise the text is cleared
        // first, so a recycled row never keeps old notices.
        if (!StringUtils2.getInstance().isEmpty(notices)) {
            holder.noticeText.setVisibility(View.VISIBLE);
            holder.noticeText.setText("");

            // Contents are joined with "<br>" and the trailing one is cut off by its four
            // characters. For example, "A", "", "B" gives "A<br>B<br>" and then "A<br>B". Empty
            // contents are skipped, so they add no blank lines.
            String content = "";
            for (Notice notice : notices) {
                if (!Utils.isEmpty(notice.getContent())) {
                    content += notice.getContent() + "<br>";
                }
            }

            if (!Utils.isEmpty(content)) {
                content = content.substring(0, content.length() - 4);
                holder.noticeText.setText(Html.fromHtml(content));
                // Setting the movement method makes links clickable and makes the TextView keep
                // its text as a Spannable, which the instanceof check below relies on.
                holder.noticeText.setMovementMethod(LinkMovementMethod
                        .getInstance());
                CharSequence text = holder.noticeText.getText();
                if (text instanceof Spannable) {
                    int end = text.length();
                    Spannable sp = (Spannable) holder.noticeText.getText();
                    // URL spans are read from the view's text before clearSpans strips every span
                    // from the copy, including any other styling the HTML produced.
                    URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
                    SpannableStringBuilder style = new SpannableStringBuilder(
                            text);
                    style.clearSpans();
                    for (URLSpan url : urls) {
                        // Each link keeps its original range but gets a NoticeLinkSpan for clicks
                        // and a fixed-color span.
                        NoticeLinkSpan noticeSpan = new NoticeLinkSpan(
                                getContext(),
                                url.getURL());
                        style.setSpan(noticeSpan, sp.getSpanStart(url),
                                sp.getSpanEnd(url),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        style.setSpan(
                                new ForegroundColorSpan(getContext()
                                        .getResources().getColor(
                                                R.color.rtfn_color_007aff)),
                                sp.getSpanStart(url),
                                sp.getSpanEnd(url),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    holder.noticeText.setText(style);
                }
                holder.noticeText.setVisibility(View.VISIBLE);
            } else {
                holder.noticeText.setVisibility(View.GONE);
            }

        } else {
            holder.noticeText.setVisibility(View.GONE);
        }
    }

    /**
     * Static, so it holds only the context and URL it is given, not the row adapter.
     */
    private static class NoticeLinkSpan extends ClickableSpan {
        private Context context;
        private String url;

        public NoticeLinkSpan(Context c, String url) {
            context = c;
            this.url = url;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Draws with the paint's link color and drops the underline.
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            // Only values that pass Utils.isUrl open AppWebActivity, with the URL in the "content"
            // extra; any other link does nothing.
            if (Utils.isUrl(url)) {
                Intent i = new Intent(context, AppWebActivity.class);
                i.putExtra("content", url);
                context.startActivity(i);
            }
        }
    }

    /**
     * Caches the single notice TextView in the view tag.
     */
    private class NoticeHolder {
        TextView noticeText;
    }

}
