/*
 * Builds the shared part of the address book screen, a list of addresses plus a button for adding
 * a new one. Intent extras are read into fields first: where the user came from, a FromWhere
 * value, an order bean and a fast-match flag. The navigation bar and the list then read those
 * fields. Both the title-bar button and the empty-view button open NewAddressActivity for a result
 * unless the list already holds 20 or more entries. Back presses are routed by the "jump" extra:
 * to the home or cart screen, back to the caller with a cancelled result, or to the default
 * handling.
 */
package com.calmebex.market.order.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.calmebex.market.R;
import android.support.v7.widget.DefaultItemAnimator;
import com.calmebex.market.common.oldBase.CalmebexActivityWithCreate;
import com.calmebex.market.home.activity.MainActivity;
import com.calmebex.market.home.activity.MainFastMatchActivity;
import com.calmebex.market.order.bean.Consignee;
import com.calmebex.market.order.bean.NeedFourOrderBean;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.view.FNNavigationBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddressBookBaseActivity extends CalmebexActivityWithCreate {
    private static final String TAG = "AddressBookBaseActivity";

    private static final boolean DEBUG = false;

    public static final int REQUEST_CODE_ADDRESS_DETAIL = 3847;

    /**
     * The "jump" extra is compared only with JUMP_CART and JUMP_ZUTUAN in onBackPressed, so
     * JUMP_NORMAL, any other value or a missing extra all take the default back handling.
     */
    public final static String JUMP_CART = "cart";

    public final static String JUMP_ZUTUAN = "zutuan";

    public static final String JUMP_NORMAL = "normal";

    /**
     * Travels as the "fromWhere" intent extra. fromValue maps a string code back to a constant, so
     * "2" gives SUBMIT_ORDER, while "7", null or any unmatched code gives EXCEPTION.
     */
    public enum FromWhere implements Serializable {

        EXCEPTION("-1"),

        USER_CENTER("1"),

        SUBMIT_ORDER("2");

        private static final long serialVersionUID = -1070612403692624243L;

        private String val;

        FromWhere(String value) {
            val = value;
        }

        public static FromWhere fromValue(String v) {
            for (FromWhere fw : values()) {
                if (fw.getVal().equals(v))
                    return fw;
            }
            return EXCEPTION;
        }

        public String getVal() {
            return val;
        }
    }

    /**
     * These request codes (3841 to 3847) are distinct from each other, so a returning result can
     * be matched to the screen that produced it.
     */
    public static final int REQUEST_CODE_ADDRESS_EDIT = 3841;

    public static final int REQUEST_CODE_ADDRESS_SELECT = 3842;

    public static final int REQUEST_CODE_ADDRESS_DELETE = 3843;

    public static final int REQUEST_CODE_NEW_ADDRESS = 3844;

    public static final int REQUEST_CODE_ADDRESS_MODIFY = 3845;

    public static final int REQUEST_CODE_ADDRESS_PICK = 3846;

    protected View noAddressView;

    protected RecyclerView mRecyclerView;

    protected String jumpFrom;

    protected NeedFourOrderBean needFourOrder;

    /**
     * Nothing in this class adds to the list. Here it is only read, to enforce the 20-address cap
     * before a new address is opened.
     */
    protected List<SelectableConsignee> consigneeItems = new ArrayList<>();

    /**
     * Stays EXCEPTION when the intent has no "fromWhere" extra. It selects the title and decides
     * whether the list gets dividers.
     */
    protected FromWhere fromWhere = FromWhere.EXCEPTION;

    protected boolean isFastMatch = false;

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_activity_address_book;
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();

        if (getIntent() != null) {
            jumpFrom = getIntent().getStringExtra("jump");
            Serializable fw = getIntent().getSerializableExtra("fromWhere");
            if (null != fw) {
                // The extra must really be a FromWhere, or this cast throws ClassCastException.
                fromWhere = (FromWhere)fw;
            }
            // May be null when the extra is absent. It is forwarded unchanged to
            // NewAddressActivity.
            needFourOrder = (NeedFourOrderBean)getIntent().getSerializableExtra("needFourOrderBean");
            // Forwarded to NewAddressActivity under the different key "isFastAddr", and also
            // chooses the cart launcher on back.
            isFastMatch = getIntent().getBooleanExtra("isFast", false);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        // initAddressViews reads fromWhere, so readIntentExtras must already have run, or the
        // divider choice sees the default EXCEPTION.
        initAddressViews();
    }

    @Override
    public void setupNavigationBar(FNNavigationBar navigationBar) {
        super.setupNavigationBar(navigationBar);

        showNavigationBar();

        if (fromWhere == FromWhere.SUBMIT_ORDER) {
            setTitle(R.string.rtfn_choose_address_book_info);
        } else {
            setTitle(R.string.rtfn_manage_address_book_info);
        }

        getNavigationLine().setBackgroundColor(getResources().getColor(R.color.rtfn_color_line));

        getRightTextButton().setText(R.string.rtfn_new_item);
        getRightTextButton().setVisibility(View.VISIBLE);
        getRightTextButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cap is inclusive: 19 entries still open the new-address screen and 20 show
                // the limit dialog. This listener repeats openNewAddress and also sends a track
                // event, so a change to the cap or extras must be made in both places.
                if (consigneeItems.size() >= 20) {
                    showAddressLimitDialog();
                } else {
                    Intent intent = new Intent(getContext(), NewAddressActivity.class);
                    intent.putExtra("fromWhere", fromWhere);
                    intent.putExtra("needFourOrderBean", needFourOrder);
                    intent.putExtra("isFastAddr", isFastMatch);
                    startActivityForResult(intent, REQUEST_CODE_NEW_ADDRESS);
                    Track track = new Track(1);
                    track.setPage_id("25").setPage_col("5029").setTrack_type("2");
                    TrackUtils.onTrack(track);
                }
            }
        });
    }

    /**
     * Same cap and extras as the title-bar button, but without the track event. It is used by the
     * button in the empty-list view.
     */
    protected void openNewAddress() {
        if (consigneeItems.size() >= 20) {
            showAddressLimitDialog();
        } else {
            Intent intent = new Intent(getContext(), NewAddressActivity.class);
            intent.putExtra("fromWhere", fromWhere);
            intent.putExtra("needFourOrderBean", needFourOrder);
            intent.putExtra("isFastAddr", isFastMatch);
            startActivityForResult(intent, REQUEST_CODE_NEW_ADDRESS);
        }
    }

    private void initAddressViews() {
        noAddressView = findViewById(R.id.no_address_layout);
        TextView btnNewAddress = (TextView)findViewById(R.id.btn_new_address);
        btnNewAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNewAddress();
            }
        });
        mRecyclerView = (RecyclerView)findViewById(R.id.recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Only the user-center entry gets a divider under each row. Other entries get a plain
        // list.
        if(fromWhere == FromWhere.USER_CENTER){
            mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                // The drawable is loaded once, when the decoration is created, and reused for
                // every row on each draw.
                private final Drawable divider = getResources().getDrawable(R.drawable.rtfn_address_book_divider);

                @Override
                public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                    final int left = parent.getPaddingLeft();
                    final int right = parent.getWidth() - parent.getPaddingRight();
                    final int childCount = parent.getChildCount();

                    for (int i = 0; i < childCount; i++) {
                        final View child = parent.getChildAt(i);
                        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();
                        // The divider starts just below the child's bottom margin. For example, a
                        // child bottom of 300 and a margin of 10 with a 2-pixel drawable gives
                        // bounds 310 to 312, spanning the padded width.
                        final int top = child.getBottom() + params.bottomMargin;
                        final int bottom = top + divider.getIntrinsicHeight();
                        divider.setBounds(left, top, right, bottom);
                        divider.draw(c);
                    }
                }

                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // Reserves the divider height below every item, including the last, so that
                    // onDraw has room to paint into.
                    outRect.set(0, 0, 0, divider.getIntrinsicHeight());
                }
            });
        }
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Adds and removes animate over 150 milliseconds.
        mRecyclerView.getItemAnimator().setAddDuration(150l);
        mRecyclerView.getItemAnimator().setRemoveDuration(150l);
    }

    private void showAddressLimitDialog() {
        new MaterialDialog.Builder(this).title("提示").content(R.string.rtfn_address_book_more_than_20_addresses_hint)
            .positiveText("确定").positiveColorRes(R.color.rtfn_color_blue_009688).callback(new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog materialDialog) {
                    super.onPositive(materialDialog);
                    materialDialog.dismiss();
                }
            }).show();
    }

    /**
     * Returns the activity itself, so that Intents built inside anonymous listeners get this
     * activity as their Context.
     */
    protected Context getContext() {
        return this;
    }

    @Override
    public void back() {

    }

    @Override
    public void onBackPressed() {
        // A track event is sent on every back press, before the routing below. pageId comes from
        // the parent class.
        Track track = new Track(1);
        track.setPage_col("7").setTrack_type("2").setPage_id(pageId);
        TrackUtils.onTrack(track);
        if (JUMP_CART.equals(jumpFrom)) {// 地址簿界面来源于购物车，则回退到首页
            // Neither cart branch calls finish() here.
            if (isFastMatch) {
                MainFastMatchActivity.launchCart(mActivity);
            } else {
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("flag", 1);
                // CLEAR_TOP brings an existing MainActivity forward and closes the activities
                // above it, this one included. The "flag" value 1 is passed to it unchanged.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        } else if (JUMP_ZUTUAN.equals(jumpFrom)) {// 来源于组团页面，返回结果并关闭
            Intent intent = new Intent();
            intent.putExtra("back", true);
            // The caller gets RESULT_CANCELED with "back" set to true, so it can tell a back press
            // from other cancellations.
            setResult(Activity.RESULT_CANCELED, intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Lets callers run the parent's back(), which the empty override above hides.
     */
    public void navigateBack() {
        super.back();
    }

    /**
     * Pairs a Consignee with two list-row flags, checked and isDefault. All three fields are
     * public and mutable.
     */
    public static class SelectableConsignee {
        public Consignee consignee;

        public boolean checked;

        public boolean isDefault;

        public SelectableConsignee(Consignee consignee, boolean checked, boolean isDefault) {
            this.consignee = consignee;
            this.checked = checked;
            this.isDefault = isDefault;
        }
    }
}
