/*
 * Shows a paged, pull-to-refresh list of grouped order goods that can still take a comment. A row
 * leaves the list when another screen broadcasts that its comment has succeeded. init sends one
 * list query built from pageNumber, from, subOrdersId, ogSeq and isFast. onSuccess stores the
 * total count, passes it to the host activity, and hands the groups to showComments, which builds
 * or reuses the adapter and advances the page. A success broadcast goes through mHandler to
 * handleResult. handleResult removes the matching goods, lowers the count, asks
 * CommentedListFragment to refresh, and shows the empty view once nothing is left.
 */
package com.calmebex.market.account.comment.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsano.lib.core.app.ResourceUtils;
import com.torsano.lib.core.app.StringUtils2;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiveIble;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.calmebex.market.R;
import com.calmebex.market.account.comment.activity.MeCommentListActivity;
import com.calmebex.market.account.comment.adapter.comment.CommentListAdapter;
import com.calmebex.market.account.comment.bean.NetMeCommentList;
import com.calmebex.market.account.comment.request.CommentListRequest;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.BaseFragment;
import com.calmebex.market.common.category.LoadingController;
import com.calmebex.market.common.request.ApiRequestManager;
import com.calmebex.market.common.secKill.activity.SeckillActivity;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.pulltorefresh.PullToRefreshAndLoadMoreListView;
import com.lidroid.xutils.BitmapUtils;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

public class MeCommentListFragment extends BaseFragment implements View.OnClickListener, ExNetIble, ExReceiveIble, PullToRefreshAndLoadMoreListView.LoadMoreListener {

    /**
     * These keys differ from CommentedListFragment's ("sub_ordersId" against "subOrdersId"), so
     * argument bundles cannot be shared between the two.
     */
    public static final String ARG_FROM       = "from";
    public static final String ARG_SUB_ORDERS_ID      = "sub_ordersId";
    public static final String ARG_OG_SEQ ="og_seq";
    public static final String ARG_FAST ="fast";
    private boolean isFast;
	private static final int MSG_COMMENT_SUCCESS = 1000;
	public static final String TAG               = MeCommentListFragment.class.getName();
	/**
	 * Action and extra keys are this class name plus a suffix. This action is therefore distinct
	 * from CommentedListFragment's refresh action, even with the same suffix.
	 */
	public static final String ACTION_COMMENT_SUCCESS = TAG + "comment_success";
	public static final String ACTION_COMMENT_REFRESH = TAG + "comment_refresh";
	public static final String EXTRA_ORDER_ID    = TAG + "order_id";
	public static final String EXTRA_GOODS_ID    = TAG + "goods_id";
	public static final String EXTRA_PACKAGE_ID  = TAG + "package_id";
	private static final int REQUEST_LIST    = 0x01;

    /**
     * Passed unchanged to queryCommentList on every request.
     */
    private int          from;
    private String subOrdersId;
	/**
	 * Next page to request. It is reset to 1 on refresh and advanced once after each non-empty
	 * response.
	 */
	private int          pageNumber              = 1;
	private boolean      needAdapterReset;
	private long         lastCursor              = 0;
	private BitmapUtils  bitmapCache;
	private boolean      pageAdvancePending;
	private int          loadedPages;

	@ViewInject(R.id.ll_empty)
	private LinearLayout                    emptyView;
	@ViewInject(R.id.tv_no_empty_lineone)
	private TextView                        emptyText;
	@ViewInject(R.id.btn_no_empty)
	private Button                          emptyButton;
	@ViewInject(R.id.content_list)
	private PullToRefreshAndLoadMoreListView contentList;

	private CommentListAdapter    commentAdapter;
    /**
     * Set from totalRows when the host is MeCommentListActivity, and lowered by one for each
     * comment-success message.
     */
    private int                   totalComments;
    private String ogSeq;

    public MeCommentListFragment() {

    }



