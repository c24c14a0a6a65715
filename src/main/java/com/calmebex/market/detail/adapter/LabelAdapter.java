/*
 * Renders product labels for a list-style view. A tag whose form is 2 is shown as a remote image,
 * and any other tag as a text chip with a rounded coloured background. Row views are reused
 * through a LabelHolder whose fields xUtils injects from the layout. When an image label finishes
 * loading, message 1 is sent to the optional handler so the owner can react to the change.
 */
package com.calmebex.market.detail.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.detail.bean.detail.Tag;
import com.calmebex.market.utils.Utils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 商品标签
 */
public class LabelAdapter extends BaseAdapter {

  public static final String TAG = LabelAdapter.class.getName();

  private Context context;

  private ArrayList<Tag> tags;

  private BitmapUtils bitmapUtils;

  /**
   * Optional; when it is null, image loads complete without notifying anyone.
   */
  private Handler handler;

  public LabelAdapter(Context context, ArrayList<Tag> tags, Handler handler) {

    this.context = context;
    this.tags = tags;
    // Each adapter builds its own BitmapUtils, keyed by this class name.
    this.bitmapUtils = Utils.createBitmapUtils(context, TAG);
    this.handler= handler;
  }

  public void setTags(ArrayList<Tag> tags) {
    this.tags = tags;
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    // The list must not be null, because the constructor and setTags store it as given.
    return tags.size();
  }

  @Override
  public Object getItem(int position) {
    return tags.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    LabelHolder holder = null;
    if (null == convertView) {
      holder = new LabelHolder();
      convertView = LayoutInflater.from(context).inflate(
          R.layout.rtfn_detail_label_item, null);
      ViewUtils.inject(holder, convertView);
      convertView.setTag(holder);
    } else {
      holder = (LabelHolder) convertView.getTag();
    }

    final Tag tag = tags.get(position);
    // A null entry leaves the reused row exactly as it was last bound.
    if (null != tag) {
      // Form 2 selects the image branch; every other form value falls through to the text chip.
      if (tag.getForm() == 2) {
        bitmapUtils.display(holder.labelImg, tag.getRlink(),
            new BitmapLoadCallBack<ImageView>() {

              @Override
              public void onLoadCompleted(ImageView view, String url,
                  Bitmap imageBitmap, BitmapDisplayConfig config,
                  BitmapLoadFrom from) {

                view.setImageBitmap(imageBitmap);
                // The message is sent only after a successful load; a failed load does nothing and
                // sends no message.
                if(handler!=null){
                  handler.sendEmptyMessage(1);
                }
              }

              @Override
              public void onLoadFailed(ImageView view, String url,
                  Drawable failedDrawable) {

              }
            });
        // Visibility is set in both branches because a recycled row may have shown the other kind
        // of label.
        holder.label.setVisibility(View.GONE);
        holder.labelImg.setVisibility(View.VISIBLE);
      } else {
        GradientDrawable gDrawable = new GradientDrawable();
        
        // Without a background colour the drawable keeps no fill, so only the text shows. A colour
        // string that Color.parseColor cannot read throws here.
        if (!Utils.isEmpty(tag.getBgColor())) {
          gDrawable.setColor(Color.parseColor(tag.getBgColor()));
        }

        gDrawable.setCornerRadius(Utils.dip2px(context, 2));
        holder.label.setText(tag.getName());
        holder.label.setBackgroundDrawable(gDrawable);
        // This padding is in raw pixels, not converted from dp like the corner radius above.
        holder.label.setPadding(4, 0, 4, 0);
        holder.labelImg.setVisibility(View.GONE);
        holder.label.setVisibility(View.VISIBLE);
      }
    }

    return convertView;
  }

  class LabelHolder {

    @ViewInject(R.id.merchandiseLabel)
    TextView label;

    @ViewInject(R.id.merchandiseLabelImg)
    ImageView labelImg;
  }
}
