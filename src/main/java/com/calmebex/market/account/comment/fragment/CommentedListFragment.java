/*
 * Shows a paged, pull-to-refresh list of comments the user has already written, and keeps it in
 * step with other screens through local broadcasts. init picks one of two list requests: one
 * package's comments when all three package fields are non-empty, otherwise a numbered page.
 * onSuccess routes each response by request code, and list responses go to showCommentedList,
 * which builds or reuses the adapter and advances pageNumber. The append and delete broadcasts
 * travel through onReceive and mHandler to handleResult. handleResult sends a detail or delete
 * request, and the responses then add a row or remove one.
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
import com.torsano.lib.core.app.ToastManager;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiveIble;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.calmebex.market.R;
import com.calmebex.market.account.comment.activity.MeCommentListActivity;
import com.calmebex.market.account.comment.adapter.commented.CommentedListAdapter;
import com.calmebex.market.account.comment.bean.NetCommentDelete;
import com.calmebex.market.account.comment.bean.NetMeCommentedItem;
import com.calmebex.market.account.comment.bean.NetMeCommentedList;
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
import java.util.LinkedList;
import java.util.Map;

public class CommentedListFragment extends BaseFragment implements View.OnClickListener, ExNetIble, ExReceiveIble, PullToRefreshAndLoadMoreListView.LoadMoreListener {

	/**
	 * Every action and extra key below is this class name plus a suffix, so keys with the same
	 * suffix in other fragments stay distinct.
	 */
	public static final String    TAG                      = CommentedListFragment.class.getName();

	public static final String    ACTION_APPEND_SUCCESS    = TAG + "comment_append_success";
	public static final String    ACTION_COMMENT_REFRESH   = TAG + "comment_refresh";
	public static final String    ACTION_COMMENT_DELETE    = TAG + "comment_delete";

	public static final String    EXTRA_COMMENT_ID         = TAG + "comment_id";
	public static final String    EXTRA_STAR               = TAG + "star";

	/**
	 * Posted to mHandler by onReceive and handled in handleResult.
	 */
	private static final int 	MSG_APPEND_SUCCESS        = 1000;
	private static final int 	MSG_DELETE               = 1001;

    public static final String    ARG_SUB_ORDERS_ID                   = "subOrdersId";
    public static final String    ARG_OG_SEQ                = "ogSeq";
    public static final String    ARG_SUPPLIER_TYPE            = "supplierType";
    public static final String ARG_FAST = "fast";
	
	/**
	 * Passed with each request and returned to onInitNet, onSuccess and onError, which branch on
	 * it.
	 */
	private static final int 	REQUEST_LIST             = 0x01;
	private static final int 	REQUEST_DETAIL           = 0x02;
	private static final int 	REQUEST_DELETE           = 0x03;

    private String subOrdersId;
    private String ogSeq;
    private String supplierType;
	
	/**
	 * Next page to request. It is reset to 1 by a refresh and advanced only after a non-empty list
	 * response.
	 */
	private int          pageNumber                = 1;
	/**
	 * Set by a refresh so that the next non-empty list builds a fresh adapter instead of reusing
	 * the current one.
	 */
	private boolean      needAdapterReset;
	private long         lastCursor                = 0;
	private BitmapUtils  bitmapCache;
	/**
	 * Set by every init and cleared after the first non-empty list response, so pageNumber
	 * advances at most once per request.
	 */
	private boolean      pageAdvancePending;
	private int          loadedPages;
	/**
	 * Written with the id sent in handleResult, then overwritten in onSuccess with the queued id
	 * before a delete response uses it.
	 */
	private String       commentId;
	/**
	 * onError also polls this queue for a failed delete, so one failed response does not shift
	 * later ids onto the wrong rows.
	 */
	private final LinkedList<String> pendingDeleteIds = new LinkedList<String>();
    private boolean isFast;

	@ViewInject(R.id.ll_empty)
	private LinearLayout                    emptyView;
	@ViewInject(R.id.tv_no_empty_lineone)
	private TextView                        emptyText;
	@ViewInject(R.id.btn_no_empty)
	private Button                          emptyButton;
	@ViewInject(R.id.content_list)
	private PullToRefreshAndLoadMoreListView contentList;
	
	private CommentedListAdapter   commentedAdapter;

    public CommentedListFragment() {
        
    }


    /**
     * With empty arguments all three package fields stay null, so init always takes the paged-list
     * branch.
     */
    public static CommentedListFragment newEmptyInstance() {
        CommentedListFragment fragment = new CommentedListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * When all three strings are non-empty, this instance loads just that package's comments. fast
     * reaches the list query and the adapter.
     */
    public static Fragment newInstance(String subOrdersId, String ogSeq, String supplierType, boolean fast) {
        CommentedListFragment fragment = new CommentedListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SUB_ORDERS_ID, subOrdersId);
        args.putString(ARG_OG_SEQ, ogSeq);
        args.putString(ARG_SUPPLIER_TYPE, supplierType);
        args.putBoolean(ARG_FAST, fast);
        fragment.setArguments(args);
        return fragment;
    }

	/**
	 * Every registered fragment reloads from page 1. The bundle carries no extras.
	 */
	public static void sendRefreshBroadcast(Context context) {
        Bundle bundle = new Bundle();
        ResourceUtils.getInstance().sendBroadcastAction(context, ACTION_COMMENT_REFRESH, bundle);
	}

	/**
	 * The star value is sent with the id because the delete request in handleResult passes both to
	 * updateStar.
	 */
	public static void sendDeleteBroadcast(Context context, String commentId, int star) {
		Bundle bundle = new Bundle();
		bundle.putInt(EXTRA_STAR, star);
		bundle.putString(EXTRA_COMMENT_ID, commentId);
		ResourceUtils.getInstance().sendBroadcastAction(context, ACTION_COMMENT_DELETE, bundle);
	}

	/**
	 * The receiving fragment requests this comment's detail and adds the result to its adapter.
	 */
	public static void sendAppendSuccessBroadcast(Context context, String commentId) {
		Bundle bundle = new Bundle();
		bundle.putString(EXTRA_COMMENT_ID, commentId);
		ResourceUtils.getInstance().sendBroadcastAction(context, ACTION_APPEND_SUCCESS, bundle);
	}

    /**
     * Only retry acts here, and it calls showDefaultContent. show and hide do nothing.
     */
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
	 * Arguments may be null when the public constructor is used directly. The fields then stay
	 * null, init uses the paged list, and isFast stays false.
	 */
	@Override
    protected void initData() {
		super.initData();
        Bundle args = getArguments();
        if(args != null){
            subOrdersId = args.getString(ARG_SUB_ORDERS_ID);
            ogSeq = args.getString(ARG_OG_SEQ);
            supplierType = args.getString(ARG_SUPPLIER_TYPE);
            isFast = args.getBoolean(ARG_FAST,false);
        }
		setCallbacks(this, this,null);
	}

	/**
	 * The list and the empty view both start invisible, and showCommentedList reveals one of them
	 * once a list response arrives.
	 */
	@Override
	protected void bindViews(View v) {
		super.bindViews(v);
		bitmapCache = Utils.createBitmapUtils(mContext, FNConstants.AppPaths.imageCachePath);

		emptyText.setText(R.string.rtfn_my_comment_list_empty_comment_ed_tip);
		emptyView.setVisibility(View.INVISIBLE);
		contentList.setVisibility(View.INVISIBLE);
		emptyButton.setOnClickListener(this);
		contentList.hideLoadMoreIndicator();
		contentList.setOnRefreshAndOnLoadMoreListener(this);
	}

	/**
	 * The loading dialog shown here is closed by the first onSuccess or onError.
	 */
	@Override
	protected void initListeners() {

		super.initListeners();
		ProgressDialogUtils.showLoading(activity);
		init(true);
	}

	/**
	 * Both branches do nothing until a list has been shown, because commentedAdapter is null
	 * before that. They also skip when the bundle is empty.
	 */
	@Override
	protected void handleResult(int msgId, Message msg) {

		super.handleResult(msgId, msg);
		switch (msgId) {
			case MSG_APPEND_SUCCESS:
				Bundle bundle01 = (Bundle) msg.obj;
				if (!StringUtils2.getInstance().isNullOrEmpty(bundle01) && commentedAdapter != null) {
					String commentId = bundle01.getString(EXTRA_COMMENT_ID);
					// The detail response is copied into a list item in onSuccess and then passed
					// to addCommented.
					Map<String, String> params = CommentListRequest.getInstance().getCommentDetail(commentId);
					request(FNConstants.ApiConfig.getNetConfig().wirelessAPI.commentDetail, params, REQUEST_DETAIL, true, NetMeCommentedItem.class);
				}
				break;
			case MSG_DELETE:
				Bundle bundle02 = (Bundle) msg.obj;
				if (!StringUtils2.getInstance().isNullOrEmpty(bundle02) && commentedAdapter != null) {
					// Each id is queued in send order, and each delete response takes the oldest
					// one to pick the row to remove.
					commentId = bundle02.getString(EXTRA_COMMENT_ID);
					pendingDeleteIds.add(commentId);
					int star = bundle02.getInt(EXTRA_STAR);
					Map<String, String> params = CommentListRequest.getInstance().updateStar(commentId, star);
					request(FNConstants.ApiConfig.getNetConfig().wirelessAPI.commentDelComment, params, REQUEST_DELETE, true, NetCommentDelete.class);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Each of the three request codes gets new base params from ApiRequestManager. Any other code
	 * gets null.
	 */
	@Override
	public Map<String, String> onInitNet(int requestCode) {
		Map<String, String> params = null;
		switch (requestCode) {
			case REQUEST_LIST:
			case REQUEST_DETAIL:
			case REQUEST_DELETE:
				params = ApiRequestManager.getInstance().newParams();
				break;
		}
		return params;
	}

	/**
	 * The delete id is polled before the empty-response check, so even an empty delete response
	 * uses up its queued id.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(int requestCode, Object netBaseDataType, boolean isCache, String msg) {
		ProgressDialogUtils.fadeOut();
		if (requestCode == REQUEST_DELETE) {
			commentId = pendingDeleteIds.poll();
		}
		// An empty response is ignored after the dialog is closed. The list's refresh and
		// load-more states are then left as they are.
		if (!StringUtils2.getInstance().isNullOrEmpty(netBaseDataType)) {
			switch (requestCode) {
				case REQUEST_LIST:
					if (netBaseDataType instanceof NetMeCommentedList) {
						NetMeCommentedList bean = (NetMeCommentedList) netBaseDataType;
						// A true result means the error has already been handled, so nothing else
						// is updated.
						if (handleResponseError(requestCode, bean)) {
							return;
						}
						if (bean.body != null) {
                            // The total row count reaches the host only when it is a
                            // MeCommentListActivity.
                            if(activity instanceof MeCommentListActivity)
                            ((MeCommentListActivity) activity).setEdCount(bean.body.totalRows);
							showCommentedList(bean.body);
						}
					}
					break;
				case REQUEST_DETAIL:
					if (netBaseDataType instanceof NetMeCommentedItem) {
						NetMeCommentedItem bean01 = (NetMeCommentedItem) netBaseDataType;
						if (handleResponseError(requestCode, bean01)) {
							return;
						}
						if (bean01.body != null && commentedAdapter != null) {
							// The detail fields are copied one by one into the list's item type,
							// which is the only type addCommented takes.
							NetMeCommentedList.NetMeCommented item = new NetMeCommentedList.NetMeCommented();
							item.id = bean01.body.id;
							item.append_comment = bean01.body.append_comment;
							item.append_comment_img = bean01.body.append_comment_img;
							item.impression = bean01.body.impression;
							item.is_show_append_button = bean01.body.is_show_append_button;
							item.my_comment = bean01.body.my_comment;
							item.my_comment_img = bean01.body.my_comment_img;
							item.service_append_comment = bean01.body.service_append_comment;
							item.service_comment = bean01.body.service_comment;
							item.star = bean01.body.star;
							item.time = bean01.body.time;
							commentedAdapter.addCommented(item);
						}
					}
					break;
				case REQUEST_DELETE:
					if (netBaseDataType instanceof NetCommentDelete) {
						NetCommentDelete bean02 = (NetCommentDelete) netBaseDataType;
						if (handleResponseError(requestCode, bean02)) {
							return;
						}
						// The row is removed only when the body is present and the server reports
						// success. The id used is the one polled at the top of this method.
						if (bean02.body != null && bean02.isOperationSuccessful()) {
							commentedAdapter.remove(commentId);
                            ToastManager.getInstance().show(mContext,R.string.rtfn_my_comment_comment_ed_comment_delete_toast);
						}
					}
					break;
			}
		}
	}

	/**
	 * A failed delete uses up its queued id. A failed list request ends both the refresh and the
	 * load-more state, with the same true values showCommentedList passes before it knows whether
	 * more pages remain.
	 */
	@Override
	public void onError(int requestCode, int mWhat, String path, String des) {
		ProgressDialogUtils.fadeOut();
		if (requestCode == REQUEST_DELETE) {
			pendingDeleteIds.poll();
		}
		if (requestCode == REQUEST_LIST) {
			contentList.completeRefresh(true);
			contentList.finishLoadMore(true);
		}
	}

	// receive
	@Override
	public String[] onInitReceive() {
		return new String[] { ACTION_APPEND_SUCCESS, ACTION_COMMENT_REFRESH, ACTION_COMMENT_DELETE };
	}

	/**
	 * Append and delete are posted to mHandler with their bundle, and a null bundle drops the
	 * event. Refresh calls init directly.
	 */
	@Override
	public void onReceive(Intent intent) {
		String action = intent.getAction();
		Bundle bundle = intent.getExtras();
		if (action.equals(ACTION_APPEND_SUCCESS)) {
			if (bundle != null) {
				mHandler.obtainMessage(MSG_APPEND_SUCCESS, bundle).sendToTarget();
			}
		}
		if (action.equals(ACTION_COMMENT_REFRESH)) {
			init(true);
		}
		if (action.equals(ACTION_COMMENT_DELETE)) {
			if (bundle != null) {
				mHandler.obtainMessage(MSG_DELETE, bundle).sendToTarget();
			}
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
        // The package query takes no page number, so a load-more in this branch asks for the same
        // package list again.
        if(!Utils.isEmpty(subOrdersId)&&!Utils.isEmpty(ogSeq)&&!Utils.isEmpty(supplierType)){
            Map<String, String> params = CommentListRequest.getInstance().queryGoodsCommentTemplate(subOrdersId,ogSeq,supplierType);
            request(FNConstants.ApiConfig.getNetConfig().wirelessAPI.commentPackageComment, params, REQUEST_LIST, true, NetMeCommentedList.class);
        }else {
            Map<String, String> params = CommentListRequest.getInstance().queryPendingComments(pageNumber,isFast);
            request(FNConstants.ApiConfig.getNetConfig().wirelessAPI.commentMyList, params, REQUEST_LIST, true, NetMeCommentedList.class);
        }
    }


    /**
     * Both the refresh state and the load-more state are closed first. The no-more state is then
     * set only when this page turns out to be the last.
     */
    private void showCommentedList(NetMeCommentedList data) {
        contentList.completeRefresh(true);
        contentList.finishLoadMore(true);
        // An empty result ends paging. The empty view replaces the list only when pageNumber is
        // still 1, so later empty pages keep the rows already shown.
        if (StringUtils2.getInstance().isEmpty(data.comment)) {
            contentList.finishLoadMore(false);
            contentList.showNoMoreLayout();
            if (pageNumber == 1) {
                emptyView.setVisibility(View.VISIBLE);
                contentList.setVisibility(View.INVISIBLE);
                contentList.setAdapter(null);
            }
        } else {
            // This treats a full page as 10 rows. For example, with totalRows 25, page 3 returns 5
            // rows, and 5 < 10 stops paging. With totalRows 10 and 10 rows returned, paging stops
            // on the second test.
            if (data.comment.size() < 10 || data.totalRows <= data.comment.size()) {
                contentList.finishLoadMore(false);
                contentList.showNoMoreLayout();
            }
            // A new adapter is built for the first list and after each refresh. A total of 10 or
            // fewer rows fits in one page, so the no-more footer shows at once.
            if (commentedAdapter == null || needAdapterReset) {
                commentedAdapter = new CommentedListAdapter(activity, bitmapCache,isFast);
                emptyView.setVisibility(View.INVISIBLE);
                contentList.setVisibility(View.VISIBLE);
                contentList.setAdapter(commentedAdapter);
                if(data.totalRows <= 10)
                    contentList.showNoMoreLayout();
                else
                    contentList.hideNoMoreLayout();
                needAdapterReset = false;
            }
            commentedAdapter.setData(data.comment);
            contentList.setHeadTime("");
            // The page advances only after a non-empty list, so an empty or failed load-more
            // retries the same page.
            if (pageAdvancePending) {
                pageNumber++;
                pageAdvancePending = false;
            }
        }
    }

}
