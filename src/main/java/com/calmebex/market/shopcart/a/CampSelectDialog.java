/*
 * Shows a dialog-style list of campaigns for one shopping-cart entry and reports the user's pick
 * to a CartView. setCampData must supply the list, the cart sequence and the listener before
 * bindViews runs, because bindViews builds the adapter from camp_data and the click handler reads
 * all three. Tapping a row highlights it, wraps the cart sequence and that campaign's sequence in
 * a one-element ShopcartRow list, hands the list to showRowsMessage and closes the dialog. The
 * close button or a touch above the content root also closes it.
 */
package com.calmebex.market.shopcart.a;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.R;
import com.calmebex.market.base.BaseFragment;
import com.calmebex.market.common.bean.newbean.ShopcartRow;
import com.calmebex.market.shopcart.adapter.CampSelectAdapter;
import com.calmebex.market.shopcart.bean.CampDataInfo;
import com.calmebex.market.shopcart.callback.CartView;
import com.calmebex.market.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择活动
 */
public class CampSelectDialog extends BaseFragment {
    private ImageView closeButton;
    private ListView listView;
    private List<CampDataInfo> camp_data;
    private CartView selectListener;
    private CampSelectAdapter campAdapter;
    private String shopcartSeq;

    public void setCampData(List<CampDataInfo> camp_data,String shopcartSeq, CartView listener) {
        this.camp_data = camp_data;
        this.selectListener = listener;
        this.shopcartSeq = shopcartSeq;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is shown as a dialog with no title bar and can be cancelled.
        setShowsDialog(true);
        setCancelable(true);
        setStyle(STYLE_NO_TITLE, R.style.TranslucentThemeWithGradient);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_fragment_update_camp;
    }

    @Override
    protected void preInit() {
        super.preInit();
    }

    @Override
    protected void bindViews(final View view) {
        Utils.setDialogStatusBarTransparent(mContext, getDialog());
        closeButton = (ImageView) view.findViewById(R.id.close);
        listView = (ListView) view.findViewById(R.id.list);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                campAdapter.setSelectedIndex(position);
                campAdapter.notifyDataSetChanged();
                // Without a listener the tap only moves the highlight, and the dialog stays open.
                if (selectListener != null) {
                    ArrayList<ShopcartRow> rows = new ArrayList<ShopcartRow>();
                    rows.add(new ShopcartRow(shopcartSeq,camp_data.get(position).getCamp_seq()));
                    selectListener.showRowsMessage(rows, shopcartSeq);
                    dismiss();
                }
            }
        });
        // The initial highlight is the first campaign whose selected flag is 1, or row 0 if none
        // is; e.g. flags 0,1,1 give index 1 because the loop stops at the first match.
        int index = 0;
        if (!StringUtils2.getInstance().isEmpty(camp_data)) {
            for (int i = 0; i < camp_data.size(); i++) {
                if (camp_data.get(i).getSelected() == 1) {
                    index = i;
                    break;
                }
            }
        }
        campAdapter = new CampSelectAdapter(camp_data, index);
        listView.setAdapter(campAdapter);

        final View llRoot = view.findViewById(R.id.ll_root);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent event) {
                // Only a touch whose y lies above the top of ll_root closes the dialog and
                // consumes the event; other touches return false and are passed on.
                boolean result = false;
                if (event.getY() < llRoot.getTop()) {
                    dismiss();
                    result = true;
                }
                return result;
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
    }


}
