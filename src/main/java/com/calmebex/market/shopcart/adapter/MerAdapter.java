/*
 * Feeds a sticky-header list of product spec groups: one header with the product picture and name,
 * then one row per group with a title and a nested list of that group's options. Data arrives
 * through updateSpecs, which swaps the SpecModel and refreshes the list. A row creates its nested
 * SpecListAdapter only when its view is first inflated and registers this adapter as that list's
 * listener; later binds only hand the group's options to the existing nested adapter. A pick in
 * any nested list is passed on to the SpecSelectListener with its group index, child index and
 * child id.
 */
package com.calmebex.market.shopcart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.shopcart.model.SpecModel;
import com.lidroid.xutils.BitmapUtils;

import com.rt.market.fresh.detail.view.custom.CustomListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class MerAdapter extends BaseAdapter implements SpecListAdapter.OnSpecSelectedListener, StickyListHeadersAdapter {

  private LayoutInflater mInflater;
  private Context        context;

  // 规格类型
  private Type         specType = Type.MERSPESINGLE;
  /**
   * Starts as a new model so the field is not null before updateSpecs supplies real data.
   */
  private SpecModel    specModel;

  private BitmapUtils         bitmapUtils;
  /**
   * Holds only the nested adapter created most recently; each row reaches its own adapter through
   * its list view's getAdapter, not through this field.
   */
  private SpecListAdapter     specListAdapter;
  private SpecSelectListener  specSelectListener;

  public enum Type {
    // 选择类
    MERSPESINGLE(1);

    private int _value;

    Type(int Value) {
      this._value = Value;
    }

    public int value() {
      return _value;
    }
  }

  public MerAdapter(Context context, BitmapUtils bitmapUtils) {
    specModel = new SpecModel();
    mInflater = LayoutInflater.from(context);
    this.context = context;
    this.bitmapUtils = bitmapUtils;
  }

  // Summary: 更新适配器的规格数据
  // Param specs: 列表规格数据
  // Param specType: 规格数据类型
  public void updateSpecs(SpecModel specs, Type specType) {
    this.specModel = specs;
    this.specType = specType;
    this.notifyDataSetChanged();
  }

  // Summary: 设置自定义规格选择监听事件
  // Param listener: 监听事件，选择商品规格之后，该监听被调用
  public void setSpecSelectListener(SpecSelectListener listener) {
    this.specSelectListener = listener;
  }

  @Override
  public long getHeaderId(int position) {
    // Every position returns header id 0, so the list draws one header above all spec groups.
    return 0;
  }

  @Override
  public int getCount() {
    return specModel.getSpecs().size();
  }

  @Override
  public Object getItem(int position) {
    return null;
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  @Override
  public View getHeaderView(int position, View convertView, ViewGroup parent) {
    SpecTitleHolder headHolder;
    if (convertView == null) {
      convertView = mInflater.inflate(R.layout.rtfn_specification_item_title, parent, false);
      headHolder = new SpecTitleHolder(convertView);
      convertView.setTag(headHolder);
    } else {
      headHolder = (SpecTitleHolder) convertView.getTag();
    }
    // 设置图片
    bitmapUtils.configDefaultLoadingImage(R.drawable.rtfn_default_bg_small_white);
    bitmapUtils.configDefaultLoadFailedImage(R.drawable.rtfn_default_bg_small_white);
    // The same placeholder drawable is configured for loading and for failure before the picture
    // from specModel.getPic() is displayed.
    bitmapUtils.display(headHolder.productImage, specModel.getPic());
    headHolder.titleText.setText(specModel.getName());

    return convertView;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    SpecListHolder holder;
    if (convertView == null) {
      convertView = mInflater.inflate(R.layout.rtfn_specification_item_list, parent, false);
      holder = new SpecListHolder(convertView);
      // The divider width comes from a dimension resource and is set only on inflation, since a
      // reused row keeps it.
      float dimen = this.context.getResources().getDimension(R.dimen.rtfn_specificationactivity_dp3);
      holder.specList.setDividerWidth((int) dimen);
      SpecAdapterFactory factory = new SpecAdapterFactory();
      // Both branches create the nested adapter through SpecAdapterFactory and register this
      // adapter as its listener, so each spec type currently gets the same kind of nested list.
      switch (specType) {
        case MERSPESINGLE:
          specListAdapter = factory.createAdapter(context);
          holder.specList.setAdapter(specListAdapter);
          specListAdapter.setListener(this);
          break;
        default:
          specListAdapter = factory.createAdapter(context);
          holder.specList.setAdapter(specListAdapter);
          specListAdapter.setListener(this);
          break;
      }
      convertView.setTag(holder);
    } else {
      holder = (SpecListHolder) convertView.getTag();
    }
    // Title and options are bound on every call, for new and reused rows alike, so a reused row
    // shows the group at its new position.
    holder.title.setText(specModel.getSpecs().get(position).getTitle());
    switch (specType) {
      case MERSPESINGLE:
        // 设置[商品单规格]
        ((SpecListAdapter) holder.specList.getAdapter()).setSpecs(specModel.getSpecs().get(position).getSpecs());
        break;
      default:
        ((SpecListAdapter) holder.specList.getAdapter()).setSpecs(specModel.getSpecs().get(position).getSpecs());
        break;
    }
    return convertView;
  }

  // Summary: 商品规格
  public class SpecListHolder {
    TextView title;

    CustomListView specList;

    public SpecListHolder(View view) {
      title = (TextView) view.findViewById(R.id.tv_title);
      specList = (CustomListView) view.findViewById(R.id.cl_spec);
    }
  }

  // Summary: 商品规格头部信息
  public class SpecTitleHolder {
    // 商品图片
    ImageView productImage;

    TextView titleText;

    public SpecTitleHolder(View view) {
      productImage = (ImageView) view.findViewById(R.id.img_product);
      titleText = (TextView) view.findViewById(R.id.text_title);
      // 去掉对应的信息
      view.findViewById(R.id.text_price_front).setVisibility(View.GONE);
      view.findViewById(R.id.text_price_behind).setVisibility(View.GONE);
      view.findViewById(R.id.presale_view).setVisibility(View.GONE);
    }
  }

  /**
   * Passes a pick from any nested list on unchanged; setSpecSelectListener must be called before
   * the first pick, because the listener is used without a null check.
   */
  @Override
  public void onSpecSelected(int groupIndex, int childIndex, String childID) {
    // 通知规格选择监听
    specSelectListener.onSpecChanged(groupIndex, childIndex, childID);
  }

  public Type getSpecType() {
    return specType;
  }

  public void setSpecType(Type specType) {
    this.specType = specType;
  }


  // Summary: 定义商品规格选择监听
  public interface SpecSelectListener {
    void onSpecChanged(int groupIndex, int childIndex, String childID);
  }
}
