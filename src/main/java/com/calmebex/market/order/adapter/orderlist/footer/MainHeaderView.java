/*
 * Binds the order list's header row. It joins the order notices into one HTML text and restyles
 * its links so that taps open AppWebActivity. It also shows or hides a divider depending on
 * whether a notice is visible and whether the row is last. bindView reuses the inflated view
 * through a NoticeHolder tag, calls bindNotice and then updateVisibility. The close button hides
 * the notice for the rest of this row object's life, and the layout's search box is hidden
 * whenever a model is present.
 */
package com.calmebex.market.order.adapter.orderlist.footer;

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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.common.bean.newbean.Notice;
import com.calmebex.market.common.bean.newbean.OrderList;
import com.calmebex.market.html5.activity.AppWebActivity;
import com.calmebex.market.order.adapter.orderlist.item.MainHeaderData;
import com.calmebex.market.utils.Utils;
import com.lidroid.xutils.BitmapUtils;

public class MainHeaderView extends BaseOrderAdapter {

  public MainHeaderView(Context context, BitmapUtils requestHelper, MainHeaderData model){
    super(context, requestHelper, model);
  }

  /**
   * True while the notice block is visible. updateVisibility reads it, so the divider and a shown
   * notice never appear together after a bind or close.
   */
  private boolean noticeShown;

  /**
   * Set by the close button and never reset here, so later binds of this same row object skip
   * bindNotice and keep the notice hidden even on a recycled view.
   */
  private boolean noticeDismissed;

