/*
 * Base for the card selection screens: a factory picks the concrete fragment for a Type and
 * records that type, and each subclass provides onViewReady, which onViewCreated calls, and
 * showTips. The host activity supplies the data through SelectionHost, and CardListInfo carries
 * the card list. NoDataFragment serves any type other than SEL or DEL and only shows a tip.
 */
package com.calmebex.market.order.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.base.BaseFragment;
import com.calmebex.market.order.bean.VVIPCardDetailBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public abstract class VVIPCardSelectionFragment extends BaseFragment {

    private static final String ARG_TYPE = "vvip_card_selection_type";

    private Type type;

    /**
     * SEL and DEL each get their own fragment, and FAIL gets NoDataFragment. The type goes into
     * the field for immediate use and into the arguments bundle, which Android keeps when it
     * recreates a fragment.
     */
    public static VVIPCardSelectionFragment create(Type type) {
        VVIPCardSelectionFragment fragment;
        switch (type) {
            case SEL:
                fragment = new VVIPCardSelectionSelFragment();
                break;
            case DEL:
                fragment = new VVIPCardSelectionDelFragment();
                break;
            default:
                fragment = new NoDataFragment();
                break;
        }

        fragment.type = type;
        Bundle args = new Bundle();
        args.putSerializable(ARG_TYPE, type);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        onViewReady(view);
    }

    protected abstract void onViewReady(View contentView);

    public Type getType() {
        // After recreation the field is null, so the type is read back from the arguments and
        // cached in the field.
        if (type == null && getArguments() != null) {
            type = (Type) getArguments().getSerializable(ARG_TYPE);
        }
        return type;
    }

    public abstract void showTips(boolean submitted);

    public enum Type {
        SEL, DEL, FAIL
    }

    public static final class CardListInfo implements Serializable {

        private static final long serialVersionUID = -4205698614295457462L;

        private int selected;
        /**
         * Starts empty. addCards only appends, so repeated calls accumulate cards, duplicates
         * included.
         */
        private List<VVIPCardDetailBean.VVIPCardDetail> cards = new LinkedList<>();

        public List<VVIPCardDetailBean.VVIPCardDetail> getCards() {
            return cards;
        }

        public void addCards(List<VVIPCardDetailBean.VVIPCardDetail> cards) {
            this.cards.addAll(cards);
        }

        public int getSelected() {
            return selected;
        }

        public void setSelected(int selected) {
            this.selected = selected;
        }
    }

    /**
     * Implemented by the host activity, and the fragments reach it by casting getActivity().
     */
    public interface SelectionHost {

        void confirmDelete(ArrayList<VVIPCardDetailBean.VVIPCardDetail> list, VVIPCardSelectionDelFragment
                .ConfirmListener listener);

        void showConfirm(CharSequence message, VVIPCardSelectionSelFragment.AddCardCallback listener);

        void setTitle(String title);

        CardListInfo getCardListInfo();

        VVIPCardDetailBean.VVIPCardDetail getCurrentCard();

        List<VVIPCardDetailBean.VVIPCardDetail> getCards();

    }

    public static final class NoDataFragment extends VVIPCardSelectionFragment {

        private TextView tipsView;

        @Override
        protected int getLayoutId() {
            return R.layout.rtfn_nodata_vvip;
        }

        @Override
        protected void initData() {
            super.initData();

        }

        @Override
        protected void bindViews(View contentView) {
            super.bindViews(contentView);
            tipsView = (TextView) contentView.findViewById(R.id.tv_vvip_no_data_tips);
        }

        @Override
        protected void initListeners() {
            super.initListeners();

        }

        @Override
        protected void onViewReady(View contentView) {
            VVIPCardSelectionActivity activity = (VVIPCardSelectionActivity) getActivity();
            activity.setTitle("\u9009\u62e9\u5361\u53f7");
        }

        @Override
        public void showTips(boolean submitted) {
            // tipsView is assigned in bindViews, so this must run only after the view has been
            // bound.
            tipsView.setVisibility(View.VISIBLE);
        }
    }

}
