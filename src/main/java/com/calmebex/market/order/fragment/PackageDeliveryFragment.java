/*
 * Shows the delivery tracking for one package: a header with courier, waybill number, seller,
 * order number and evaluation buttons, and beneath it one list row that stacks every tracking
 * step. Callers set the order with setOrderInfo or setShipInfo, then call show, which asks the
 * hosting PackageDeliveryActivity to load ship details through a callback. The callback stores the
 * result in shipDetails and the isNoProgress and isShipFailed flags, then draws either the details
 * or an error text. onResume draws from those fields on first display, and on later resumes
 * fetches again, while requestSent stops a second request going out before it is reset.
 */
package com.calmebex.market.order.fragment;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsano.lib.core.app.DeviceInfo;
import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.R;
import com.calmebex.market.base.BaseFragment;
import com.calmebex.market.common.bean.NetShipNoticeInfo;
import com.calmebex.market.common.bean.newbean.DeliveryEvaluate;
import com.calmebex.market.common.bean.newbean.ShipDetail;
import com.calmebex.market.common.bean.newbean.ShipDetails;
import com.calmebex.market.common.bean.newbean.ShipDsLink;
import com.calmebex.market.html5.activity.AppWebActivity;
import com.calmebex.market.order.activity.PackageDeliveryActivity;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.pulltorefresh.PullToRefreshAndLoadMoreListView;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

public class PackageDeliveryFragment extends BaseFragment {

    /**
     * Key passed to Utils.createBitmapUtils when the image loader for the evaluation icons is
     * built.
     */
    public static final String FRAGMENT_NAME_KEY = "PackageDeliveryFragmentName";

    /**
     * True until one of showLoading, showError or showShipDetails first runs; after that, onResume
     * fetches fresh data instead of drawing from stored state.
     */
    private boolean needsRefresh = true;

    private String orderId, subOrdersId, waybillNumber;

    private LinearLayout backLayout;

    private TextView noProgressText;

    private ProgressBar progressBar;

    private LinearLayout headerLayout;

    private RelativeLayout deliveryNoLayout;

    private RelativeLayout deliveryCompanyLayout;

    private TextView deliveryCompanyText;

    private TextView deliveryNoText;

    private TextView deliverySellerText;

    private TextView orderNumbersText;

    private LinearLayout evaluateLayout;// 评价

    private LinearLayout praiseLayout;

    private ImageView praiseImage;

    private TextView praiseText;

    private LinearLayout badLayout;

    private ImageView badImage;

    private TextView badText;

    private BitmapUtils bitmapUtils;

    private PullToRefreshAndLoadMoreListView deliveryListView;

    private PackageDeliveryActivity.DeliveryCallback callback;

    private ClipboardManager clipboardManager;

    /**
     * requestSent is set once a request goes out and is cleared only by onResume and
     * pull-to-refresh, so repeated show() calls send one request. The two flags record the outcome
     * of the last request, and while either is set show() sends nothing.
     */
    private boolean requestSent = false, isNoProgress = false, isShipFailed = false;

    private int dsNo;

    /**
     * Last result from the activity; stays non-null even when the result had no progress, since
     * onShipDetailsEmpty stores it too.
     */
    private ShipDetails shipDetails = null;

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_fragment_package_delivery;
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void bindViews(View v) {
        super.bindViews(v);

        backLayout = (LinearLayout) v.findViewById(R.id.backLayout);
        noProgressText = (TextView) v.findViewById(R.id.tvNoDeliveryProgress);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);

