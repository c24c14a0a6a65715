/*
 * Shows screenshot file paths as image thumbnails, where a "NONE" entry stands for an add button
 * instead of an image, and reports add, delete and image taps to a ScreenshotListener. Row views
 * are recycled, with their child views cached in a ViewHolder stored in the view's tag.
 */
package com.calmebex.market.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.R;
import com.calmebex.market.account.comment.view.SquareView;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

public class ScreenshotAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<String> mList = new ArrayList<>();
	private ScreenshotListener listener;
	private BitmapUtils imageLoader;

	public ScreenshotAdapter(Context context, ArrayList<String> list, ScreenshotListener listener, BitmapUtils imageLoader) {
		mContext = context;
		// The given list replaces the empty default and is kept by reference.
		mList = list;
		this.listener = listener;
		this.imageLoader = imageLoader;
	}

	public void setList(ArrayList<String> list) {
		// Does not call notifyDataSetChanged, so callers must refresh the view themselves.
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
		// The position serves as the id, so an entry's id shifts when earlier entries are removed.
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;

		// A view is inflated only when none is recycled; the holder keeps its four child views so
		// later binds skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.rtfn_adapter_screenshot, viewGroup, false);
			holder = new ViewHolder();
			holder.squareView = (SquareView) convertView.findViewById(R.id.sv_screenshot);
			holder.screenshotImage = (ImageView) convertView.findViewById(R.id.img_screenshot);
			holder.deleteButton = (ImageView) convertView.findViewById(R.id.img_delete);
			holder.addButton = (SquareView) convertView.findViewById(R.id.sv_add);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final String filePath = mList.get(position);
		// "NONE" 表示添加按钮
		if ("NONE".equals(filePath)) {
			// Both visibilities are set in each branch because a recycled view may still show the
			// other state.
			holder.addButton.setVisibility(View.VISIBLE);
			holder.squareView.setVisibility(View.GONE);

			holder.addButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (listener != null)
						listener.onAddClick();
				}
			});
		} else {
			if (!StringUtils2.getInstance().isEmpty(filePath)) {
				holder.addButton.setVisibility(View.GONE);
				holder.squareView.setVisibility(View.VISIBLE);

				imageLoader.display(holder.screenshotImage, filePath);

				// The delete callback gets the position captured at bind time, which matches the
				// list index until the list changes and the view is rebound.
				holder.deleteButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (listener != null)
							listener.onDeleteClick(position);
					}
				});

				holder.screenshotImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (listener != null)
							listener.onImageClick(filePath);
					}
				});
			}
		}

		return convertView;
	}

	private class ViewHolder {
		private SquareView squareView;
		private ImageView screenshotImage;
		private ImageView deleteButton;
		private SquareView addButton;
	}

	public interface ScreenshotListener {
		void onAddClick();

		void onDeleteClick(int position);

		void onImageClick(String filePath);
	}

}
