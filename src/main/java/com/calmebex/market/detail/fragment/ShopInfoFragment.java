/*
 * Fills the seller section of a merchandise detail screen from one Merchandise. bindMerchandise
 * picks the block by channel type: type 1 shows the shop block (icon, name, web link, contact
 * button and score rows), and any other type shows the self-run merchant row that opens a merchant
 * list. The contact button keeps momoUrl in a field. When the login check fails, onActivityResult
 * uses that field to open the chat once request 171 comes back with RESULT_OK.
 */
package com.calmebex.market.detail.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.market.R;
import com.calmebex.market.account.activity.ApplicableMerListActivity;
import com.calmebex.market.base.BaseFragment;
import com.calmebex.market.detail.bean.detail.Merchandise;
import com.calmebex.market.detail.bean.detail.SelfMerchant;
import com.calmebex.market.detail.bean.detail.Shop;
import com.calmebex.market.detail.bean.detail.ShopScore;
import com.calmebex.market.html5.activity.AppWebActivity;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.MoumouHelper;
import com.calmebex.market.utils.Utils;

import java.util.ArrayList;

/**
 * 商品详情，商品店铺信息
 */
public class ShopInfoFragment extends BaseFragment {

  private static final String TAG = ShopInfoFragment.class.getName();

  @ViewInject(R.id.title) private TextView       titleView;
  @ViewInject(R.id.icon) private SimpleDraweeView iconView;
  @ViewInject(R.id.shopFrame) private RelativeLayout shopFrame;
  @ViewInject(R.id.scoreFrame) private LinearLayout  scoreFrame;
  @ViewInject(R.id.tv_shop) private TextView shopText;
  @ViewInject(R.id.tv_contact) private TextView contactText;
  @ViewInject(R.id.ll_shop_self_business) private LinearLayout selfBusinessLayout;
  @ViewInject(R.id.tv_shop_self_brand) private TextView selfBrandText;
  /**
   * The last bound merchandise, which openMomo passes to the chat helper along with the URL.
   */
  private Merchandise merchandise;
  /**
   * Kept as a field rather than a local so onActivityResult can reuse it after the login round
   * trip.
   */
  private String      momoUrl;

  @Override protected int getLayoutId() {

    return R.layout.rtfn_fragment_shop;
  }

  @Override protected void initData() {

  }

  @Override protected void bindViews(View rootView) {

  }

  @Override protected void initListeners() {

    super.initListeners();
  }

  @Override public void onDestroyView() {

    super.onDestroyView();
  }

  /**
   * Does nothing until the fragment has its activity and a non-null merchandise, so callers must
   * bind after attachment. Each call re-hides the block that does not apply, so rebinding with a
   * different channel type switches cleanly.
   */
  public void bindMerchandise(Merchandise merchandise) {
    if (activity == null || merchandise == null) {
      return;
    }
    this.merchandise = merchandise;
    if (merchandise.getChannelType() == 1) {
      bindShopInfo();
    } else {
      bindSelfMerchant();
    }
  }

