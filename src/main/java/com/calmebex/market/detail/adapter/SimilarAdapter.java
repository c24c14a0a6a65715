/*
 * Lists similar merchandise and hands the binding of each row to a MerchandiseListPresenter, which
 * calls back into an anonymous MerchandiseItemView. Those callbacks take no row argument; they
 * write into whichever holder the adapter field currently points to. getView must therefore set
 * that field before it calls presenter.bind(position). Clicking the image or the name asks the
 * presenter to open the detail with the current trackType, while a click elsewhere on the row goes
 * to the optional SimilarItemClickListener with the row position.
 */
package com.calmebex.market.detail.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.market.R;
import com.calmebex.market.common.ImageUrlHelper;
import com.calmebex.market.common.presenter.MerchandiseListPresenter;
import com.calmebex.market.common.view.MerchandiseItemView;
import com.calmebex.market.utils.FontUtils;
import com.calmebex.market.utils.Utils;

import java.util.List;

@SuppressLint("InflateParams")
public class SimilarAdapter extends BaseAdapter {

  private Context context;

  /**
   * A raw list whose items are returned by getItem; the presenter reads its own data by position.
   */
  private List list;

  private MerchandiseListPresenter presenter;

  private SimilarItemClickListener itemClickListener;

  /**
   * The holder of the row being bound at this moment, shared with the presenter callbacks. It
   * changes on every getView call.
   */
  private SimilarHolder holder;

  ViewGroup parent;

  /**
   * Measured size of the first inflated row, taken with an unspecified measure spec.
   */
  int width = 0;

  int height = 0;

  private String trackType;

  public SimilarAdapter(Context context, List list, final MerchandiseListPresenter presenter) {

    this.context = context;
    this.list = list;

    this.presenter = presenter;
    // The view registered here is the presenter's only link back to this adapter; it fills the
    // rows through the shared holder field.
    this.presenter.setView(new MerchandiseItemView() {

      @Override
      public void setName(String name) {
        // 商品名
        holder.nameView.setText(name);
      }

      @Override
      public void setMarketPrice(String price) {
        // 是否隐藏市场价
        if (Utils.isEmpty(price) || "0".equals(price)) {
          holder.prePriceView.setVisibility(View.GONE);
        } else {
          holder.prePriceView.setVisibility(View.VISIBLE);
          // 市场价
          Utils.setPriceTextDefault(holder.prePriceView,
              price, 5);
        }
      }

      @Override
      public void bindTag(final Object obj, final int pos) {
        // 点击图片
        holder.imageView.setOnClickListener(
            new View.OnClickListener() {

              @Override
              public void onClick(View arg0) {
                try {
                  // trackType is read when the click happens, so a later setTrackType call also
                  // affects rows bound earlier. Exceptions from opening the detail are caught and
                  // printed.
                  presenter.openDetail(obj,pos,trackType);
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
            });
      }

      @Override
      public void setSalePrice(String price) {
        // 售价
        FontUtils.setBoldText(holder.smPriceView);
        Utils.setPriceTextDefault(holder.smPriceView,
            price, 3);
      }

      @Override
      public void setBadgeVisible(boolean visable) {

      }

      @Override
      public void bindBadge(final Object obj , final int pos) {

      }

      @Override
      public void bindPromotion(final Object obj,final int pos) {
        // 点击商品名
        holder.nameView.setOnClickListener(
            new View.OnClickListener() {

              @Override
              public void onClick(View arg0) {
                try {
                  presenter.openDetail(obj,pos,trackType);
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
            });

      }

      @Override
      public void setImg(String url) {

        holder.imageView.setImageURI(Uri.parse(ImageUrlHelper.getRawUrl(url)));
      }

    });
  }

  public void setOnItemClickListener(
      SimilarItemClickListener listener) {
    this.itemClickListener = listener;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    this.parent = parent;
    // A freshly inflated row registers its holder as the row's click listener. Taps outside the
    // image and the name therefore report the holder's current pos.
    if (convertView == null) {

      convertView = LayoutInflater.from(context).inflate(
          R.layout.rtfn_item_mer_similarity, null);

      holder = new SimilarHolder(convertView);
      convertView.setTag(holder);
      convertView.setOnClickListener(holder);

      convertView.measure(0, 0);
      height = convertView.getMeasuredHeight();
      width = convertView.getMeasuredWidth();
    } else {
      holder = (SimilarHolder) convertView.getTag();
    }
    // pos must be refreshed on every bind because a recycled row keeps the holder from its
    // previous position.
    holder.pos = position;

    // Binding runs only after holder has been set above. If the presenter throws, the exception is
    // printed and the row is returned partly filled.
    try {
        presenter.bind(position);
    } catch (Exception e) {
        e.printStackTrace();
    }

    return convertView;
  }

  @Override
  public Object getItem(int position) {
    return list.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public int getCount() {
    return list.size();
  }

  public String getTrackType() {
      return trackType;
  }

  public void setTrackType(String trackType) {
      this.trackType = trackType;
  }

  private class SimilarHolder implements View.OnClickListener {

    // 商品名
    TextView nameView;

    // 售价
    TextView smPriceView;

    // 市场价格
    TextView prePriceView;

    // 图标
    SimpleDraweeView imageView;

    int pos = 0;

    SimilarHolder(View convertView) {

      nameView = (TextView) convertView
          .findViewById(R.id.rec_mer_item_name);
      smPriceView = (TextView) convertView
          .findViewById(R.id.rec_mer_item_sm_price);
      prePriceView = (TextView) convertView
          .findViewById(R.id.rec_mer_item_pre_price);

      imageView = (SimpleDraweeView) convertView
          .findViewById(R.id.rec_mer_item_img);
    }

    @Override
    public void onClick(View v) {

      if (itemClickListener != null) {
        itemClickListener.onItemClick(v, pos);
      }
    }
  }

  public interface SimilarItemClickListener {

    void onItemClick(View v, int pos);
  }

}
