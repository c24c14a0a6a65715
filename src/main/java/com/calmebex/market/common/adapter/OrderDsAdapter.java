/*
 * Shows a list of OrderDsItem pictures, each row being a single image loaded through Fresco from
 * the item's it_pic address. Each image view carries its item as a tag and shares one click
 * listener supplied through setClickListener, so the listener can tell which item was tapped.
 * setData appends to the same list passed to the constructor and then refreshes the view.
 */
package com.calmebex.market.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.torsano.lib.core.app.ResourceUtils;
import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.R;

import java.util.List;

public class OrderDsAdapter extends BaseAdapter {

    public static final String TAG = OrderDsAdapter.class.getName();
    private Context         mContext;
    private LayoutInflater  mInflater;
    private List<OrderDsItem> mList;
    private View.OnClickListener clickListener;

    public OrderDsAdapter(Context context, List<OrderDsItem> list) {
        /* 获取当前activity中的layoutinflater */
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {

        if (view == null) {
            
            /* 使用inflater.inflate（）来实例化 */
            view = mInflater.inflate(R.layout.rtfn_view_order_ds_list_item, null);
        }
        SimpleDraweeView mImageView = ((SimpleDraweeView) ResourceUtils.getInstance().findViewByIdCached(view, R.id.vodli_iv_content));
        // The default image is set first, so a recycled row does not keep the previous picture
        // when no new one is loaded.
        mImageView.setImageResource(R.drawable.rtfn_default_image_small);
        OrderDsItem item = mList.get(i);
        if (item != null) {
            loadImage(mImageView, item.it_pic);
        }
        // The item, which may be null, is stored on the image so the shared click listener can
        // recover it with getTag.
        mImageView.setTag(item);
        mImageView.setOnClickListener(clickListener);

        return view;
    }

    private void loadImage(SimpleDraweeView view, String url) {
        // An empty address sets no controller, leaving the default image; otherwise Fresco loads
        // the URL and plays animated images automatically.
        if (!StringUtils2.getInstance().isEmpty(url)) {
            DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(url).setAutoPlayAnimations(true).build();
            view.setController(controller);
        }
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setData(List list) {
        // Appends only when StringUtils2 reports the incoming list non-empty, then notifies; the
        // items go into the caller's own list object, since mList is the reference given to the
        // constructor.
        if (!StringUtils2.getInstance().isEmpty(list)) {
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    public static class OrderDsItem {
        public  int  ds_no;
        /**
         * Address of the picture shown for this entry; it defaults to an empty string, for which
         * loadImage sets no controller.
         */
        public String it_pic = ""; //图片地址
        public int   status;

        public OrderDsItem() {
        }

        public OrderDsItem(int _no, String _pic, int _status) {
            ds_no = _no;
            it_pic = _pic;
            status = _status;
        }
    }
}
