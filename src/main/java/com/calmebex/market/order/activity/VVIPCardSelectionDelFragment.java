/*
 * Shows the host activity's cards as a list in which the first card is a fixed header row, the
 * remaining cards can be ticked, and a footer row holds the delete button. The fragment reads the
 * card list, the shared list of ticked cards and the current card from the activity as a
 * SelectionHost, and hands all three to CardAdapter. Ticking a normal row adds it to or removes it
 * from that shared list and schedules a rebind, so the footer's button turns on or off. Pressing
 * delete asks the host to confirm. On confirm the adapter removes the ticked cards, and if the
 * current card was among them it takes over the first card's number and phone.
 */
package com.calmebex.market.order.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.order.bean.VVIPCardDetailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择要删除的卡号界面<br/>
 */
public class VVIPCardSelectionDelFragment extends VVIPCardSelectionFragment {

    /**
     * Set in bindViews, and onViewReady needs it to be non-null when it binds the cards.
     */
    private RecyclerView cardListView;

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_fragment_vvip_card_selection_del;
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void bindViews(View contentView) {
        super.bindViews(contentView);
        cardListView = (RecyclerView) contentView.findViewById(R.id.rv_card_list);
        cardListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Each row gets room below it for the divider drawable (getItemOffsets), and onDraw paints
        // the divider into that room across the full list width.
        cardListView.addItemDecoration(new RecyclerView.ItemDecoration() {

            // Loaded once per decoration. Its intrinsic height is used both for the reserved gap
            // and for the drawn height, so the two stay in step.
            private final Drawable divider = getResources().getDrawable(R.drawable.rtfn_vvip_card_selection_divider);

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                int left = 0;

                int right = parent.getWidth();
                int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = parent.getChildAt(i);
                    // Every holder this adapter creates, the footer's included, is a
                    // CardViewHolder, so the cast holds for each child.
                    CardViewHolder holder = (CardViewHolder) parent.getChildViewHolder(child);
                    if (holder != null) {
                        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                        // The divider starts below the child's bottom margin. For example, a row
                        // ending at y=120 with a 4px margin and a 2px divider fills y=124 to 126.
                        int top = child.getBottom() + params.bottomMargin;
                        int bottom = top + divider.getIntrinsicHeight();

                        divider.setBounds(left, top, right, bottom);
                        divider.draw(c);
                    }
                }
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Only a bottom inset is reserved, and the left, top and right insets stay zero.
                outRect.set(0, 0, 0, divider.getIntrinsicHeight());
            }
        });
    }

    @Override
    protected void initListeners() {
        super.initListeners();

    }

    @Override
    protected void onViewReady(View contentView) {
        // The activity is cast here to the concrete activity type for the title and below to
        // SelectionHost for the data, so the host activity has to be both.
        VVIPCardSelectionActivity activity = (VVIPCardSelectionActivity) getActivity();
        activity.setTitle("\u9009\u62e9\u5361\u53f7");

        // Passing false refreshes an existing adapter. On first display there is no adapter yet,
        // so a new one is created.
        bindCards((SelectionHost) getActivity(), false);
    }

    @Override
    public void showTips(boolean submitted) {

    }

    /**
     * notify=true always builds a fresh adapter. Otherwise an existing adapter is refreshed in
     * place through updateData, and the RecyclerView keeps the same adapter instance.
     */
    private void bindCards(SelectionHost host, boolean notify) {
        if (!notify && cardListView.getAdapter() != null) {
            ((CardAdapter) cardListView.getAdapter()).updateData(host.getCardListInfo().getCards(),
                    host.getCards(), host.getCurrentCard());
        } else {
            cardListView.setAdapter(new CardAdapter(getActivity(), getActivity().getLayoutInflater(),
                    host.getCardListInfo().getCards(), host.getCards(), host.getCurrentCard()));
        }
    }

    /**
     * getItemViewType hands these integers to RecyclerView, and onCreateViewHolder gets them back.
     * fromValue turns them into constants and gives UNKNOWN for any value that matches none.
     */
    private enum ViewType {
        UNKNOWN(-1), HEADER(0), NORMAL(1), FOOTER(2);

        private int val;

        ViewType(int val) {
            this.val = val;
        }

        public static ViewType fromValue(int val) {
            for (ViewType type : values()) {
                if (val == type.getVal()) {
                    return type;
                }
            }
            return UNKNOWN;
        }

        public int getVal() {
            return val;
        }
    }

    /**
     * Lays out cards.size()+1 rows: row 0 is the header, rows 1 to size-1 are normal, and row size
     * is the footer. With three cards, positions 0,1,2,3 map to HEADER, NORMAL, NORMAL, FOOTER.
     * With no cards or a null list, the footer is the only row.
     */
    private static final class CardAdapter extends RecyclerView.Adapter {

        private final Activity activity;
        private final LayoutInflater layoutInflater;
        private List<VVIPCardDetailBean.VVIPCardDetail> cards;
        /**
         * Shared with the host and with each holder. Normal rows add to and remove from it, the
         * footer enables delete based on it, and onConfirm clears it.
         */
        private List<VVIPCardDetailBean.VVIPCardDetail> selectedCards;
        private VVIPCardDetailBean.VVIPCardDetail selectedCard;

        /**
         * Set while a delete confirmation is pending, so further taps on the footer button do not
         * open a second one. It is reset on confirm or on cancel.
         */
        private boolean deleting;

        private CardAdapter(Activity activity, LayoutInflater layoutInflater, List<VVIPCardDetailBean.VVIPCardDetail>
                cards, List<VVIPCardDetailBean.VVIPCardDetail> selectedCards, VVIPCardDetailBean.VVIPCardDetail
                                    selectedCard) {
            this.activity = activity;
            this.layoutInflater = layoutInflater;
            this.cards = cards;
            this.selectedCards = selectedCards;
            this.selectedCard = selectedCard;
        }

        /**
         * Replaces all three references, then rebinds every row through notifyDataSetChanged.
         */
        public void updateData(List<VVIPCardDetailBean.VVIPCardDetail> cards, List<VVIPCardDetailBean
                .VVIPCardDetail> selectedCards, VVIPCardDetailBean.VVIPCardDetail selectedCard) {
            this.cards = cards;
            this.selectedCards = selectedCards;
            this.selectedCard = selectedCard;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((CardViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        /**
         * UNKNOWN falls into the default branch and gets a footer holder. Header rows reuse the
         * normal item layout, and only their binding differs.
         */
        public CardViewHolder createHolder(ViewGroup parent, int viewType) {
            switch (ViewType.fromValue(viewType)) {
                case NORMAL:
                    return new CardViewHolder.NormalViewHolder(layoutInflater.inflate(R.layout
                            .rtfn_vvip_del_fragment_card_item, parent, false),
                            activity, selectedCard, selectedCards);
                case HEADER:
                    return new CardViewHolder.HeaderViewHolder(layoutInflater.inflate(R.layout
                            .rtfn_vvip_del_fragment_card_item, parent, false),
                            activity, selectedCard, selectedCards);
                default:
                    return new CardViewHolder.FooterViewHolder(layoutInflater.inflate(R.layout
                            .rtfn_vvip_del_fragment_card_item_footer, parent, false),
                            activity, selectedCard, selectedCards);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Checked first so that a null or empty list yields a footer at position 0 instead of
            // a header.
            if (cards == null || cards.isEmpty()) {
                return ViewType.FOOTER.getVal();
            }
            if (cards.size() == position) {
                return ViewType.FOOTER.getVal();
            }
            if (position == 0) {
                return ViewType.HEADER.getVal();
            }
            return ViewType.NORMAL.getVal();
        }

        @Override
        public int getItemCount() {
            // The extra slot is for the footer, so a null list still shows the footer alone.
            return cards == null ? 1 : cards.size() + 1;
        }

        /**
         * Branches on the holder's own type, not on the position. The footer therefore never
         * reaches cards.get, and its position, equal to cards.size(), causes no index error.
         */
        public void bindHolder(final CardViewHolder holder, int position) {
            switch (holder.getViewType()) {
                case NORMAL:
                    bindNormal(holder, cards.get(position));
                    break;
                case HEADER:
                    bindHeader(holder, cards.get(position));
                    break;
                default:
                    bindFooter(holder);
                    break;
            }
        }

        /**
         * Both callbacks are empty, and the header holder's bindItem installs no click handler, so
         * the header row is display-only.
         */
        private void bindHeader(final CardViewHolder holder, final VVIPCardDetailBean.VVIPCardDetail detail) {
            holder.bindItem(detail, new ActionListener() {
                @Override
                public void onCardSelected(VVIPCardDetailBean.VVIPCardDetail detail) {

                }

                @Override
                public void onDeleteClick() {

                }
            });
        }

        private void bindNormal(final CardViewHolder holder, final VVIPCardDetailBean.VVIPCardDetail detail) {
            holder.bindItem(detail, new ActionListener() {
                @Override
                public void onCardSelected(VVIPCardDetailBean.VVIPCardDetail detail) {
                    // After a 200 ms delay every row is refreshed, so the footer's delete button
                    // reflects the new selection.
                    holder.getRootView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            notifyDataSetChanged();
                        }
                    }, 200);
                }

                @Override
                public void onDeleteClick() {

                }
            });
        }

        private void bindFooter(final CardViewHolder holder) {
            holder.bindItem(null, new ActionListener() {
                @Override
                public void onCardSelected(VVIPCardDetailBean.VVIPCardDetail detail) {

                }

                @Override
                public void onDeleteClick() {
                    if (!deleting) {
                        deleting = true;
                        ((SelectionHost) activity).confirmDelete(
                                new ArrayList<VVIPCardDetailBean.VVIPCardDetail>(selectedCards), new ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // If the current card is one of those being deleted, it is
                                // overwritten with the number and phone of the first card in the
                                // list. That card is the header row, which has no tick toggle
                                // here. A null current card number matches nothing, and the loop
                                // stops at the first match.
                                for (VVIPCardDetailBean.VVIPCardDetail detail : selectedCards) {
                                    if (selectedCard.getCardNum() != null && selectedCard.getCardNum().equals
                                            (detail.getCardNum())) {
                                        selectedCard.setCardNum(cards.get(0).getCardNum());
                                        selectedCard.setCellphone(cards.get(0).getCellphone());
                                        break;
                                    }
                                }
                                // removeAll matches cards by equals on VVIPCardDetail. Clearing
                                // the shared list afterwards disables the footer button on the
                                // rebind that follows.
                                cards.removeAll(selectedCards);
                                selectedCards.clear();
                                notifyDataSetChanged();
                                deleting = false;
                            }

                            @Override
                            public void onCancel() {
                                deleting = false;
                            }
                        });
                    }
                }
            });
        }

    }

    /**
     * Callbacks from a row to the adapter: onCardSelected fires after a normal row toggles, and
     * onDeleteClick fires when the footer button is tapped.
     */
    private interface ActionListener {

        void onCardSelected(VVIPCardDetailBean.VVIPCardDetail detail);

        void onDeleteClick();
    }

    /**
     * Base for the three row kinds. It keeps the view, its type, the current card and the shared
     * ticked list it was given at creation. The default bindItem does nothing, and each subclass
     * overrides it.
     */
    private static abstract class CardViewHolder extends RecyclerView.ViewHolder {

        private final Context mContext;
        private final ViewType viewType;
        private final View rootView;
        private final VVIPCardDetailBean.VVIPCardDetail card;
        private final List<VVIPCardDetailBean.VVIPCardDetail> cards;

        protected CardViewHolder(View v, Context context, ViewType viewType,
                                 VVIPCardDetailBean.VVIPCardDetail card,
                                 List<VVIPCardDetailBean.VVIPCardDetail> cards) {
            super(v);
            this.mContext = context;
            this.viewType = viewType;
            this.rootView = v;
            this.card = card;
            this.cards = cards;
        }

        protected void bindItem(VVIPCardDetailBean.VVIPCardDetail detail, ActionListener listener) {

        }

        public Context getContext() {
            return mContext;
        }

        public ViewType getViewType() {
            return viewType;
        }

        public View getRootView() {
            return rootView;
        }

        public VVIPCardDetailBean.VVIPCardDetail getCard() {
            return card;
        }

        public List<VVIPCardDetailBean.VVIPCardDetail> getCards() {
            return cards;
        }

        private static final class NormalViewHolder extends CardViewHolder {
            private TextView cardText;
            private ImageView checkedTag;

            private NormalViewHolder(View v, Context context, VVIPCardDetailBean.VVIPCardDetail card, List<VVIPCardDetailBean.VVIPCardDetail> cards) {
                super(v, context, ViewType.NORMAL, card, cards);
                bindViews(v);
            }

            private void bindViews(View contentView) {
                cardText = (TextView) contentView.findViewById(R.id.tv_card_detail);
                checkedTag = (ImageView) contentView.findViewById(R.id.iv_checked_tag);
            }

            @Override
            protected void bindItem(final VVIPCardDetailBean.VVIPCardDetail detail, final ActionListener listener) {
                cardText.setText(getContext().getString(R.string.rtfn_vvip_card_normal_item_title, detail
                        .getCardNum()));
                // The tick mark's selected state mirrors the card's own flag, so a rebound row
                // shows the tick it last had.
                checkedTag.setSelected(detail.isSelected());

                getRootView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Flips the flag and keeps the shared list in step: a ticked card is
                        // appended, and an unticked one is removed by equals.
                        detail.setSelected(!detail.isSelected());
                        if (detail.isSelected()) {
                            getCards().add(detail);
                        } else {
                            getCards().remove(detail);
                        }
                        if (listener != null) {
                            listener.onCardSelected(detail);
                        }
                    }
                });
            }
        }

        private static final class HeaderViewHolder extends CardViewHolder {
            private TextView cardText;
            private ImageView checkedTag;

            private HeaderViewHolder(View v, Context context, VVIPCardDetailBean.VVIPCardDetail card, List<VVIPCardDetailBean.VVIPCardDetail> cards) {
                super(v, context, ViewType.HEADER, card, cards);
                bindViews(v);
            }

            private void bindViews(View contentView) {
                cardText = (TextView) contentView.findViewById(R.id.tv_card_detail);
                checkedTag = (ImageView) contentView.findViewById(R.id.iv_checked_tag);
            }

            @Override
            protected void bindItem(final VVIPCardDetailBean.VVIPCardDetail detail, final ActionListener listener) {
                // The formatted string is parsed as HTML, so markup in the string resource is
                // rendered rather than shown as text.
                CharSequence text = Html.fromHtml(getContext().getString(R.string.rtfn_vvip_card_header_item_title,
                        detail.getCardNum()));
                SpannableString spanString = new SpannableString(text);
                // The span starts at length minus 6, so the rendered title must have at least six
                // characters. A shorter one gives a negative start, and setSpan throws.
                RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.8f);
                // shrink the last 6 characters of the title
                spanString.setSpan(sizeSpan, spanString.length() - 6, spanString.length(), Spanned
                        .SPAN_INCLUSIVE_EXCLUSIVE);
                cardText.setText(spanString);
                // The header has no tick mark and no click handler, so the first card cannot be
                // ticked from this row.
                checkedTag.setVisibility(View.GONE);
            }
        }

        private static final class FooterViewHolder extends CardViewHolder {
            private TextView deleteButton;

            private FooterViewHolder(View v, Context context, VVIPCardDetailBean.VVIPCardDetail card, List<VVIPCardDetailBean.VVIPCardDetail> cards) {
                super(v, context, ViewType.FOOTER, card, cards);
                bindViews(v);
            }

            private void bindViews(View contentView) {
                deleteButton = (TextView) contentView.findViewById(R.id.tv_del);
            }

            @Override
            protected void bindItem(VVIPCardDetailBean.VVIPCardDetail detail, final ActionListener listener) {
                // Enabled only while at least one card is ticked. This is re-checked on each
                // rebind, and the normal rows trigger a rebind after every toggle.
                deleteButton.setEnabled(!getCards().isEmpty());
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onDeleteClick();
                        }
                    }
                });
            }
        }

    }

    public interface ConfirmListener {
        void onConfirm();

        void onCancel();
    }

}