  private void bindShopInfo() {
    final Shop shop = merchandise.getSeller();
    // Both blocks share the screen, so the self-run row is hidden before the shop block is shown.
    selfBusinessLayout.setVisibility(View.GONE);
    if (shop != null) {
      //店铺
      shopFrame.setVisibility(View.VISIBLE);
      String icon = shop.getShopIcon();
      if (TextUtils.isEmpty(icon)) {
        iconView.setVisibility(View.GONE);
      } else {
        iconView.setVisibility(View.VISIBLE);
        iconView.setImageURI(icon);
      }
      titleView.setText(shop.getShopName());
      final String url = shop.getShopUrl();
      // With no shop URL the listener is cleared too, so a click handler from an earlier binding
      // cannot open a stale page.
      if (TextUtils.isEmpty(url)) {
        shopText.setVisibility(View.GONE);
        shopFrame.setOnClickListener(null);
      } else {
        shopText.setVisibility(View.VISIBLE);
        shopText.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            openShopWeb(url);
          }
        });
        shopFrame.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            openShopWeb(url);
          }
        });
      }

      if (TextUtils.isEmpty(shop.getMomoUrl())) {
        contactText.setVisibility(View.GONE);
      } else {
        momoUrl = shop.getMomoUrl();
        contactText.setVisibility(View.VISIBLE);
        contactText.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            //S-点击商品详情页-商品详情首屏-点击”联系卖家“
            Track track = new Track(1);
            track.setPage_col("4035").setPage_id("66").setTrack_type("2")
                .setCol_pos_content("1");
            TrackUtils.onTrack(track);
            // The chat opens right away only when the login check returns true. Otherwise the same
            // request code 171 is handled in onActivityResult.
            if (activity != null && Utils.checkLoginForFragment(ShopInfoFragment.this,
                171) && !Utils.isEmpty(momoUrl)) {
              openMomo(momoUrl);
            }
          }
        });
      }

      // Old score rows are removed first, so rebinding replaces the rows instead of stacking them.
      scoreFrame.removeAllViews();
      ArrayList<ShopScore> elist = shop.getEvaluateItems();
      if (!Utils.isEmpty(elist)) {
        for (int i = 0; i < elist.size(); i++) {
          ShopScore score = elist.get(i);
          LinearLayout scoreView =
              (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.rtfn_shop_score_item,
                  scoreFrame, false);
          TextView label = (TextView) scoreView.findViewById(R.id.label);
          TextView value = (TextView) scoreView.findViewById(R.id.score);
          ImageView level = (ImageView) scoreView.findViewById(R.id.level);

          label.setText(score.getTitle());
          value.setText(score.getScore());
          // The sign of highGap picks the indicator. A positive value shows the up icon, a
          // negative one shows the down icon and turns the score text green, and zero shows the
          // flat icon.
          if (score.getHighGap() > 0) {
            level.setImageDrawable(getResources().getDrawable(R.drawable.rtfn_infoup_icon));
          } else if (score.getHighGap() < 0) {
            value.setTextColor(getResources().getColor(R.color.rtfn_color_72a726));
            level.setImageDrawable(getResources().getDrawable(R.drawable.rtfn_icon_down));
          } else {
            level.setImageDrawable(getResources().getDrawable(R.drawable.rtfn_icon_flat));
          }

          // Rows are aligned by position. Index 0 keeps the layout's gravity, index 1 is centered,
          // index 2 is right-aligned, and any later index keeps the layout's gravity.
          if (i == 1) {
            scoreView.setGravity(Gravity.CENTER);
          } else if (i == 2) {
            scoreView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
          }
          scoreFrame.addView(scoreView);
        }
      }
    } else {
      shopFrame.setVisibility(View.GONE);
    }
  }

  private void bindSelfMerchant() {
    shopFrame.setVisibility(View.GONE);
    final SelfMerchant merchant = merchandise.getMerchantInfo();
    if (merchant != null) {
      selfBusinessLayout.setVisibility(View.VISIBLE);
      // The row needs both an id and a name. If either is empty it is hidden and its click
      // listener is dropped.
      if (Utils.isEmpty(merchant.getMerchantId()) || Utils.isEmpty(merchant.getMerchantName())) {
        selfBusinessLayout.setVisibility(View.GONE);
        selfBusinessLayout.setOnClickListener(null);
      } else {

        selfBusinessLayout.setVisibility(View.VISIBLE);
        selfBrandText.setText(merchant.getMerchantName());
        selfBusinessLayout.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            openMerchantList(merchant.getMerchantId());
          }
        });
      }
    } else {
      selfBusinessLayout.setVisibility(View.GONE);
    }
  }

  private void openMerchantList(String merchantId) {

    ApplicableMerListActivity.startForTransfer(activity, merchantId);
  }

  private void openShopWeb(String url) {

    // getActivity can be null once the fragment is detached, and then the click is ignored.
    Activity context = getActivity();
    if (context != null) {
      Intent intent = new Intent(getActivity(), AppWebActivity.class);
      // The page URL travels to AppWebActivity in the "content" extra.
      intent.putExtra("content", url);
      context.startActivity(intent);
    }
  }

  private void openMomo(String momoUrl) {
    MoumouHelper.openChatWithMerchandise(getActivity(), momoUrl, merchandise);
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {

    // Only request 171 is handled here. A RESULT_OK with a stored momoUrl resumes the contact
    // action, and every other code goes to the superclass.
    switch (requestCode) {
      case 171:
        if (resultCode == Activity.RESULT_OK && !Utils.isEmpty(momoUrl)) {
          openMomo(momoUrl);
        }
        break;
      default:
        super.onActivityResult(requestCode, resultCode, data);
        break;
    }
  }
}
