/*
 * Binds the top row of the order-success list from one OrderAdminInfo. It shows a submitted or
 * paid heading and picture, the ID-card upload prompt, the consignee address, the amount paid, an
 * optional notice image, an HTML notice in a WebView and the payment method. Views are looked up
 * and click handlers attached only when the layout is inflated; every later bind only sets text,
 * images and visibility. Taps and links are passed to the OrderSuccessListener, and the two
 * buttons also send a track event whose page id depends on the page type.
 */
package com.calmebex.market.order.adapter.ordersuccess.row;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.R;
import com.calmebex.market.order.adapter.ordersuccess.OrderSuccessAdapter;
import com.calmebex.market.order.bean.Consignee;
import com.calmebex.market.order.bean.OrderAdminInfo;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.Utils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

public class OrderSuccessHeaderRow extends BaseOrderSuccessRow {
    /**
     * Page type: 1 selects the submit-success heading, 2 the pay-success heading, and both choose
     * the page id for button tracking.
     */
    private int mType;
    private OrderAdminInfo orderInfo;
    private BitmapUtils imageLoader;
    private OrderSuccessAdapter.OrderSuccessListener listener;
    /**
     * When true, the paid heading and delivery message are used whatever mType is.
     */
    private boolean isPaid;

    private static final int MODE_FIRST = 0;
    private static final int MODE_SECOND = 1;
    private static final int MODE_THIRD = 2;

