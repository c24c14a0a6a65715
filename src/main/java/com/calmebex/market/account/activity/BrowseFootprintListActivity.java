/*
 * Shows the user's browse history as date-grouped merchandise in a pinned-section list with
 * pull-to-refresh, loaded page by page from an offset. loadHistory requests a page, and onSuccess
 * either replaces or appends to historyList depending on isReload, moves loadedCount forward, then
 * calls showHistory to rebuild the adapter from the whole list. An edit mode lets the user tick
 * single items, whole date groups or everything. The ticked sm_seq values are kept in selectedSeqs
 * and sent as a delete request, and a successful reply removes the same ids from historyList
 * locally. The first screen, a pull-down and a change reported by AddressManager each restart
 * paging from offset zero.
 */
package com.calmebex.market.account.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torsano.lib.core.app.StringUtils2;
import com.torsano.lib.core.app.ToastManager;
import com.torsano.lib.core.ible.ExNetIble;
import com.calmebex.market.R;
import com.calmebex.market.account.adapter.FootprintAdapter;
import com.calmebex.market.account.api.GoodsCollectionApi;
import com.calmebex.market.account.bean.NetFootprint;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.common.bean.newbean.Merchandise;
import com.calmebex.market.common.category.LoadingController;
import com.calmebex.market.common.request.ApiRequestManager;
import com.calmebex.market.common.location.AddressManager;
import com.calmebex.market.common.secKill.activity.SeckillActivity;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.AppCleaner;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.view.FNNavigationBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshPinnedHeaderListView;
import com.handmark.pulltorefresh.library.pinned.PinnedSectionListView;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

/**
 * Acts at once as click listener, network result receiver (onInitNet, onSuccess, onError), adapter
 * selection callback and AddressManager observer, so most state changes pass through the fields
 * below.
 */
public class BrowseFootprintListActivity extends FNBaseActivity implements View.OnClickListener,ExNetIble,FootprintAdapter.FootprintCallback,Observer{

    private static final String TAG = BrowseFootprintListActivity.class.getName();

    /**
     * Request indexes passed to request() and switched on in onInitNet, onSuccess and onError to
     * tell a page load from a delete.
     */
    private static final int REQUEST_LOAD_HISTORY = 1;
    private static final int REQUEST_DELETE_HISTORY = 2;

    private View noDataView;
    private View loadingLayout;
    private View noMoreDataLayout;
    private View footerView;
    private View bottomBar;
    private CheckBox selectAllCheckBox;
    private TextView deleteButton;
    private PullToRefreshPinnedHeaderListView refreshListView;
    private PinnedSectionListView listView;
    private View blankView;

    private FootprintAdapter adapter;
    /**
     * sm_seq values of ticked merchandise. They are kept across pages and reloads and re-applied
     * to the adapter in showHistory, and the set is emptied only when entering edit mode or after
     * a successful delete.
     */
    private Set<String> selectedSeqs = new HashSet<>();
    /**
     * Ids sent with the latest delete request; onSuccess reads them back to prune historyList,
     * which is why they are held in a field.
     */
    private ArrayList<String> pendingDeleteIds = new ArrayList<>();
    /**
     * Date groups loaded so far, each with its merchandise list; showHistory copies this list into
     * the adapter in full each time.
     */
    private ArrayList<NetFootprint.History> historyList = new ArrayList<>();
    private boolean isEditMode = false;
    private int pageSize = 10;
    /**
     * Offset of the next page. It grows by pageSize for each page received, whatever the row
     * count, and shrinks by the number of deleted ids so later pages are not skipped.
     */
    private int loadedCount = 0;
    private BitmapUtils bitmapUtils;
    /**
     * Stops a second page request from starting while one is in flight; onSuccess and onError
     * reset it.
     */
    private boolean isLoadingMore = false;
    /**
     * True means the next page reply replaces historyList; false means it is appended.
     */
    private boolean isReload;
    /**
     * Last-page flag from the server. It is also forced to true before each reload, so scrolling
     * cannot ask for a next page until the reload's reply sets the real value.
     */
    private boolean isEnd;

