/*
 * Binds one package row of the order list. After hiding its three optional sections, it shows a
 * logistics banner when the order's first ds entry has status 3 and both a shipping message and
 * time. Then, depending on isSingleProduct, it either fills the one-item layout from the first
 * shopcart item's main detail or flattens all merchandise into a horizontal image list with a
 * total count. Taps go to the model's listener: onMerchandiseListClick for logistics and
 * onOrderUpdate otherwise, passing ds numbers and statuses from the same data.
 */
package com.calmebex.market.order.adapter.orderlist.footer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.torsano.lib.core.app.StringUtils2;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.market.R;
import com.calmebex.market.common.adapter.OrderDsAdapter;
import com.calmebex.market.common.bean.newbean.DsList;
import com.calmebex.market.common.bean.newbean.MerchandiseDetail;
import com.calmebex.market.common.bean.newbean.MerchandiseMainOfReturnGoodsMark;
import com.calmebex.market.common.bean.newbean.Order;
import com.calmebex.market.common.bean.newbean.ShopcartItem;
import com.calmebex.market.order.adapter.orderlist.item.PackageData;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.view.OrderListHorizontalListView;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class PackageView extends BaseOrderAdapter {
  public PackageView(Context context, BitmapUtils requestHelper, PackageData model){
    super(context, requestHelper, model);
  }

  @Override
  public View bindView(View view, int position, Context context) {
    final PackageHolder holder;
    if (view == null) {
      holder = new PackageHolder();
      view = LayoutInflater.from(context).inflate(R.layout.rtfn_item_order_package, null);
      holder.recommendList = (OrderListHorizontalListView) view.findViewById(R.id.hl_rec_list);
      holder.oneItemLayout = (LinearLayout) view.findViewById(R.id.iop_ll_one);
      holder.recommendLayout = (LinearLayout) view.findViewById(R.id.iop_ll_rec_list);
      holder.contentImage = (SimpleDraweeView) view.findViewById(R.id.iop_iv_content);
      holder.titleText = (TextView) view.findViewById(R.id.iop_tv_title);
      holder.listCountText = (TextView) view.findViewById(R.id.iop_tv_list_count);
      holder.singleCountText = (TextView) view.findViewById(R.id.iop_tv_single_count);
      holder.specText = (TextView) view.findViewById(R.id.iop_tv_guige);
      holder.tagImage = (SimpleDraweeView) view.findViewById(R.id.iop_iv_tag);
      holder.tagText = (TextView) view.findViewById(R.id.iop_tv_tag);
      holder.logisticsLayout = (LinearLayout) view.findViewById(R.id.rl_about_logistics);
      holder.logisticsInfoText = (TextView) view.findViewById(R.id.tv_logistics_info);
      holder.logisticsTimeText = (TextView) view.findViewById(R.id.tv_logistics_time);
      holder.itemView=view;
      view.setTag(holder);
    } else {
      holder = (PackageHolder) view.getTag();
    }

    // All three sections start hidden on each bind because a recycled view keeps what the previous
    // row showed; each branch below turns on only the section it fills.
    holder.oneItemLayout.setVisibility(View.GONE);
    holder.recommendLayout.setVisibility(View.GONE);
    holder.logisticsLayout.setVisibility(View.GONE);
    final PackageData data = (PackageData) getModel();
    // This check reads the order's own ds list, not the model's getDsList used for the item
    // sections, and needs its first element to be non-null.
    if (data != null && data.getOrder() != null && !Utils.isEmpty(data.getOrder().getDsList())
        && data.getOrder().getDsList().get(0) != null) {
      // The banner appears only for status 3 with both getNew_ship_msg and getNew_ship_msg_dt
      // non-empty; the message and its time fill the two text views.
      final Order order = data.getOrder();
      // 判断快递信息
      if (data.getOrder().getDsList().get(0).getStatus() == 3
          && !StringUtils.isEmpty(data.getOrder().getDsList().get(0).getNew_ship_msg())
          && !StringUtils.isEmpty(data.getOrder().getDsList().get(0).getNew_ship_msg_dt())) {
        holder.logisticsLayout.setVisibility(View.VISIBLE);
        holder.logisticsInfoText.setText(data.getOrder().getDsList().get(0).getNew_ship_msg());
        holder.logisticsTimeText.setText(data.getOrder().getDsList().get(0).getNew_ship_msg_dt());
        holder.logisticsLayout.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            // On tap, two Track events go out for page 40, with columns 6213 and 223120, each a
            // fresh Track(1) of track type 2. Then the listener gets the first ds entry's ds
            // number, the order id and that entry's sub-order id.
            if (!StringUtils2.getInstance().isEmpty(order.getDsList()) && order.getDsList().size() > 0) {
              Track t = new Track(1);
              t.setPage_id("40").setPage_col("6213").setTrack_type("2");
              TrackUtils.onTrack(t);
              t = new Track(1);
              t.setPage_id("40").setPage_col("223120").setTrack_type("2");
              TrackUtils.onTrack(t);
              getModel().getListener()
                  .onMerchandiseListClick(order.getDsList().get(0).getDs_no(), order.getOrderId(),
                      order.getDsList().get(0).getSubOrdersId());
            }
          }
        });
      } else {
        holder.logisticsLayout.setVisibility(View.GONE);
      }
    }

    if (data != null) {
      if (!isSingleProduct(data)) {
        bindRecommendList(holder, data);
      } else {
        // isSingleProduct has already proved that the model's ds list and this entry's item list
        // each hold exactly one element, so get(0) is in range.
        final DsList dsList = data.getDsList().get(0);
        if (!StringUtils2.getInstance().isEmpty(dsList.getmList())) {
          ShopcartItem item = dsList.getmList().get(0);
          // Without a main detail the one-item section stays hidden from the reset above.
          if (item.getMain() != null) {
            holder.oneItemLayout.setVisibility(View.VISIBLE);
            loadImage(holder.contentImage, item.getMain().getIt_pic());
            holder.titleText.setText(item.getMain().getSm_name());
            // The count comes from the package's goods count, not from the item, so a goodsCount
            // of 3 shows x3.
            holder.singleCountText.setText("x" + dsList.getGoodsCount());
            if (StringUtils.isEmpty(item.getMain().getSpecificate())) {
              holder.specText.setVisibility(View.GONE);
            } else {
              holder.specText.setVisibility(View.VISIBLE);
              holder.specText.setText(item.getMain().getSpecificate());
            }
            //设置退货标识
            if (item.getMain().getReturnGoodsMark() != null) {
              holder.tagImage.setImageURI(item.getMain().getReturnGoodsMark().getIsReturnGoodsIcon());
              // A return-goods flag of 1 shows the message in black and any other value in light
              // grey; the icon comes from the mark's icon URI.
              if (item.getMain().getReturnGoodsMark().getIsReturnGoods() == 1) {
                holder.tagText.setTextColor(context.getResources().getColor(R.color.rtfn_color_black));
              } else {
                holder.tagText.setTextColor(context.getResources().getColor(R.color.rtfn_color_light_grey));
              }
              holder.tagText.setText(item.getMain().getReturnGoodsMark().getIsReturnGoodsMsg());
              holder.tagImage.setVisibility(View.VISIBLE);
              holder.tagText.setVisibility(View.VISIBLE);
            } else {
              holder.tagImage.setVisibility(View.GONE);
              holder.tagText.setVisibility(View.GONE);
            }
          }

          // The tag image's position follows the spec line. With no spec it sits 55dp from the top
          // and addRule with 0 removes its BELOW anchor; otherwise it sits 5dp below the spec
          // text.
          RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.tagImage.getLayoutParams();
          if (holder.specText.getVisibility() == View.GONE) {
            layoutParams.topMargin = Utils.dip2px(context,55);
            layoutParams.addRule(RelativeLayout.BELOW, 0);
          }else{
            layoutParams.topMargin = Utils.dip2px(context,5);
            layoutParams.addRule(RelativeLayout.BELOW,R.id.iop_tv_guige);
          }

          holder.oneItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
              // The order's order-group number is preferred, and the model's order id is the
              // fallback when it is empty; the listener also gets this package's ds number and
              // status.
              String ogNo = data.getOrderId();
              if (!StringUtils2.getInstance().isEmpty(data.getOrder().getOgNo())) {
                ogNo = data.getOrder().getOgNo();
              }
              getModel().getListener().onOrderUpdate(ogNo, dsList.getDs_no(), dsList.getStatus());
            }
          });
        }
      }
    }

    return view;
  }

  /**
   * A package counts as a single product only if it has exactly one ds entry with exactly one
   * shopcart item whose categories add up to exactly one. Most categories add 1 only when they
   * hold exactly one detail; gift adds 1 for any non-empty list, and suggested adds its full size.
   * For example, one main detail plus two gifts gives 2, and two main details alone give 0, so
   * both cases use the list layout.
   */
  private boolean isSingleProduct(PackageData data) {
    if (hasExactlyOne(data.getDsList())) {
      DsList dsList = data.getDsList().get(0);
      if (hasExactlyOne(dsList.getmList())) {
        ShopcartItem shopcartItem = dsList.getmList().get(0);
        int count = 0;
        if (hasExactlyOne(shopcartItem.getProductMain())) {
          count++;
        }
        if (hasExactlyOne(shopcartItem.getMultiple())) {
          count++;
        }
        if (!Utils.isEmpty(shopcartItem.getGift())) {
          count++;
        }
        if (hasExactlyOne(shopcartItem.getFree_collocation())) {
          count++;
        }
        if (!Utils.isEmpty(shopcartItem.getSuggested())) {
          count += shopcartItem.getSuggested().size();
        }
        if (hasExactlyOne(shopcartItem.getFixed_collocation())) {
          count++;
        }
        if (hasExactlyOne(shopcartItem.getProductCombo())) {
          count++;
        }
        return count == 1;
      }
    }
    return false;
  }

  /**
   * Emptiness is decided by StringUtils2 first, so size() is only called on a list it reports
   * non-empty.
   */
  private boolean hasExactlyOne(List list) {
    return !StringUtils2.getInstance().isEmpty(list) && list.size() == 1;
  }

  private String getItemSpecificate(ShopcartItem item) {
    if (hasExactlyOne(item.getProductMain())) {
      return item.getProductMain().get(0).getSpecificate();
    } else if (hasExactlyOne(item.getMultiple())) {
      return item.getMultiple().get(0).getSpecificate();
    } else if (!Utils.isEmpty(item.getGift())) {
      return item.getGift().get(0).getSpecificate();
    } else if (hasExactlyOne(item.getFree_collocation())) {
      return item.getFree_collocation().get(0).getSpecificate();
    } else if (!Utils.isEmpty(item.getSuggested())) {
      return item.getSuggested().get(0).getSpecificate();
    } else if (hasExactlyOne(item.getFixed_collocation())) {
      return item.getFixed_collocation().get(0).getSpecificate();
    }
    if (hasExactlyOne(item.getProductCombo())) {
      return item.getProductCombo().get(0).getSpecificate();
    }
    return null;
  }

  private MerchandiseMainOfReturnGoodsMark getReturnGoodsMark2(ShopcartItem item) {
    if (hasExactlyOne(item.getProductMain())) {
      return item.getProductMain().get(0).getReturnGoodsMark();
    } else if (hasExactlyOne(item.getMultiple())) {
      return item.getMultiple().get(0).getReturnGoodsMark();
    } else if (!Utils.isEmpty(item.getGift())) {
      return item.getGift().get(0).getReturnGoodsMark();
    } else if (hasExactlyOne(item.getFree_collocation())) {
      return item.getFree_collocation().get(0).getReturnGoodsMark();
    } else if (!Utils.isEmpty(item.getSuggested())) {
      return item.getSuggested().get(0).getReturnGoodsMark();
    } else if (hasExactlyOne(item.getFixed_collocation())) {
      return item.getFixed_collocation().get(0).getReturnGoodsMark();
    }
    if (hasExactlyOne(item.getProductCombo())) {
      return item.getProductCombo().get(0).getReturnGoodsMark();
    }
    return null;
  }

  /**
   * Flattens each detail of each category of each shopcart item into one image entry tagged with
   * its package's ds number and status. The order is main, multiple, gift, free collocation, fixed
   * collocation, suggested, then combo. The count sums goodsCount only over packages with items,
   * so goods counts of 2 and 3 put 5 into the rtfn_order_list_count text.
   */
  private void bindRecommendList(PackageHolder holder, final PackageData data) {
    final List<OrderDsAdapter.OrderDsItem> recommendItems = new ArrayList<>();
    int count = 0;
    if (data.getDsList() != null) {
      for (DsList dsList : data.getDsList()) {
        if (!StringUtils2.getInstance().isEmpty(dsList.getmList())) {
          int ds_no = dsList.getDs_no();
          int status = dsList.getStatus();
          for (ShopcartItem item : dsList.getmList()) {
            addRecommendItems(item.getProductMain(), ds_no, status, recommendItems);
            addRecommendItems(item.getMultiple(), ds_no, status, recommendItems);
            addRecommendItems(item.getGift(), ds_no, status, recommendItems);
            addRecommendItems(item.getFree_collocation(), ds_no, status, recommendItems);
            addRecommendItems(item.getFixed_collocation(), ds_no, status, recommendItems);
            addRecommendItems(item.getSuggested(), ds_no, status, recommendItems);
            addRecommendItems(item.getProductCombo(), ds_no, status, recommendItems);
          }
          count += dsList.getGoodsCount();
        }
      }
    }

    // With no entries the list section stays hidden from the reset in bindView, and no listeners
    // are set.
    if (!StringUtils2.getInstance().isEmpty(recommendItems)) {
      holder.recommendLayout.setVisibility(View.VISIBLE);
      OrderDsAdapter adapter = new OrderDsAdapter(context, recommendItems);
      // A tap on one image reads the OrderDsItem from the tapped view's tag and reports the
      // model's order id, not the order-group number, with that entry's ds number and status.
      adapter.setClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          OrderDsAdapter.OrderDsItem item = (OrderDsAdapter.OrderDsItem) v.getTag();
          getModel().getListener().onOrderUpdate(data.getOrderId(), item.ds_no, item.status);
        }
      });
      holder.recommendList.setAdapter(adapter);
      // Taps on the list itself and on the count text both report the first entry's ds number and
      // status, preferring the order-group number over the order id as the single-item click does.
      holder.recommendList.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          String ogNo = data.getOrderId();
          if (!StringUtils2.getInstance().isEmpty(data.getOrder().getOgNo())) {
            ogNo = data.getOrder().getOgNo();
          }
          OrderDsAdapter.OrderDsItem item = recommendItems.get(0);
          if (item == null) {
            getModel().getListener().onOrderUpdate(ogNo, -1, -1);
          } else {
            getModel().getListener().onOrderUpdate(ogNo, item.ds_no, item.status);
          }
        }
      });
      holder.listCountText
          .setText(String.format(context.getString(R.string.rtfn_order_list_count), count));
      holder.listCountText.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          String ogNo = data.getOrderId();
          if (!StringUtils2.getInstance().isEmpty(data.getOrder().getOgNo())) {
            ogNo = data.getOrder().getOgNo();
          }
          OrderDsAdapter.OrderDsItem item = recommendItems.get(0);
          if (item == null) {
            getModel().getListener().onOrderUpdate(ogNo, -1, -1);
          } else {
            getModel().getListener().onOrderUpdate(ogNo, item.ds_no, item.status);
          }
        }
      });
    }
  }

  /**
   * Adds one entry per detail, using its picture URL; a list that StringUtils2 reports empty adds
   * nothing.
   */
  private void addRecommendItems(ArrayList<MerchandiseDetail> list, int ds_no, int status,
      List<OrderDsAdapter.OrderDsItem> items) {
    if (!StringUtils2.getInstance().isEmpty(list)) {
      for (MerchandiseDetail item : list) {
        items.add(new OrderDsAdapter.OrderDsItem(ds_no, item.getIt_pic(), status));
      }
    }
  }

  /**
   * Builds a Fresco controller that autoplays animated images; an empty URL leaves whatever
   * controller the view already had.
   */
  private void loadImage(SimpleDraweeView view, String url) {
    if (!StringUtils2.getInstance().isEmpty(url)) {
      PipelineDraweeControllerBuilder builder =
          Fresco.newDraweeControllerBuilder().setUri(url).setAutoPlayAnimations(true);
      view.setController(builder.build());
    }
  }

  /**
   * Views looked up once per inflated layout and kept in the view's tag, so recycled views skip
   * findViewById.
   */
  protected class PackageHolder {
    OrderListHorizontalListView recommendList;
    LinearLayout oneItemLayout;
    LinearLayout recommendLayout;
    SimpleDraweeView contentImage;
    TextView titleText;
    TextView listCountText;
    TextView singleCountText;
    TextView specText;
    SimpleDraweeView tagImage;
    TextView tagText;
    LinearLayout logisticsLayout;
    TextView logisticsInfoText;
    TextView logisticsTimeText;
    View itemView;
  }

}