    /**
     * Used by the notice WebView. Returning true from shouldOverrideUrlLoading stops the WebView
     * from opening a tapped link itself and hands the URL to the listener instead. Load errors
     * only show a short toast.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (listener != null) {
                listener.onWarningLinkClick(url);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            ToastUtils.showShortToast("Error: " + description);
        }
    };

    public OrderSuccessHeaderRow(Context context, int type, OrderAdminInfo orderInfo, BitmapUtils imageLoader, boolean isPaid, OrderSuccessAdapter.OrderSuccessListener listener) {
        super(context);
        this.mType = type;
        this.orderInfo = orderInfo;
        this.imageLoader = imageLoader;
        this.listener = listener;
        this.isPaid = isPaid;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            // The cast requires the row's context to be an Activity; any other Context throws
            // ClassCastException when the first view is created.
            convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.rtfn_layout_order_success_header, parent, false);
            holder = new HeaderViewHolder();
            holder.headerTitle = (TextView) convertView.findViewById(R.id.tv_head_title);
            holder.headerImage = (ImageView) convertView.findViewById(R.id.img_header);
            holder.packageInfo = (TextView) convertView.findViewById(R.id.tv_package_info);
            holder.uploadLayout = (LinearLayout) convertView.findViewById(R.id.ll_upload);
            holder.uploadTip = (TextView) convertView.findViewById(R.id.tv_upload_tip);
            holder.warningWebView = (WebView) convertView.findViewById(R.id.tv_warning_info);
            // The WebView settings and client are applied only at inflation, so a recycled view
            // keeps the client of the row that inflated it, along with that row's listener.
            holder.warningWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
            WebSettings settings = holder.warningWebView.getSettings();
            settings.setDefaultFontSize(14);
            settings.setBuiltInZoomControls(false);
            settings.setJavaScriptEnabled(false);
            holder.warningWebView.setWebViewClient(webViewClient);
            holder.customImage = (ImageView) convertView.findViewById(R.id.iv_custom);
            holder.priceLayout = (LinearLayout) convertView.findViewById(R.id.layout_order_price);
            holder.priceText = (TextView) convertView.findViewById(R.id.text_order_price);
            holder.addressLayout = (LinearLayout) convertView.findViewById(R.id.order_detail_address_layout);
            holder.phoneText = (TextView) convertView.findViewById(R.id.tv_order_phone);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_order_name);
            holder.addressText = (TextView) convertView.findViewById(R.id.tv_order_adr);
            holder.payTypeText = (TextView) convertView.findViewById(R.id.text_pay_type);

            holder.goHomeButton = (Button) convertView.findViewById(R.id.btn_go_home);
            // Both button handlers are created only here, so they read mType and listener from the
            // row that inflated the view, not from a row that later rebinds it.
            holder.goHomeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is called before tracking, so navigation happens even if
                    // tracking fails.
                    if (listener != null) {
                        listener.onGoHomeClick();
                    }

                    //首页订单确认页添加button埋点
                    try {
                        // Types 1 and 2 send the same column under different page ids, and other
                        // types send nothing. Any exception from tracking is swallowed so it
                        // cannot escape the click.
                        if (mType == 1) {
                            Track track = new Track(1);
                            track.setPage_id("29").
                                    setPage_col("5079").setTrack_type("2");
                            TrackUtils.onTrack(track);
                        } else if (mType == 2) {
                            Track track = new Track(1);
                            track.setPage_id("126").
                                    setPage_col("5079").setTrack_type("2");
                            TrackUtils.onTrack(track);
                        }
                    } catch (Exception e) {
                        //doNothing
                    }
                }
            });
            holder.goOrderButton = (Button) convertView.findViewById(R.id.btn_go_order);
            holder.goOrderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onGoOrderClick();
                    }

                    //订单列表页添加button埋点
                    try {
                        // Same scheme as the home button, with its own column for the order-list
                        // button.
                        if (mType == 1) {
                            Track track = new Track(1);
                            track.setPage_id("29").
                                    setPage_col("5080").setTrack_type("2");
                            TrackUtils.onTrack(track);
                        } else if (mType == 2) {
                            Track track = new Track(1);
                            track.setPage_id("126").
                                    setPage_col("5080").setTrack_type("2");
                            TrackUtils.onTrack(track);
                        }
                    } catch (Exception e) {
                        //doNothing
                    }
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        // The paid flag is checked first. A paid order shows the pay-success heading and the
        // delivery message (empty when orderInfo is null) on either page type. An unpaid order
        // whose type is neither 1 nor 2 keeps the heading and image already in the view.
        if (isPaid) {
            holder.headerTitle.setText(R.string.rtfn_order_success_head_pay_success);
            holder.packageInfo.setText(orderInfo != null ? orderInfo.deliver_msg : "");
            holder.headerImage.setImageResource(R.drawable.rtfn_success_pay_paper);
        } else if (mType == 1) {
            holder.headerTitle.setText(R.string.rtfn_order_success_head_submit_success);
            holder.packageInfo.setText(R.string.rtfn_order_success_tip);
            holder.headerImage.setImageResource(R.drawable.rtfn_success_submit_box);
        } else if (mType == 2) {
            holder.headerTitle.setText(R.string.rtfn_order_success_head_pay_success);
            holder.packageInfo.setText(R.string.rtfn_order_success_tip);
            holder.headerImage.setImageResource(R.drawable.rtfn_success_pay_paper);
        }

        // With no orderInfo everything below is skipped, and those views keep their layout or
        // recycled contents.
        if (orderInfo != null) {
            // A zero flag hides the upload prompt and removes its click handler; any other value
            // shows it.
            if (orderInfo.getNeed_upload_idcard() == 0) {
                holder.uploadLayout.setVisibility(View.GONE);
                holder.uploadLayout.setOnClickListener(null);
            } else {
                holder.uploadLayout.setVisibility(View.VISIBLE);
                // An empty message leaves the tip as it was, which is the layout default or the
                // text from the last bind.
                if (!Utils.isEmpty(orderInfo.getiDCardUploadMsg())) {
                    holder.uploadTip.setText(orderInfo.getiDCardUploadMsg());
                }
                holder.uploadLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onUploadIdCardClick(orderInfo.getOrderId());
                        }
                    }
                });
            }

            // 加载地址信息
            Consignee consignee = orderInfo.getConsignee();
            // The address block is shown only for a consignee with a non-empty name; otherwise it
            // is hidden.
            if (consignee != null && !Utils.isEmpty(consignee.getName())) {
                // Parts are joined with no separator and null parts become empty, so province "A",
                // a null city and addr "B" give "AB".
                String address = StringUtils2.getInstance().nullToEmpty(consignee.getProvince()) + StringUtils2.getInstance().nullToEmpty(consignee.getCity())
                        + StringUtils2.getInstance().nullToEmpty(consignee.getArea()) + StringUtils2.getInstance().nullToEmpty(consignee.getTown()) + StringUtils2.getInstance().nullToEmpty(consignee.getAddr());
                holder.addressText.setText(address);
                holder.nameText.setText(StringUtils2.getInstance().nullToEmpty(consignee.getName()));
                // With a second number, the masked number is followed by three spaces and that
                // number. Without one, only the masked number is shown, or an empty string if that
                // is null.
                if (!Utils.isEmpty(consignee.getTelete()))
                {
                    StringBuilder builder = new StringBuilder();
                    builder.append(StringUtils2.getInstance().nullToEmpty(consignee.getMask_telphone())).append("   ").append(consignee.getTelete());
                    holder.phoneText.setText(builder);
                }
                else
                {
                    holder.phoneText.setText(StringUtils2.getInstance().nullToEmpty(consignee.getMask_telphone()));
                }
                holder.addressLayout.setVisibility(View.VISIBLE);
            } else {
                holder.addressLayout.setVisibility(View.GONE);
            }

            // An empty total hides the price row and clears its text, so a recycled view never
            // keeps an old amount.
            String amount = orderInfo.getTotal_pay();
            if (Utils.isEmpty(amount)) {
                holder.priceLayout.setVisibility(View.GONE);
                holder.priceText.setText("");
            } else {
                // The currency symbol from resources is put before the amount, and the result
                // fills a format string that is parsed as HTML, so markup in that resource is
                // rendered.
                String priceStr = mContext.getString(R.string.rtfn_rmb) + amount;
                holder.priceLayout.setVisibility(View.VISIBLE);
                holder.priceText.setText(Html.fromHtml(String.format(mContext.getString(R.string.rtfn_order_success_label_price), priceStr)));
            }

            // The image view is made visible before loading starts, and the callback hides it
            // again if the load fails. With no image loader it stays visible but nothing is loaded
            // into it.
            if (Utils.isEmpty(orderInfo.getNotice_msg_image())) {
                holder.customImage.setVisibility(View.GONE);
            } else {
                holder.customImage.setVisibility(View.VISIBLE);
                if (imageLoader != null) {
                    imageLoader.display(holder.customImage, orderInfo.getNotice_msg_image(), new BitmapLoadCallBack<ImageView>() {
                        @Override
                        public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                            container.setVisibility(View.VISIBLE);
                            container.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
                            container.setVisibility(View.GONE);
                        }
                    });
                }

                // Without a link the view is made non-clickable, which also keeps a listener set
                // on an earlier bind from firing. onNoticeImageClick receives no arguments.
                if (StringUtils.isEmpty(orderInfo.getNotice_msg_image_link())) {
                    holder.customImage.setClickable(false);
                } else {
                    holder.customImage.setClickable(true);
                    holder.customImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onNoticeImageClick();
                            }
                        }
                    });
                }
            }

            if (Utils.isEmpty(orderInfo.getNotice_msg())) {
                holder.warningWebView.setVisibility(View.GONE);
            } else {
                // The notice is loaded as HTML with an empty base URL after its full-width
                // characters are turned into half-width ones; taps on its links go to
                // webViewClient.
                holder.warningWebView.setVisibility(View.VISIBLE);
                // 这里做网页加载字符替换
                holder.warningWebView.loadDataWithBaseURL("", StringUtils.fullWidthToHalfWidth(orderInfo.getNotice_msg()), "text/html", "UTF-8", "");
            }

            // With no payment name the line is cleared rather than left with an old value.
            String payType = orderInfo.getPay_name();
            holder.payTypeText.setText(Utils.isEmpty(payType) ? "" : String.format(mContext.getString(R.string.rtfn_order_success_label_pay_type), orderInfo.getPay_name()));
        }
        return convertView;
    }

    @Override
    public int getItemType() {
        // SUCCESS_INFO has value 1.
        return Type.SUCCESS_INFO.getValue();
    }

    /**
     * Views found once at inflation and stored in the view tag, so rebinding a recycled view needs
     * no further lookups.
     */
    private class HeaderViewHolder {
        private TextView headerTitle;
        private ImageView headerImage;
        private TextView packageInfo;
        private LinearLayout uploadLayout;
        private TextView uploadTip;
        private WebView warningWebView;
        private ImageView customImage;
        private LinearLayout extraLayout;
        private LinearLayout priceLayout;
        private TextView priceText;
        private TextView payTypeText;
        private Button goHomeButton;
        private Button goOrderButton;
        //订单地址信息
        public LinearLayout addressLayout;
        public TextView phoneText;
        public TextView nameText;
        public TextView addressText;
    }
}
