/*
 * Backs a list of scan-history rows. refreshData reads records from ScanHistoryManager newest
 * first and keeps at most 20, then notifies the list and the DataChangeListener. getView binds
 * each row through a ViewHolder that is cached on recycled views. Rows of type 1 show a fixed icon
 * and either a title or the raw content. Rows of type 2 load an image through the shared
 * BitmapUtils and show the content in a formatted description. clearHistory deletes every stored
 * record and then refreshes.
 */
package com.calmebex.market.common.codeScan.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.storage.ScanHistoryManager;
import com.calmebex.market.storage.bean.TBScanHistory;
import com.calmebex.market.utils.Utils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;

import java.util.List;

public class ScanHistoryAdapter extends BaseAdapter {

    /**
     * Must be non-null, because refreshData calls it unconditionally after every refresh.
     */
    private DataChangeListener listener;
    private Context            context;
    private BitmapUtils        bitmapUtils;
    /**
     * Stays null until the first refreshData; getCount, getItem and getItemId treat null as an
     * empty list.
     */
    private List<TBScanHistory> historyList = null;

    /**
     * Receives the exact list the adapter now shows, once per refreshData call.
     */
    public interface DataChangeListener{
        void onHistoryChanged(List<TBScanHistory> list);
    }

    public ScanHistoryAdapter(Context context, BitmapUtils bitmapUtils, DataChangeListener listener) {
        this.context = context;
        this.bitmapUtils = bitmapUtils;
        this.listener = listener;
    }

    /**
     * Keeps only the newest 20 records: 35 stored records give rows 0 to 19, while 7 give all 7.
     * notifyDataSetChanged runs before the listener is told.
     */
    public void refreshData(){
        List<TBScanHistory> list = ScanHistoryManager.getInstance().findAllDescending();
        if(list.size() > 20){
            historyList = ScanHistoryManager.getInstance().findAllDescending().subList(0, 20);
        }else {
            historyList = list;
        }
        notifyDataSetChanged();
        listener.onHistoryChanged(historyList);
    }

    /**
     * Order matters here: records are deleted first, so the refresh that follows reads the emptied
     * store and passes that result to the view and the listener.
     */
    public void clearHistory() {
        ScanHistoryManager.getInstance().deleteAllScanHistory();
        refreshData();
    }

    @Override
    public int getCount() {
        return historyList == null ? 0 : historyList.size();
    }

    @Override
    public Object getItem(int position) {
        return historyList == null ? null : historyList.get(position);
    }

    /**
     * Uses the record's creation time as the row id, so two records with the same creation time
     * share an id.
     */
    @Override
    public long getItemId(int position) {
        return historyList == null ? 0 : historyList.get(position).getCreate_time();
    }

    /**
     * Inflates the row layout only when no recycled view is offered, and stores its child views in
     * a ViewHolder set as the view's tag for later reuse. The record's type then picks the binder;
     * a type other than 1 or 2 leaves the row as it was.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.rtfn_item_scan_history, null);
            holder.historyIcon = (ImageView) convertView.findViewById(R.id.iv_history);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            holder.descView = (TextView) convertView.findViewById(R.id.tv_desc);
            holder.arrowView = (ImageView) convertView.findViewById(R.id.iv_arrow_right);
            holder.lineView = convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        TBScanHistory history = (TBScanHistory) getItem(position);
        if(history != null){
            switch (history.getType()){
                case 1:
                    bindTextItem(holder, history);
                    break;
                case 2:
                    bindImageItem(holder, history);
                    break;
            }
        }
        return convertView;
    }

    /**
     * Text rows always use the fixed scan icon. A non-empty title is shown in black; otherwise the
     * raw scanned content is shown in blue.
     */
    private void bindTextItem(ViewHolder holder, TBScanHistory history) {

        holder.historyIcon.setImageResource(R.drawable.rtfn_ic_scan_niu);
        if(!Utils.isEmpty(history.getTitle())){
            holder.titleView.setTextColor(context.getResources().getColor(R.color.rtfn_color_black));
            holder.titleView.setText(history.getTitle());
        }else {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.rtfn_color_blue_007aff));
            holder.titleView.setText(history.getContent());
        }
        // Blanked and hidden explicitly, because a recycled image row may have left the
        // description visible.
        holder.descView.setText("");
        holder.descView.setVisibility(View.GONE);

    }

    /**
     * Image rows load the record's image asynchronously into the icon and fall back to the fixed
     * scan icon if loading fails. The title is shown in black, and the description shows the
     * content through a format string and is made visible.
     */
    private void bindImageItem(ViewHolder holder, TBScanHistory history) {
        bitmapUtils.display(holder.historyIcon, history.getImg(), new BitmapLoadCallBack<ImageView>() {
            @Override
            public void onLoadCompleted(ImageView imageView, String uri, Bitmap bitmap, BitmapDisplayConfig info, BitmapLoadFrom from) {
                imageView.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadFailed(ImageView imageView, String uri, Drawable drawable) {
                imageView.setImageResource(R.drawable.rtfn_ic_scan_niu);
            }
        });
        holder.titleView.setTextColor(context.getResources().getColor(R.color.rtfn_color_black));
        holder.titleView.setText(history.getTitle());
        holder.descView.setText(context.getString(R.string.rtfn_scan_history_format_barcode, history.getContent()));
        holder.descView.setVisibility(View.VISIBLE);
    }

    /**
     * Caches a row's child views so recycled rows skip the findViewById lookups; arrowView and
     * lineView are looked up but never changed by this adapter.
     */
    public class ViewHolder{
        ImageView historyIcon;
        TextView  titleView;
        TextView  descView;
        ImageView arrowView;
        View      lineView;
    }
}