    protected AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Adding one turns the last visible index into a count. With 10 rows plus the footer,
            // getCount is 11; when the footer at index 10 shows, 11 >= 11 and the next page loads.
            int lastVisiblePosition = view.getLastVisiblePosition() + 1;
            int totalItemCount = view.getCount();
            // Checked only when scrolling settles, so one fling to the bottom sends a single
            // request.
            if (scrollState == SCROLL_STATE_IDLE && !isLoadingMore && lastVisiblePosition >= totalItemCount && !isEnd) {
                isLoadingMore = true;
                footerView.setVisibility(View.VISIBLE);
                //非重新加载
                isReload = false;
                //加载下一页数据
                loadHistory(loadedCount);

            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    @Override
    protected void initData() {
        super.initData();
        // Passes this activity to the base class's setCallbacks; the other two arguments are null.
        setCallbacks(this, null, null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_activity_browse_footprint;
    }

    @Override
    public void setupNavigationBar(FNNavigationBar navigationBar) {
        super.setupNavigationBar(navigationBar);
        showNavigationBar();
        navigationBar.getLeftView().setOnClickListener(this);
        navigationBar.setTitle(R.string.rtfn_browse_footprint_title);
        navigationBar.getTvRightDefault().setText(R.string.rtfn_btn_text_edit);
        navigationBar.getTvRightDefault().setTextSize(16);
        // The Edit button stays hidden until showHistory finds at least one date group.
        navigationBar.getTvRightDefault().setVisibility(View.GONE);
        navigationBar.getTvRightDefault().setOnClickListener(this);
        navigationBar.getLine().setBackgroundColor(getResources().getColor(R.color.rtfn_color_line));
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Every tracking event in this screen reads pageId, so it is set before the Track built at
        // the end of this method.
        pageId = "94";
        bitmapUtils = Utils.createBitmapUtils(this, TAG);
        this.noDataView = findViewById(R.id.layout_no_data);
        ((TextView)this.noDataView.findViewById(R.id.shopping)).setOnClickListener(this);
        this.noDataView.setVisibility(View.GONE);
        this.bottomBar = findViewById(R.id.ll_bottom_bar);
        this.selectAllCheckBox = (CheckBox)findViewById(R.id.cb_total);
        this.selectAllCheckBox.setOnClickListener(this);
        this.deleteButton = (TextView)findViewById(R.id.tv_delete);
        this.deleteButton.setOnClickListener(this);
        this.refreshListView = (PullToRefreshPinnedHeaderListView) findViewById(R.id.records_list);
        // Only pull-down refresh is enabled; paging at the bottom comes from onScrollListener
        // instead.
        this.refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        this.refreshListView.setScrollingWhileRefreshingEnabled(true);
        this.refreshListView.setFlip();
        this.listView = this.refreshListView.getRefreshableView();
        this.footerView = getLayoutInflater().inflate(R.layout.rtfn_view_footprint_footer, null);
        this.loadingLayout = this.footerView.findViewById(R.id.item_loading_layout);
        this.noMoreDataLayout = this.footerView.findViewById(R.id.list_no_data_layout);
        this.blankView=footerView.findViewById(R.id.v_blank);
        blankView.setVisibility(View.GONE);
        // The footer holds the loading row, the end-of-list row and the blank spacer. Passing
        // false keeps it unselectable, and it stays hidden until the first page arrives.
        this.listView.addFooterView(this.footerView, null, false);
        this.footerView.setVisibility(View.GONE);
        this.listView.setDividerHeight(0);
        adapter = new FootprintAdapter(this, bitmapUtils,this);
        listView.setOnScrollListener(onScrollListener);
        listView.setAdapter(adapter);
        Track track = new Track(1);
        track.setPage_id(pageId)
                .setPage_col("6026")
                .setTrack_type("1");
        TrackUtils.onTrack(track);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        refreshListView.setHeadTime();
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<PinnedSectionListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<PinnedSectionListView> refreshView) {
                // Pull-down restarts from offset 0; raising isEnd keeps onScrollListener idle
                // until the reply arrives.
                isEnd = true;
                isReload = true;
                loadedCount = 0;
                loadHistory(loadedCount);
            }
        });
        this.isEnd = true;
        this.isReload = true;
        this.loadedCount = 0;
        // Only the first load shows the progress dialog, and onSuccess and onError both fade it
        // out.
        ProgressDialogUtils.showLoading(this.context);
        loadHistory(loadedCount);
        // From here on, each AddressManager notification reloads the list through update;
        // onDestroy removes the observer.
        AddressManager.getInstance().addObserver(this);

    }

    @Override
    public LoadingController.Callback getLoadingState() {
        // Loading-state callback for the base class: show fades out the progress dialog, onRetry
        // falls back to the default content, and hide does nothing.
        return new LoadingController.Callback() {
            @Override
            public void show() {
                ProgressDialogUtils.fadeOut();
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

    private void loadHistory(int offset) {
        // Passes offset + 1 as the range start, so loadedCount 20 with pageSize 10 builds params
        // starting at 21 with size 10.
        Map<String, String> params = GoodsCollectionApi.getInstance().buildRangeParams(offset + 1, pageSize);
        // The reply is parsed as NetFootprint and comes back to onSuccess or onError under
        // REQUEST_LOAD_HISTORY.
        request(FNConstants.ApiConfig.getNetConfig().wirelessAPI.browseGetbrowsehistory,
                params,REQUEST_LOAD_HISTORY, true, NetFootprint.class);
    }

    /**
     * Clears the adapter and refills it from the whole list on every call, then re-applies
     * selectedSeqs so ticks survive paging and reloads.
     */
    private void showHistory(ArrayList<NetFootprint.History> history){
        if(!StringUtils2.getInstance().isEmpty(history)){
            getNavigationBar().getTvRightDefault().setVisibility(View.VISIBLE);
            this.noDataView.setVisibility(View.GONE);
            if (this.adapter != null) {
                this.adapter.clear();
                this.adapter.addHistories(history);
                adapter.selectItems(selectedSeqs);
            }
            this.footerView.setVisibility(View.VISIBLE);
            // On the last page the footer shows the no-more row; otherwise it shows the loading
            // row until the next scroll-triggered page arrives.
            if (this.isEnd) {
                this.loadingLayout.setVisibility(View.GONE);
                this.noMoreDataLayout.setVisibility(View.VISIBLE);
            } else {
                this.loadingLayout.setVisibility(View.VISIBLE);
                this.noMoreDataLayout.setVisibility(View.GONE);
            }
        }else {
            // An empty list still clears the adapter, so rows removed by a delete leave the
            // screen.
            if (history != null&&this.adapter != null) {
                this.adapter.clear();
                this.adapter.addHistories(history);
            }
            // An empty list on the last page means there is no history: hide Edit and the footer
            // and show the no-data view with its shopping link.
            if (this.isEnd) {
                getNavigationBar().getTvRightDefault().setVisibility(View.GONE);
                this.noDataView.setVisibility(View.VISIBLE);
                this.footerView.setVisibility(View.GONE);
            }else {
                // An empty list that is not the last page, for example after every loaded item was
                // deleted, fetches the next page at once instead of showing the empty view.
                this.isLoadingMore = true;
                loadHistory(this.loadedCount);
            }
        }
    }

    @Override
    public Map<String, String> onInitNet(int requestIndex) {
        switch (requestIndex){
            case REQUEST_LOAD_HISTORY:
            case REQUEST_DELETE_HISTORY:
                return ApiRequestManager.getInstance().newParams();
        }
        return null;
    }

    @Override
    public void onSuccess(int requestIndex, Object response, boolean isCache, String desc) {
        // Faded out first, so the dialog from initListeners closes even when the reply is null or
        // an error.
        ProgressDialogUtils.fadeOut();
        if(StringUtils2.getInstance().isNull(response))
            return;
        switch (requestIndex){
            case REQUEST_LOAD_HISTORY:
                if(response instanceof NetFootprint){
                    NetFootprint netFootprint = (NetFootprint) response;
                    // The reply is used only when handleResponseError reports no error and a body
                    // is present; anything else falls through to the failure branch below.
                    if (!handleResponseError(requestIndex,netFootprint) && netFootprint.body != null) {
                        this.isLoadingMore = false;
                        this.isEnd = netFootprint.body.end;
                        if(this.historyList == null)
                            this.historyList = new ArrayList<>();
                        if(this.isReload){
                            // On reload the old list is dropped for the server's list, and
                            // loadedCount restarts at one page.
                            this.historyList.clear();
                            this.historyList = netFootprint.body.historylist;
                            this.loadedCount = pageSize;
                        }else {
                            // Appending keeps earlier pages, and loadedCount moves on by pageSize,
                            // e.g. from 10 to 20, so the next request starts at 21.
                            this.historyList.addAll(netFootprint.body.historylist);
                            this.loadedCount += pageSize;
                        }
                        // Reset so that a later scroll load appends.
                        this.isReload = false;
                        showHistory(this.historyList);
                        refreshListView.onRefreshComplete();
                        // New rows arrive unticked, so select-all may no longer hold and the
                        // delete button state is worked out again.
                        if (isEditMode) {
                            selectAllCheckBox.setChecked(isAllSelected());
                            deleteButton.setEnabled(hasSelection());
                        }
                        break;
                    }
                    // Failure path: release the paging guard and stop the pull header so the user
                    // can try again.
                    this.isLoadingMore = false;
                    refreshListView.onRefreshComplete();
                    if (netFootprint.errorCode == 9000) {
                        showKickoutDialog(netFootprint.errorDesc);
                    }
                }
                break;
            case REQUEST_DELETE_HISTORY:
                if(response instanceof ApiResponse){
                    ApiResponse baseResponse = (ApiResponse) response;
                    if (!handleResponseError(requestIndex,baseResponse) && baseResponse.body != null) {
                        // pendingDeleteIds still holds the ids sent with the request, so the same
                        // items are removed locally without a reload.
                        if (this.pendingDeleteIds != null&&this.historyList!=null) {
                            removeDeletedItems(pendingDeleteIds);
                            ToastManager.getInstance().show(this.context, R.string.rtfn_del_success_msg);
                        }
                        // Selection is cleared on any successful delete, including a single-row
                        // delete from onDelete made outside edit mode.
                        this.selectedSeqs.clear();
                        this.adapter.notifyDataSetChanged();

                        if (isEditMode) {
                            exitEditMode();
                        }
                        break;
                    }
                    // Reached when the delete reply carries an error or has no body.
                    ToastManager.getInstance().show(this.context, R.string.rtfn_del_fail_msg);
                }

                break;
        }
    }

    @Override
    public void onError(int requestIndex, int errorCode, String message, String tip) {
        ProgressDialogUtils.fadeOut();
        // A failed page load must reset isLoadingMore, or onScrollListener would never load again.
        if (requestIndex == REQUEST_LOAD_HISTORY) {
            this.isLoadingMore = false;
            refreshListView.onRefreshComplete();
        } else if (requestIndex == REQUEST_DELETE_HISTORY) {
            ToastManager.getInstance().show(this.context, R.string.rtfn_del_fail_msg);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                back();
                break;
            // The right navigation button toggles edit mode; enterEditMode and exitEditMode switch
            // its label, and each direction sends its own tracking column.
            case R.id.tv_default_right:
                if (isEditMode) {
                    exitEditMode();
                    Track track = new Track(1);
                    track.setPage_id(pageId)
                            .setPage_col("6139")
                            .setTrack_type("2");
                    TrackUtils.onTrack(track);
                } else {
                    enterEditMode();
                    Track track = new Track(1);
                    track.setPage_id(pageId)
                            .setPage_col("6133")
                            .setTrack_type("2");
                    TrackUtils.onTrack(track);
                }
                break;
            case R.id.tv_delete:
                // Batch delete sends at once, without the confirm dialog used for single rows. The
                // selection is copied into a new list, so ticks made afterwards do not change the
                // ids in flight.
                if (this.pendingDeleteIds != null)
                    this.pendingDeleteIds.clear();
                this.pendingDeleteIds = new ArrayList<>(this.selectedSeqs);
                deleteHistory(this.pendingDeleteIds);
                Track track = new Track(1);
                track.setPage_id(pageId)
                        .setPage_col("6138")
                        .setTrack_type("2");
                TrackUtils.onTrack(track);
                break;
            case R.id.cb_total:
                // The checkbox has already toggled when the click arrives, so its new state
                // decides whether every loaded item is ticked or unticked.
                selectAll(selectAllCheckBox.isChecked());
                Track tracks = new Track(1);
                tracks.setPage_id(pageId)
                        .setPage_col("6137")
                        .setTrack_type("2");
                TrackUtils.onTrack(tracks);
                break;
            case R.id.shopping:
                // From the empty-history view, the shopping link opens SeckillActivity.
                Intent intent = new Intent(this, SeckillActivity.class);
                startActivity(intent);

                break;
        }
    }

    /**
     * Confirmation is used only for single-row deletes from onDelete; cancel does nothing, and
     * items is the pendingDeleteIds list itself.
     */
    private void showDeleteDialog(final ArrayList<String> items) {
        new MaterialDialog.Builder(this.context)
                .content(R.string.rtfn_browse_footprint_delete_dialog)
                .positiveText(R.string.rtfn_delete)
                .negativeText(R.string.rtfn_cancel)
        .callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                deleteHistory(items);
            }

            @Override
            public void onNegative(MaterialDialog dialog) {
                super.onNegative(dialog);
            }
        }).show();
    }

    private void deleteHistory(ArrayList<String> seqs) {
        // Batch deletes pass sm_seq values; on success removeDeletedItems matches the same ids
        // against getSm_seq.
        Map<String,String> params = GoodsCollectionApi.getInstance().buildIdsParams(seqs);
        request(FNConstants.ApiConfig.getNetConfig().wirelessAPI.browseDeletebrowsehistory,
                params,REQUEST_DELETE_HISTORY, true, ApiResponse.class);
    }

    private void enterEditMode() {
        this.isEditMode = true;
        // Each edit session starts with nothing ticked, so the delete button starts disabled.
        this.selectedSeqs.clear();
        // The footer's blank spacer shows only in edit mode, at the same time as bottomBar.
        blankView.setVisibility(View.VISIBLE);
        this.adapter.selectItems(this.selectedSeqs);
        this.adapter.setEditMode(true);
        this.adapter.notifyDataSetChanged();
        getNavigationBar().getTvRightDefault().setText(R.string.rtfn_finish);
        bottomBar.setVisibility(View.VISIBLE);
        // Pull-to-refresh is off while editing; exitEditMode turns it back on.
        refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        deleteButton.setEnabled(hasSelection());
    }

    private void exitEditMode() {
        this.isEditMode = false;
        // selectedSeqs itself is kept here; enterEditMode empties it at the start of the next
        // session.
        this.selectAllCheckBox.setChecked(false);
        blankView.setVisibility(View.GONE);
        this.adapter.setEditMode(false);
        this.adapter.notifyDataSetChanged();
        getNavigationBar().getTvRightDefault().setText(R.string.rtfn_btn_text_edit);
        bottomBar.setVisibility(View.GONE);
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    /**
     * Walks each date group, drops merchandise whose sm_seq is in items and drops groups left
     * empty. Each removal steps the index back by one, so the element that shifts into that slot
     * is still checked.
     */
    private void removeDeletedItems(ArrayList<String> items) {
        if(StringUtils2.getInstance().isEmpty(historyList) || StringUtils2.getInstance().isEmpty(items))
            return;
        for(int i = 0;i<this.historyList.size();i++) {
            ArrayList<Merchandise> merchandises = this.historyList.get(i).merchandise;
            if(StringUtils2.getInstance().isEmpty(merchandises))
                continue;
            for(int index = 0;index<merchandises.size();index++)
                if (items.contains(merchandises.get(index).getSm_seq())) {
                    merchandises.remove(index);
                    index--;
                }
                if(StringUtils2.getInstance().isEmpty(merchandises)) {
                    this.historyList.remove(i);
                    i--;
                }else
                this.historyList.get(i).merchandise = merchandises;
        }
        // Moves the paging offset back by the deleted count: 20 loaded minus 3 deleted gives 17,
        // so the next page starts at 18 and no item is skipped.
        this.loadedCount -= items.size();
        showHistory(this.historyList);
        // Empties the list once pruning is done; callers pass pendingDeleteIds itself.
        this.pendingDeleteIds.clear();
    }

    /**
     * True when every loaded merchandise has its sm_seq in selectedSeqs: count1 totals the items
     * and count2 the ticked ones. An empty historyList gives false, while groups that hold no
     * merchandise give 0 == 0, which is true.
     */
    private boolean isAllSelected() {
        if(StringUtils2.getInstance().isEmpty(historyList) || StringUtils2.getInstance().isNull(selectedSeqs))
            return false;
        int count1 = 0;int count2 = 0;
        for(int i = 0;i<this.historyList.size();i++) {
            ArrayList<Merchandise> merchandises = this.historyList.get(i).merchandise;
            if(StringUtils2.getInstance().isEmpty(merchandises))
               continue;
            for(int index = 0;index<merchandises.size();index++) {
                count1++;
                if (this.selectedSeqs.contains(merchandises.get(index).getSm_seq()))
                    count2++;
            }
        }
        return (count1 == count2);
    }

    /**
     * Only loaded items are added or removed, so ticked ids no longer in historyList stay as they
     * are.
     */
    private void selectAll(boolean select) {
        if(StringUtils2.getInstance().isEmpty(historyList) || StringUtils2.getInstance().isNull(selectedSeqs))
            return;
        for(int i = 0;i<historyList.size();i++) {
            ArrayList<Merchandise> merchandises = this.historyList.get(i).merchandise;
            if(StringUtils2.getInstance().isEmpty(merchandises))
                continue;
            for(int index = 0;index<merchandises.size();index++) {
                if (select) {
                    this.selectedSeqs.add(merchandises.get(index).getSm_seq());
                }else {
                    this.selectedSeqs.remove(merchandises.get(index).getSm_seq());
                }
            }
        }
        if(adapter != null) {
            this.adapter.selectItems(this.selectedSeqs);
            adapter.notifyDataSetChanged();
        }
        this.deleteButton.setEnabled(hasSelection());
    }

    /**
     * Decides whether the delete button is enabled after each selection change.
     */
    private boolean hasSelection() {
        return selectedSeqs.size()!= 0;
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops AddressManager from calling update on a destroyed activity.
        super.onDestroy();
        Utils.releaseBitmapUtils(bitmapUtils);
        bitmapUtils=null;
        AddressManager.getInstance().deleteObserver(this);
        AppCleaner.clearTextLineCache();
    }


    @Override
    public void onSelect(String sm_seq, boolean isChecked, Set<String> selectedSeqs) {
        if(isChecked){
            this.selectedSeqs.add(sm_seq);
            selectedSeqs.add(sm_seq);
        }
        else {
            this.selectedSeqs.remove(sm_seq);
            selectedSeqs.remove(sm_seq);
        }
        if(this.adapter != null)
            this.adapter.notifyDataSetChanged();
        selectAllCheckBox.setChecked(isAllSelected());
        deleteButton.setEnabled(hasSelection());
    }

    @Override
    public void onCheckChanged(String date, boolean isChecked) {
        if(!StringUtils2.getInstance().isEmpty(historyList)) {
            for (NetFootprint.History h:historyList) {
                if (date.equals(h.time)) {
                    ArrayList<Merchandise> merchandises = h.merchandise;
                    if (!StringUtils2.getInstance().isEmpty(merchandises)) {
                        for (int i = 0; i < merchandises.size(); i++) {
                            if(isChecked)
                            this.selectedSeqs.add(merchandises.get(i).getSm_seq());
                            else
                            this.selectedSeqs.remove(merchandises.get(i).getSm_seq());
                        }
                    }
                }
            }
            if (this.adapter != null)
                this.adapter.notifyDataSetChanged();
            this.selectAllCheckBox.setChecked(isAllSelected());
            deleteButton.setEnabled(hasSelection());
        }
    }

    @Override
    public void onDelete(String merchandiseId) {
        if (this.pendingDeleteIds != null){
            this.pendingDeleteIds.clear();
            this.pendingDeleteIds.add(merchandiseId);
            showDeleteDialog(this.pendingDeleteIds);
            Track track = new Track(1);
            track.setPage_id(pageId)
                    .setPage_col("6136")
                    .setTrack_type("2")
                    .setCol_pos_content(merchandiseId);
            TrackUtils.onTrack(track);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof AddressManager) {
            this.isEnd = true;
            this.isReload = true;
            loadedCount = 0;
            loadHistory(loadedCount);
        }


    }
}
