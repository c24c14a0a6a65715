/*
 * Shows a product won by shaking: its image, name, price and an optional reference price. The
 * product's flags decide what the main button does. It adds the product to the cart when stock
 * remains, shows sold out when none is left, or opens the product's detail page. Adding to the
 * cart needs login: if the user is not logged in, a successful login comes back through
 * onActivityResult, which then calls addToCart. After a successful add, the button is switched to
 * open the cart, and tapping the image opens the detail page and records a track event.
 */
package com.calmebex.market.common.shake.prize;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.market.R;
import com.calmebex.market.base.BaseFragment;
import com.calmebex.market.common.bean.newbean.MerchandiseMain;
import com.calmebex.market.common.shake.bean.ShakeEntity;
import com.calmebex.market.detail.activity.MerDetailActivity;
import com.calmebex.market.shopcart.activity.CartActivity;
import com.calmebex.market.shopcart.callback.DefaultCartCallback;
import com.calmebex.market.shopcart.a.ShopcartDialog;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.Utils;

@SuppressLint("ValidFragment")
public class ShakeMerchandiseFragment extends BaseFragment {
    private Button cartButton;
    private ShakeEntity shakeEntity;
    private static final int REQUEST_LOGIN = 1000;

    public ShakeMerchandiseFragment() {
        super();
    }

    /**
     * Stores the prize to display; with the no-argument constructor it is null, and bindViews
     * shows nothing and attaches no listeners.
     */
    public ShakeMerchandiseFragment(ShakeEntity shakeEntity) {
        this.shakeEntity = shakeEntity;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_shake_mer_layout;
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void bindViews(final View view) {
        this.getActivity().setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        cartButton = (Button) view.findViewById(R.id.btnCart);
        if (shakeEntity != null) {
            SimpleDraweeView merImg = (SimpleDraweeView) view.findViewById(R.id.img_merchandise);
            TextView name = (TextView) view.findViewById(R.id.tv_mer_title);
            TextView price = (TextView) view.findViewById(R.id.tvPriceName);
            TextView value = (TextView) view.findViewById(R.id.merchandise_real_price);
            TextView suggest = (TextView) view.findViewById(R.id.merchandise_suggest_price);
            LinearLayout salPrice = (LinearLayout) view.findViewById(R.id.reference_price_layout);

            // This is final so the click listeners below can read the product's id.
            final MerchandiseMain merchandise = shakeEntity.getGoods_detail();
            if (merchandise != null) {
                merImg.setImageURI(Uri.parse(merchandise.getSm_pic()));
                name.setText(merchandise.getSm_name());
                // A non-zero ssm_type uses the promotional label and ssm_price instead of
                // sm_price.
                if (merchandise.getSsm_type() != 0) {
                    price.setText(R.string.rtfn_mer_youhui_price);
                    Utils.setPriceTextDefault(value, merchandise.getSsm_price(), 0);
                } else {
                    Utils.setPriceTextDefault(value, merchandise.getSm_price(), 0);
                }

                // The reference price row is hidden when the value is empty or exactly "0".
                if (Utils.isEmpty(merchandise.getIt_mprice()) || "0".equals(merchandise.getIt_mprice())) {
                    salPrice.setVisibility(View.GONE);
                } else {
                    Utils.setPriceText(suggest, merchandise.getIt_mprice(),
                            5, getActivity().getResources().getColor(R.color.rtfn_color_medium_grey));
                }
                // goto_detail 0 keeps the cart flow, where a positive saleqty enables adding and
                // zero or less disables the button as sold out. Any other value turns the button
                // into a link to the detail page.
                if (merchandise.getGoto_detail() == 0) {
                    if (merchandise.getSaleqty() > 0) {
                        cartButton.setOnClickListener(new AddToCartListener());
                    } else {
                        cartButton.setText(R.string.rtfn_shake_mer_sold_out);
                        cartButton.setTextColor(Color.WHITE);
                        cartButton.setEnabled(false);
                    }
                } else {
                    cartButton.setText(R.string.rtfn_shake_go_detail);
                    cartButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(),
                                    MerDetailActivity.class);
                            intent.putExtra("merchandiseId", merchandise.getSm_seq());
                            startActivity(intent);
                        }
                    });
                }
                merImg.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(),
                                MerDetailActivity.class);
                        intent.putExtra("merchandiseId", merchandise.getSm_seq());
                        startActivity(intent);

                        // Records the image click along with the product's sm_seq.
                        Track track = new Track(1);
                        track.setPage_id("11").setPage_col("4029").
                                setTrack_type("2").setCol_pos_content(merchandise.getSm_seq());
                        TrackUtils.onTrack(track);
                    }
                });
            }
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 加入到购物车
     */
    private void addToCart() {
        // Reads the product from shakeEntity again, so this is only reachable from listeners set
        // up when goods details existed.
        ShopcartDialog cartDialog = ShopcartDialog.newInstance(8,
                shakeEntity.getGoods_detail().getSm_seq());
        cartDialog.setFromType("");
        cartDialog.showWithListener(
                getActivity().getSupportFragmentManager(),
                new DefaultCartCallback() {
                    @Override
                    public void onSuccess(boolean isSameStore) {
                        // The track event is sent only when isSameStore is true, but the toast and
                        // the switch to "go to cart" happen on every success.
                        if (isSameStore) {
                            Track track = new Track(1);
                            track.setPage_id("11").setPage_col("3010").
                                    setTrack_type("2").setCol_pos_content(shakeEntity.getGoods_detail().getSm_seq());
                            TrackUtils.onTrack(track);
                        }

                        Toast.makeText(getActivity(), R.string.rtfn_add_to_cart_success, Toast
                                .LENGTH_SHORT).show();
                        cartButton.setText(R.string.rtfn_shake_go_cart);
                        cartButton.setOnClickListener(new GoCartListener());
                    }

                    // Progress and errors are ignored, so after a failed add the button keeps its
                    // add-to-cart listener and the user can try again.
                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onError(int error, String errorMessage) {
                    }
                });
    }


    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
                                 final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the login screen started with REQUEST_LOGIN goes on to add
        // the item.
        if (requestCode == REQUEST_LOGIN && resultCode == Activity.RESULT_OK) {
            addToCart();
        }
    }

    class AddToCartListener implements
            OnClickListener {
        @Override
        public void onClick(View v) {
            // The same REQUEST_LOGIN code is passed here, so when this returns false the add is
            // done later by onActivityResult after a successful login.
            if (Utils.checkLoginForResult(getActivity(),
                    REQUEST_LOGIN)) {
                addToCart();
            }
        }
    }

    /**
     * Installed in place of AddToCartListener after a successful add, so later clicks open the
     * cart instead of adding the item again.
     */
    class GoCartListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(),
                    CartActivity.class);
            startActivity(intent);
        }
    }
}