  @Override
  public View bindView(View view, int position, Context context) {
    final NoticeHolder holder;
    // A view is inflated only when the list passes none; otherwise the holder in its tag is
    // reused, so every visibility must be set on each bind, since a recycled view keeps the last
    // row's state.
    if (view == null) {
      holder = new NoticeHolder();
      view = LayoutInflater.from(context).inflate(R.layout.rtfn_ly_cheat_proof_tips, null);
      holder.noticeText = (TextView) view.findViewById(R.id.tv_notices);
      holder.searchLayout = (LinearLayout) view.findViewById(R.id.v_search);
      holder.searchInput = (EditText) view.findViewById(R.id.et_search);
      holder.clearButton = (ImageView) view.findViewById(R.id.img_clear);
      holder.closeButton = (ImageView) view.findViewById(R.id.iv_close);
      view.setTag(holder);
    } else {
      holder = (NoticeHolder) view.getTag();
    }

    MainHeaderData data = (MainHeaderData) getModel();
    if (data != null) {
      OrderList orderList = data.getOrderList();
      if (orderList != null && !noticeDismissed) {
        bindNotice(orderList, holder);
      } else {
        holder.noticeText.setVisibility(View.GONE);
        ((View) holder.noticeText.getParent()).setVisibility(View.GONE);
        noticeShown = false;
      }

      // 显示或隐藏分割线
      updateVisibility(((LinearLayout) holder.noticeText.getParent().getParent()).getChildAt((((LinearLayout)holder.noticeText.getParent().getParent()).getChildCount() - 1)), data.isLast());

      // 关闭按钮监听
      final NoticeHolder finalHolder = holder;
      // Final copies let the click listener hide the notice and recompute the divider, taken as
      // the last child of the notice's grandparent layout, the same view the bind step updates.
      final MainHeaderData finalData = data;
      holder.closeButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // noticeShown must be cleared before updateVisibility runs because it reads that flag;
          // for a last row this makes the divider appear once the notice is closed.
          finalHolder.noticeText.setVisibility(View.GONE);
          ((View) finalHolder.noticeText.getParent()).setVisibility(View.GONE);
          noticeShown = false;
          noticeDismissed = true;
          updateVisibility(((LinearLayout) finalHolder.noticeText.getParent().getParent()).getChildAt((((LinearLayout)finalHolder.noticeText.getParent().getParent()).getChildCount() - 1)), finalData.isLast());
        }
      });

      // 隐藏搜索框
      holder.searchLayout.setVisibility(View.GONE);
      holder.searchInput.setVisibility(View.GONE);
      holder.searchInput.setOnEditorActionListener(null);

    }

    return view;
  }

  private void bindNotice(OrderList orderList, NoticeHolder holder) {
    if (orderList != null && !Utils.isEmpty(orderList.getOrderNotice())) {
      holder.noticeText.setVisibility(View.VISIBLE);
      ((View) holder.noticeText.getParent()).setVisibility(View.VISIBLE);

      holder.noticeText.setText("");
      String copy = "";
      for (Notice notice : orderList.getOrderNotice()) {
        if (!Utils.isEmpty(notice.getContent())) {
          copy += notice.getContent() + "<br>";
        }
      }
      if (!Utils.isEmpty(copy)) {
        // Strips exactly one trailing four-character <br>, so contents A, empty and B build
        // A<br>B<br> and end as A<br>B; copy is non-empty only if some notice had content.
        copy = copy.substring(0, copy.length() - 4);
        holder.noticeText.setText(Html.fromHtml(copy));
        holder.noticeText.setMovementMethod(LinkMovementMethod.getInstance());

        //修改url样式
        CharSequence text = holder.noticeText.getText();
        if (text instanceof Spannable) {
          int end = text.length();
          Spannable sp = (Spannable) holder.noticeText.getText();
          URLSpan[] urlSpans = sp.getSpans(0, end, URLSpan.class);
          SpannableStringBuilder styles = new SpannableStringBuilder(text);
          // clearSpans removes every span from the copy, so the default URLSpan behaviour and any
          // other styling from Html.fromHtml are dropped. Link ranges are read from sp because the
          // cleared copy can no longer report them.
          styles.clearSpans();
          for (URLSpan urlSpan : urlSpans) {
            styles.setSpan(new OpenUrlSpan(getContext(), urlSpan.getURL()), sp.getSpanStart(urlSpan), sp.getSpanEnd(urlSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            styles.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.rtfn_color_007aff)), sp.getSpanStart(urlSpan), sp.getSpanEnd(urlSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
          }
          holder.noticeText.setText(styles);
        }

        holder.noticeText.setVisibility(View.VISIBLE);
        ((View) holder.noticeText.getParent()).setVisibility(View.VISIBLE);
        noticeShown = true;
      } else {
        holder.noticeText.setVisibility(View.GONE);
        ((View) holder.noticeText.getParent()).setVisibility(View.GONE);
        noticeShown = false;
      }
    } else {
      holder.noticeText.setVisibility(View.GONE);
      ((View) holder.noticeText.getParent()).setVisibility(View.GONE);
      noticeShown = false;
    }
  }

  /**
   * The divider is visible only when the row is last and no notice is shown. Last with no notice
   * gives VISIBLE, last with a notice gives GONE, and a non-last row always gives GONE.
   */
  private void updateVisibility(View view, boolean isLast) {
    if (isLast) {
      if (!noticeShown) {
        view.setVisibility(View.VISIBLE);
      } else {
        view.setVisibility(View.GONE);
      }
    } else {
      view.setVisibility(View.GONE);
    }
  }

  protected class NoticeHolder {
    private TextView noticeText;
    private LinearLayout searchLayout;
    private EditText searchInput;
    private ImageView clearButton;
    private ImageView closeButton;
  }

  private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
      if(actionId == EditorInfo.IME_ACTION_SEARCH){
        v.clearFocus();
        String keyWord = v.getText().toString();
        if (getModel() != null && getModel().getListener() != null) {
          getModel().getListener().onShowErrorHint(keyWord);
        }
        return true;
      }
      return false;
    }
  };

  /**
   * Link span drawn in the paint's link colour without underline. On tap it opens AppWebActivity
   * with the link as the content extra, but only if Utils.isUrl accepts it; other links do
   * nothing.
   */
  private static class OpenUrlSpan extends ClickableSpan {

    private Context context;
    private String url;

    public OpenUrlSpan(Context context, String url) {
      this.context = context;
      this.url = url;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
      ds.setColor(ds.linkColor);
      ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
      if (Utils.isUrl(url)) {
        Intent intent = new Intent(context, AppWebActivity.class);
        intent.putExtra("content", url);
        context.startActivity(intent);
      }
    }
  }
}