        // The header is inflated with no parent and added to the list below, so it scrolls with
        // the tracking steps and is hidden as a whole in loading and error states.
        headerLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
                R.layout.rtfn_layout_package_delivery_header, null);
        deliveryNoLayout = (RelativeLayout) headerLayout.findViewById(R.id.layout_delivery_no);
        deliveryCompanyLayout = (RelativeLayout) headerLayout
                .findViewById(R.id.layout_delivery_company);
        deliveryCompanyText = (TextView) headerLayout.findViewById(R.id.tv_delivery_company);
        deliveryNoText = (TextView) headerLayout.findViewById(R.id.tv_delivery_no);
        deliverySellerText = (TextView) headerLayout.findViewById(R.id.tv_delivery_seller);
        orderNumbersText = (TextView) headerLayout.findViewById(R.id.tv_order_numbers);
        // Long-pressing the order number copies the text on screen to the clipboard and shows a
        // toast; returning false leaves the event unconsumed.
        orderNumbersText.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                // 复制到剪切版
                DeviceInfo.getInstance().copyToClipboard(getActivity(), "simple text",
                                                         orderNumbersText.getText().toString());
                ToastUtils.showShortToastRes(R.string.rtfn_my_order_copy_success);
                return false;
            }
        });
        // Same copy behaviour for the waybill number, copying whatever text showShipDetails last
        // put there.
        deliveryNoText.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                // 复制到剪切版
                DeviceInfo.getInstance().copyToClipboard(getActivity(), "simple text", deliveryNoText.getText().toString());
                ToastUtils.showShortToastRes(R.string.rtfn_my_order_copy_success);
                return false;
            }
        });

        evaluateLayout = (LinearLayout) headerLayout.findViewById(R.id.ll_evaluate);
        praiseLayout = (LinearLayout) headerLayout.findViewById(R.id.ll_praise);
        praiseImage = (ImageView) headerLayout.findViewById(R.id.iv_praise);
        praiseText = (TextView) headerLayout.findViewById(R.id.tv_praise);
        badLayout = (LinearLayout) headerLayout.findViewById(R.id.ll_bad);
        badImage = (ImageView) headerLayout.findViewById(R.id.iv_bad);
        badText = (TextView) headerLayout.findViewById(R.id.tv_bad);

        deliveryListView = (PullToRefreshAndLoadMoreListView) v
                .findViewById(R.id.plv_content_list);
        // The header is added before any adapter is set, which older ListView versions require.
        deliveryListView.getRefreshableView().addHeaderView(headerLayout);

        bitmapUtils = Utils.createBitmapUtils(mContext, FRAGMENT_NAME_KEY);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        // First display after creation: draw from whatever setShipInfo supplied, falling back to
        // the loading state when nothing is known yet.
        if (needsRefresh) {
            if (isNoProgress) {
                showError(getString(R.string.rtfn_package_delivery_no_progress));
            } else if (isShipFailed) {
                showError(getString(R.string.rtfn_package_delivery_get_ship_failed));
            } else if (shipDetails != null) {
                showShipDetails();
            } else {
                showLoading();
            }
        } else {
            // On a later resume the guard is cleared so show(true) sends a fresh request; if
            // either error flag is set, show(true) sends nothing and the error stays on screen.
            requestSent = false;
            show(true);
        }
    }

    /**
     * Replaces the order being tracked and discards any previous result and error flags, so the
     * next show() requests afresh; requestSent is not touched here.
     */
    public void setOrderInfo(String orderId, String subOrdersId, int deliveryStationNo,
            String waybillNumber) {
        this.orderId = orderId;
        this.subOrdersId = subOrdersId;
        this.dsNo = deliveryStationNo;
        this.waybillNumber = waybillNumber;
        shipDetails = null;
        isShipFailed = false;
        isNoProgress = false;
    }

    /**
     * Sets the order from the link, then restores a known result; the flags must be assigned after
     * setOrderInfo because that call clears them.
     */
    public void setShipInfo(boolean isNoProgress, boolean isShipFailed, ShipDetails shipDetails,
            ShipDsLink link) {
        setOrderInfo(link.getOrderId(), link.getSubOrdersId(), link.getDsNo(),
                link.getWaybillNumber());
        this.isNoProgress = isNoProgress;
        this.isShipFailed = isShipFailed;
        this.shipDetails = shipDetails;
    }

    public void show() {
        show(false);
    }

    /**
     * Returns without doing anything unless the host is a PackageDeliveryActivity. A request is
     * sent only when neither error flag is set, no result is held or a refresh is asked for, and
     * no request is pending.
     */
    public void show(boolean isRefresh) {
        PackageDeliveryActivity currAC = null;
        try {
            currAC = (PackageDeliveryActivity) getActivity();
            if (currAC == null) {
                return;
            }
        } catch (ClassCastException e) {
            return;
        }
        // Stops any load-more indicator first, since the list never loads more pages.
        deliveryListView.finishLoadMore(false);
        if (!isNoProgress && !isShipFailed) {
            if (shipDetails == null || isRefresh) {
                // 请求物流进度
                if (!requestSent) {
                    currAC.requestShipDetails(orderId, subOrdersId, dsNo, waybillNumber, new PackageDeliveryActivity.DeliveryCallback() {

                        @Override
                        public void onShipDetailsLoaded(ShipDetails shipDetails) {
                            // Success clears both flags so onResume and show() treat the stored
                            // result as valid.
                            isNoProgress = false;
                            isShipFailed = false;
                            PackageDeliveryFragment.this.shipDetails = shipDetails;
                            showShipDetails();
                        }

                        @Override
                        public void onLoadFailed(String message) {
                            isNoProgress = false;
                            isShipFailed = true;
                            shipDetails = null;
                            // getString needs an attached fragment, so a result arriving after
                            // detach only updates state; showShipDetails makes the same check
                            // itself.
                            if (getActivity() == null)
                                return;
                            showError(getString(R.string.rtfn_package_delivery_get_ship_failed));
                        }

                        @Override
                        public void onShipDetailsEmpty(ShipDetails shipDetails) {
                            // An empty result still stores the details object, but the no-progress
                            // flag makes onResume show the error text instead of the list.
                            isNoProgress = true;
                            isShipFailed = false;
                            PackageDeliveryFragment.this.shipDetails = shipDetails;
                            if (getActivity() == null)
                                return;
                            showError(getString(R.string.rtfn_package_delivery_no_progress));
                        }
                    });
                    // Set straight after the call, so a second show() before any reset sends no
                    // duplicate request.
                    requestSent = true;
                }
            }
        }
    }

    /**
     * Keeps the back layout visible with the spinner while the header is hidden; clearing
     * needsRefresh makes the next onResume request data.
     */
    private void showLoading() {
        needsRefresh = false;
        progressBar.setVisibility(View.VISIBLE);
        headerLayout.setVisibility(View.GONE);
        backLayout.setVisibility(View.VISIBLE);
        noProgressText.setVisibility(View.INVISIBLE);
    }

    /**
     * Also ends the list's pull-to-refresh so its indicator does not keep spinning after a failed
     * refresh.
     */
    private void showError(String tip) {
        needsRefresh = false;
        progressBar.setVisibility(View.INVISIBLE);
        headerLayout.setVisibility(View.GONE);
        backLayout.setVisibility(View.VISIBLE);
        noProgressText.setVisibility(View.VISIBLE);
        noProgressText.setText(tip);
        deliveryListView.onRefreshComplete();
    }

    /**
     * Draws the stored shipDetails, which must be non-null here and have at least one ship link,
     * since the first link supplies the order number.
     */
    private void showShipDetails() {
        if (getActivity() == null)
            return;
        needsRefresh = false;
        headerLayout.setVisibility(View.VISIBLE);
        backLayout.setVisibility(View.GONE);
        noProgressText.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);

        // A new adapter is built on every draw, so pull-to-refresh replaces the whole list of
        // steps.
        deliveryListView.setAdapter(new DeliveryAdapter(getActivity(), shipDetails));
        deliveryListView
                .setOnRefreshAndOnLoadMoreListener(new PullToRefreshAndLoadMoreListView.LoadMoreListener() {
                    @Override
                    public void onRefresh(PullToRefreshAndLoadMoreListView listView) {
                        // Pull-to-refresh clears the request guard and forces a new request even
                        // when a result is already held.
                        requestSent = false;
                        show(true);
                    }

                    @Override
                    public void onLoadMore(PullToRefreshAndLoadMoreListView listView) {

                    }
                });
        deliveryListView.onRefreshComplete();
        deliveryListView.setHeadTime("");

        final String expInfoName = shipDetails.getExpInfoName();
        final String expInfoNo = shipDetails.getExpInfoNo();
        String vondorName = shipDetails.getVondorName();
        // This local orderId comes from the first ship link and hides the field of the same name,
        // so the header shows the id from the result.
        String orderId = shipDetails.getShipDsLink().get(0).getOrderId();
        final DeliveryEvaluate evaluate = shipDetails.getEvaluate();
        // Courier name and waybill rows are hidden when empty or null; the text is also cleared so
        // long-press copy cannot pick up a stale value.
        if (expInfoName != null && expInfoName.length() > 0) {
            deliveryCompanyLayout.setVisibility(View.VISIBLE);
            deliveryCompanyText.setText(expInfoName);
        } else {// 配送公司为空
            deliveryCompanyLayout.setVisibility(View.GONE);
            deliveryCompanyText.setText("");
        }
        if (expInfoNo != null && expInfoNo.length() > 0) {
            deliveryNoLayout.setVisibility(View.VISIBLE);
            deliveryNoText.setText(expInfoNo);
        } else {// 运单号为空
            deliveryNoLayout.setVisibility(View.GONE);
            deliveryNoText.setText("");
        }
        if (vondorName != null && vondorName.length() > 0) {
            deliverySellerText.setText(vondorName);
        } else {// 商家为空
            deliverySellerText.setText("");
        }
        if (orderId != null && orderId.length() > 0) {
            orderNumbersText.setText(orderId);
        } else {// 订单号为空
            orderNumbersText.setText("");
        }

        // The evaluation area appears only when there is an evaluation with praise text; the
        // status then decides which of the two buttons show.
        if (evaluate != null && evaluate.getCommentPraiseContent() != null) {
            evaluateLayout.setVisibility(View.VISIBLE);
            // Not yet commented: both praise and bad buttons are offered. For any status outside
            // the three checked, the area is visible and the buttons keep whatever visibility they
            // had before.
            if (DeliveryEvaluate.CommentStatus.NOT_COMMENTED.getStatus() == evaluate
                    .getCommentStatus()) {

                praiseLayout.setVisibility(View.VISIBLE);
                // Icon, text, color and click target are set only when all four praise fields are
                // present; otherwise the button is visible but keeps its previous or
                // layout-default content.
                if (evaluate.getCommentPraisePic() != null
                        && evaluate.getCommentPraiseContent() != null
                        && evaluate.getCommentPraiseContentColor() != null
                        && evaluate.getCommentPraiseUrl() != null) {
                    bitmapUtils.display(praiseImage, evaluate
                            .getCommentPraisePic());
                    praiseText.setText(evaluate.getCommentPraiseContent());
                    // Color.parseColor throws IllegalArgumentException when the string is not a
                    // form it accepts, such as "#RRGGBB".
                    praiseText
                            .setTextColor(Color.parseColor(evaluate
                                    .getCommentPraiseContentColor()));
                    praiseLayout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            AppWebActivity.launch(mContext, evaluate
                                    .getCommentPraiseUrl());
                        }
                    });
                }

                // The bad button follows the same all-four-fields rule as the praise button.
                badLayout.setVisibility(View.VISIBLE);
                if (evaluate.getCommentBadPic() != null
                        && evaluate.getCommentBadContent() != null
                        && evaluate.getCommentBadContentColor() != null
                        && evaluate.getCommentBadUrl() != null) {
                    bitmapUtils.display(badImage, evaluate
                            .getCommentBadPic());
                    badText.setText(evaluate.getCommentBadContent());
                    badText.setTextColor(Color.parseColor(evaluate
                            .getCommentBadContentColor()));
                    badLayout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            AppWebActivity.launch(mContext, evaluate
                                    .getCommentBadUrl());
                        }
                    });
                }
            } else if (DeliveryEvaluate.CommentStatus.PRAISE.getStatus() == evaluate
                    .getCommentStatus()) {

                // Already praised: only the praise button remains, filled from the same four
                // fields.
                praiseLayout.setVisibility(View.VISIBLE);
                badLayout.setVisibility(View.GONE);

                if (evaluate.getCommentPraisePic() != null
                        && evaluate.getCommentPraiseContent() != null
                        && evaluate.getCommentPraiseContentColor() != null
                        && evaluate.getCommentPraiseUrl() != null) {
                    bitmapUtils.display(praiseImage, evaluate
                            .getCommentPraisePic());
                    praiseText.setText(evaluate.getCommentPraiseContent());
                    praiseText
                            .setTextColor(Color.parseColor(evaluate
                                    .getCommentPraiseContentColor()));
                    praiseLayout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            AppWebActivity.launch(mContext, evaluate
                                    .getCommentPraiseUrl());
                        }
                    });
                }

            } else if (DeliveryEvaluate.CommentStatus.BAD.getStatus() == evaluate
                    .getCommentStatus()) {
                // Already rated bad: only the bad button remains.
                praiseLayout.setVisibility(View.GONE);
                badLayout.setVisibility(View.VISIBLE);
                if (evaluate.getCommentBadPic() != null
                        && evaluate.getCommentBadContent() != null
                        && evaluate.getCommentBadContentColor() != null
                        && evaluate.getCommentBadUrl() != null) {
                    bitmapUtils.display(badImage, evaluate
                            .getCommentBadPic());
                    badText.setText(evaluate.getCommentBadContent());
                    badText.setTextColor(Color.parseColor(evaluate
                            .getCommentBadContentColor()));
                    badLayout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            AppWebActivity.launch(mContext, evaluate
                                    .getCommentBadUrl());
                        }
                    });
                }
            }
        } else {
            evaluateLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // Releases the image loader made in bindViews before the base class tears down.
        Utils.releaseBitmapUtils(bitmapUtils);
        super.onDestroy();
    }

    /**
     * Adapter with exactly one row that holds every tracking step as a child view, newest first,
     * so the steps scroll as one block under the header.
     */
    private class DeliveryAdapter extends BaseAdapter {

        private Context mContext;

        private ShipDetails shipDetails;

        private LayoutInflater inflater;

        public DeliveryAdapter(Context context, ShipDetails shipDetails) {
            this.mContext = context;
            this.shipDetails = shipDetails;
            // The step inflater comes from the activity, so the fragment must be attached when the
            // adapter is built.
            inflater = (LayoutInflater) getActivity().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Object getItem(int position) {
            // Every position maps to the whole ShipDetails, and the id is fixed at 1, matching the
            // single row.
            return this.shipDetails;
        }

        @Override
        public long getItemId(int position) {
            return 1;
        }

        @SuppressLint("ResourceAsColor")
        @SuppressWarnings("deprecation")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            if (convertView == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.rtfn_delivery_item_content,
                                                             null);
            } else {
                view = convertView;
            }
            LinearLayout container = (LinearLayout) view;
            // A recycled row still holds the steps from its last bind, so they are removed before
            // the current list is added.
            container.removeAllViews();
            // 使用适配器创建时传入的物流信息
            ArrayList<ShipDetail> shipList = shipDetails.getShipList();
            for (int i = 0; i < shipList.size(); i++) {
                // Inflating with the container as parent but not attaching gives the step the
                // container's layout params; it is added at the end of the loop.
                LinearLayout item = (LinearLayout) inflater.inflate(R.layout.rtfn_delivery_item,
                                                                    container, false);
                TextView dateView = (TextView) item.findViewById(R.id.date);
                dateView.setText(shipList.get(i).getShipTime());
                // Index 0 is the newest step, drawn in the highlight color with its own icon and
                // no connector above it.
                if (i == 0) {
                    dateView.setTextColor(getResources().getColor(R.color.rtfn_blue_66));
                }
                TextView descView = (TextView) item.findViewById(R.id.desc);
                String shipDesc = shipList.get(i).getShipDesc();
                String shipSite = shipList.get(i).getShipSite();
                final NetShipNoticeInfo notice = shipDetails.getNotice();
                // The notice is placed only in the first step and only when its content is
                // non-empty; urlName must be non-null here because its length is taken below.
                if (i == 0 && notice != null && !StringUtils2.getInstance().isEmpty(notice.content)) {
                    String content = notice.content;
                    String urlName = notice.urlName;
                    // With shipDesc "Arrived", content "Delay" and urlName "Info" the text is
                    // "Arrived【DelayInfo】" followed by shipSite with no gap between them.
                    String text = shipDesc + "【" + content + urlName + "】";
                    text += shipSite;
                    SpannableString shipSpan = new SpannableString(text);
                    // The 16dp size covers everything up to and including "】": in the example,
                    // characters 0 to 18, leaving shipSite at the default size.
                    shipSpan.setSpan(new AbsoluteSizeSpan(16, true), 0, (shipDesc + "【" + content + urlName + "】")
                            .length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ClickableSpan clickableSpan = new ClickableSpan() {

                        @Override
                        public void onClick(View widget) {
                            // The click opens the web activity only when Utils.isUrl accepts
                            // notice.url, which is passed under the "content" extra.
                            if (Utils.isUrl(notice.url)) {
                                Intent intent = new Intent(getActivity(), AppWebActivity.class);
                                intent.putExtra("content", notice.url);
                                getActivity().startActivity(intent);
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            // Runs after the super call so the main blue replaces the default link
                            // color while any underline it sets stays.
                            ds.setColor(getResources().getColor(R.color.rtfn_blue_main));
                        }
                    };
                    // The clickable range covers urlName alone: in the example it starts after
                    // "Arrived【Delay" at 13 and ends at 17.
                    shipSpan.setSpan(clickableSpan, (shipDesc + "【" + content).length(),
                                     (shipDesc + "【" + content).length()
                                             + urlName.length(),
                                     Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    descView.setText(shipSpan);
                    // Spans receive clicks only with LinkMovementMethod installed on the TextView.
                    descView.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    // Steps without a notice separate description and site with four spaces and
                    // enlarge only the description.
                    String shipVal = shipDesc + "    " + shipSite;
                    SpannableString shipSpan = new SpannableString(shipVal);
                    shipSpan.setSpan(new AbsoluteSizeSpan(16, true), 0, (shipDesc).length(),
                                     Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    descView.setText(shipSpan);
                }
                if (i == 0) {
                    descView.setTextColor(getResources().getColor(R.color.rtfn_blue_66));
                }
                if (i == 0) {
                    ((ImageView) item.findViewById(R.id.ship_center))
                            .setImageResource(R.drawable.rtfn_icon_wl2);
                    item.findViewById(R.id.ship_top).setVisibility(View.INVISIBLE);
                }
                // The last step hides its lower connector; with a single step both the top and
                // bottom connectors are hidden.
                if (i == shipList.size() - 1) {
                    item.findViewById(R.id.ship_bottom).setVisibility(View.INVISIBLE);
                }
                container.addView(item);
            }
            return view;
        }

    }
}