    /**
     * The only factory; initData reads its arguments without a null check.
     */
    public static MeCommentListFragment newInstance(int from, String subOrdersId, String ogSeq, boolean fast) {
        MeCommentListFragment fragment = new MeCommentListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_FROM, from);
        args.putString(ARG_SUB_ORDERS_ID, subOrdersId);
        args.putString(ARG_OG_SEQ, ogSeq);
        args.putBoolean(ARG_FAST, fast);
        fragment.setArguments(args);
        return fragment;
    }


    public static void sendRefreshBroadcast(Context context) {
        Bundle bundle = new Bundle();
        ResourceUtils.getInstance().sendBroadcastAction(context, ACTION_COMMENT_REFRESH, bundle);
    }

    /**
     * The three ids together pick the goods row that removeGoodsComment drops from the adapter.
     */
    public static void sendCommentSuccessBroadcast(Context context, String orderId, String goodsId, String packageId) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_ORDER_ID, orderId);
        bundle.putString(EXTRA_GOODS_ID, goodsId);
        bundle.putString(EXTRA_PACKAGE_ID, packageId);
        ResourceUtils.getInstance().sendBroadcastAction(context, ACTION_COMMENT_SUCCESS, bundle);
    }

    @Override
    public LoadingController.Callback getLoadingState() {
        return new LoadingController.Callback() {
            @Override
            public void show() {

            }

            @Override
            public void hide() {

            }

            @Override
            public void onRetry() {
                showDefaultContent();
            }
        };
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_fragment_comment_me_list;
    }



	/**
	 * getArguments must not be null here, because it is read directly. Create this fragment
	 * through newInstance.
	 */
	@Override
    protected void initData() {
		super.initData();
		setCallbacks(this, this, null);
        Bundle args = getArguments();
        from = args.getInt(ARG_FROM);
        subOrdersId = args.getString(ARG_SUB_ORDERS_ID);
        ogSeq = args.getString(ARG_OG_SEQ);
        isFast = args.getBoolean(ARG_FAST,false);
	}

	@Override
	protected void bindViews(View v) {

		super.bindViews(v);
		bitmapCache = Utils.createBitmapUtils(mContext, FNConstants.AppPaths.imageCachePath);
        emptyText.setText(R.string.rtfn_my_comment_list_empty_comment_now_tip);
		emptyView.setVisibility(View.INVISIBLE);
		contentList.setVisibility(View.INVISIBLE);
		emptyButton.setOnClickListener(this);
		contentList.setOnRefreshAndOnLoadMoreListener(this);
	}

	@Override
	protected void initListeners() {

		super.initListeners();
		ProgressDialogUtils.showLoading(activity);
		init(true);
	}

	/**
	 * Example: totalComments is 1 and the adapter holds one row. A success removes that row and
	 * the count drops to 0, so the empty view replaces the list.
	 */
	@Override
	protected void handleResult(int msgId, Message msg) {

		super.handleResult(msgId, msg);
		switch (msgId) {
			case MSG_COMMENT_SUCCESS:
				Bundle bundle = (Bundle) msg.obj;
				if (!StringUtils2.getInstance().isNullOrEmpty(bundle) && commentAdapter != null) {
					String orderId = bundle.getString(EXTRA_ORDER_ID);
					String goodsId = bundle.getString(EXTRA_GOODS_ID);
					String packageId = bundle.getString(EXTRA_PACKAGE_ID);
					commentAdapter.removeGoodsComment(orderId, goodsId, packageId);
                    // The commented list reloads from page 1, so the new comment appears there.
                    CommentedListFragment.sendRefreshBroadcast(mContext);
                    // The count is decremented before the call, so the host receives the new
                    // value.
                    if (activity instanceof MeCommentListActivity) {
						((MeCommentListActivity) activity).setNowCount(--totalComments);
					}
					// Both values must reach zero. Rows removed here can empty the adapter while
					// unloaded pages still keep totalComments above zero.
					if (commentAdapter.getCount() == 0 && totalComments == 0) {
						emptyView.setVisibility(View.VISIBLE);
						contentList.setVisibility(View.INVISIBLE);
						contentList.setAdapter(null);
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Only the list request gets base params. Any other code gets null.
	 */
	@Override
	public Map<String, String> onInitNet(int requestCode) {

		Map<String, String> params = null;
		switch (requestCode) {
			case REQUEST_LIST:
				params = ApiRequestManager.getInstance().newParams();
				break;
		}
		return params;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(int requestCode, Object netBaseDataType, boolean isCache, String msg) {

		ProgressDialogUtils.fadeOut();
		if (!StringUtils2.getInstance().isNullOrEmpty(netBaseDataType)) {
			switch (requestCode) {
				case REQUEST_LIST:
					if (netBaseDataType instanceof NetMeCommentList) {
						NetMeCommentList bean = (NetMeCommentList) netBaseDataType;
						if (handleResponseError(requestCode, bean)) {
							return;
						}
						if (bean.body != null) {
							// When the host is another activity, totalComments keeps its old
							// value.
							if (activity instanceof MeCommentListActivity) {
								totalComments = bean.body.totalRows;
								((MeCommentListActivity) activity).setNowCount(totalComments);
							}
							showComments(bean.body.comment);
						}
					}
					break;
			}
		}
	}

	/**
	 * Only the dialog is closed. The refresh and load-more states of the list are left unchanged.
	 */
	@Override
	public void onError(int requestCode, int mWhat, String path, String des) {

		ProgressDialogUtils.fadeOut();
	}

	// receive
	@Override
	public String[] onInitReceive() {

		return new String[] { ACTION_COMMENT_SUCCESS, ACTION_COMMENT_REFRESH };
	}

	/**
	 * A success with a null bundle is dropped. A refresh calls init directly instead of going
	 * through mHandler.
	 */
	@Override
	public void onReceive(Intent intent) {

		String action = intent.getAction();
		Bundle bundle = intent.getExtras();
		if (action.equals(ACTION_COMMENT_SUCCESS)) {
			if (bundle != null) {
				mHandler.obtainMessage(MSG_COMMENT_SUCCESS, bundle).sendToTarget();
			}
		}
		if (action.equals(ACTION_COMMENT_REFRESH)) {
			init(true);
		}
	}

	// life cycle
	@Override
	public void onDestroy() {

		Utils.releaseBitmapUtils(bitmapCache);
		bitmapCache = null;
		super.onDestroy();
	}

	/**
	 * If the field is missing or cannot be set, the exception is rethrown as a RuntimeException
	 * and super.onDetach is not reached.
	 */
	@Override
	public void onDetach() {

		// clear the support Fragment's child fragment manager through reflection
		try {
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		super.onDetach();
	}

	// click event

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.btn_no_empty:
                Intent allEmptyBuy = new Intent(getContext(),SeckillActivity.class);
                startActivity(allEmptyBuy);
				break;
		}
	}

	// refresh and load more
	@Override
	public void onRefresh(PullToRefreshAndLoadMoreListView view) {
		init(true);
	}

	@Override
	public void onLoadMore(PullToRefreshAndLoadMoreListView view) {
		init(false);
	}

	// private method
	private void init(boolean isRefresh) {

		if (isRefresh) {
			pageNumber = 1;
			lastCursor = 0;
			needAdapterReset = true;
		}
		pageAdvancePending = true;
		Map<String, String> params = CommentListRequest.getInstance().queryCommentList(pageNumber, from, subOrdersId,ogSeq,isFast);
		request(FNConstants.ApiConfig.getNetConfig().wirelessAPI.commentListNo, params, REQUEST_LIST, true, NetMeCommentList.class);

	}

	/**
	 * An empty first page shows the empty view. An empty later page only ends paging.
	 */
	private void showComments(List<NetMeCommentList.NetMeComment> items) {

		contentList.completeRefresh(true);
		contentList.finishLoadMore(true);
		if (StringUtils2.getInstance().isEmpty(items)) {
			contentList.finishLoadMore(false);
            contentList.showNoMoreLayout();
			if (pageNumber == 1) {
				emptyView.setVisibility(View.VISIBLE);
				contentList.setVisibility(View.INVISIBLE);
				contentList.setAdapter(null);
			}
		} else {
			// Page fullness is counted in goods, not in groups. Two groups holding 3 and 4 goods
			// give 7, and 7 < 10 stops paging.
			int count = 0;
			for (NetMeCommentList.NetMeComment item : items) {
				count += item.goods.size();
			}
            if(count < 10) {
                contentList.finishLoadMore(false);
                contentList.showNoMoreLayout();
            }
            // A new adapter is built for the first list and after each refresh. A total of 10 or
            // fewer fits one page, so the no-more footer shows at once.
            if (commentAdapter == null || needAdapterReset) {
				commentAdapter = new CommentListAdapter(activity, bitmapCache,isFast);
				emptyView.setVisibility(View.INVISIBLE);
				contentList.setVisibility(View.VISIBLE);
				contentList.setAdapter(commentAdapter);
                if(totalComments <= 10)
                    contentList.showNoMoreLayout();
                else
                    contentList.hideNoMoreLayout();
				needAdapterReset = false;
			}
			commentAdapter.setData(items);
			contentList.setHeadTime("");
			// The page advances only after non-empty data, so an empty load-more keeps requesting
			// the same page.
			if (pageAdvancePending) {
				pageNumber++;
				pageAdvancePending = false;
			}
		}

	}

}
