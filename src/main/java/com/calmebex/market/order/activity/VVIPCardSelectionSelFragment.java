/*
 * Shows the VVIP card numbers linked to the user as a list, lets the user pick one or add a new
 * one, and returns the chosen number and phone to the calling activity as a result. The fragment
 * sets up a RecyclerView that draws a divider below each row. It hands the host's card list,
 * options and current card to CardSelectionAdapter, which lays out a header row, normal rows and a
 * trailing add-card footer. Tapping a card row copies its number and phone into the host's current
 * card and finishes the activity with RESULT_OK. Tapping the footer opens a MaterialDialog; a
 * confirmed number is checked against the list and passed to the host's showConfirm, and on
 * success it is inserted before the footer before the activity finishes.
 */
package com.calmebex.market.order.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.calmebex.market.R;
import android.support.v7.widget.DefaultItemAnimator;
import com.calmebex.market.order.bean.VVIPCardDetailBean;
import com.calmebex.market.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * VVIP会员卡号选择页面
 */
public class VVIPCardSelectionSelFragment extends VVIPCardSelectionFragment {

    /**
     * Row kinds for the adapter; each value is the int returned by getItemViewType and handed back
     * to onCreateViewHolder, so the values must stay distinct. The adapter never returns UNKNOWN;
     * only fromValue produces it, for an unmatched int.
     */
    private enum ViewType {
        UNKNOWN(-1),

        HEADER(0),

        NORMAL(1),

        FOOTER(2)

        ;

        private int val;

        private ViewType(int val) {
            this.val = val;
        }

        /**
         * Linear search over the constants; an int with no matching constant, e.g. 7, yields
         * UNKNOWN, which createHolder turns into a normal row.
         */
        public static ViewType fromValue(int val) {
            for (ViewType t : ViewType.values()) {
                if (val == t.getVal()) {
                    return t;
                }
            }
            return UNKNOWN;
        }

        public int getVal() {
            return val;
        }
    }

    /**
     * Assigned in bindViews and read by setupAdapter, so it must be bound before setupAdapter
     * runs.
     */
    private RecyclerView recyclerView;

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_fragment_vvip_card_selection_sel;
    }

    @Override
    protected void initData() {
        super.initData();

    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // LinearLayoutManager defaults to vertical, so rows stack top to bottom with the footer
        // last.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Each row gets a band below it as tall as the divider drawable: getItemOffsets reserves
        // the space and onDraw paints into it across the full parent width.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            private final Drawable dividerDrawable = getResources().getDrawable(R.drawable.rtfn_vvip_card_selection_divider);

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                final int left = 0;
                final int right = parent.getWidth();
                final int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    final View child = parent.getChildAt(i);
                    // The cast holds for every child because createHolder only ever returns
                    // CardViewHolder subclasses, so the footer row also gets a divider.
                    final CardViewHolder holder = (CardViewHolder) parent.getChildViewHolder(child);
                    if (holder != null) {
                        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                        // The divider starts just below the child's bottom margin; e.g. a child
                        // ending at 200 px with no margin and a 2 px drawable is painted from 200
                        // to 202.
                        final int top = child.getBottom() + params.bottomMargin;
                        final int bottom = top + dividerDrawable.getIntrinsicHeight();
                        dividerDrawable.setBounds(left, top, right, bottom);
                        dividerDrawable.draw(c);
                    }
                }
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Only a bottom inset is reserved, matching the band that onDraw paints below each
                // row.
                outRect.set(0, 0, 0, dividerDrawable.getIntrinsicHeight());
            }
        });
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Add animations, such as the row inserted after a successful add, run for 150 ms.
        recyclerView.getItemAnimator().setAddDuration(150L);
    }

    @Override
    protected void initListeners() {
        super.initListeners();

    }

    /**
     * The host activity is cast both to VVIPCardSelectionActivity for the title and to
     * SelectionHost for the data, so it must be both.
     */
    @Override
    protected void onViewReady(View rootView) {
        ((VVIPCardSelectionActivity) getActivity()).setTitle("选择卡号");

        // Passing false keeps an adapter that already exists and only refreshes its data.
        setupAdapter((SelectionHost) getActivity(), false);
    }

    /**
     * Overridden to do nothing, so this page shows no tips whatever onlyForNewUser is.
     */
    @Override
    public void showTips(boolean onlyForNewUser) {
        // do nothing
    }

    private void setupAdapter(SelectionHost host, boolean forceReset) {
        // A new adapter is built on first use or when forceReset is set; otherwise the existing
        // one takes the host's current lists and redraws every row. Each call reads the host
        // again, so the adapter keeps whatever references the host returns at that moment.
        if (forceReset || recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(new CardSelectionAdapter(getActivity(), getActivity().getLayoutInflater(),
                    recyclerView, host.getCardListInfo().getCards(), host.getCards(), host.getCurrentCard()));
        } else {
            ((CardSelectionAdapter) recyclerView.getAdapter()).updateCards(host.getCardListInfo().getCards(), host.getCards(), host.getCurrentCard());
        }
    }

    /**
     * Outcome of the host's showConfirm for a typed card number: onSuccess carries the card to
     * insert and select, while onFailure keeps the add dialog open and brings the keyboard back.
     */
    public interface AddCardCallback {

        void onSuccess(VVIPCardDetailBean.VVIPCardDetail newCard);

        void onFailure();

    }

    /**
     * Backs the list with one row per card plus a trailing footer: a position i below cards.size()
     * maps to cards.get(i), and position cards.size() is the footer. Being static, it reaches the
     * activity only through the field passed in.
     */
    private static final class CardSelectionAdapter extends RecyclerView.Adapter {

        private final Activity activity;
        private final LayoutInflater inflater;
        private RecyclerView recyclerView;
        private List<VVIPCardDetailBean.VVIPCardDetail> cards; // 用户已关联的所有卡号信息
        private List<VVIPCardDetailBean.VVIPCardDetail> cardOptions;
        private VVIPCardDetailBean.VVIPCardDetail selectedCard; // 当前选中的卡号

        /**
         * True while an add dialog or its confirmation is in progress, which stops a second footer
         * tap from opening another dialog. It is cleared on dismissal, on a duplicate number, on a
         * handled failure and in the success runnable.
         */
        private boolean addingCard;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((CardViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        /**
         * Stores the lists by reference, so the footer flow later adds cards to the very list
         * object passed here.
         */
        private CardSelectionAdapter(Activity activity, LayoutInflater inflater, RecyclerView recyclerView, List<VVIPCardDetailBean.VVIPCardDetail> cards, List<VVIPCardDetailBean.VVIPCardDetail> cardOptions, VVIPCardDetailBean.VVIPCardDetail selectedCard) {
            this.activity = activity;
            this.inflater = inflater;
            this.recyclerView = recyclerView;

            this.cards = cards;
            this.cardOptions = cardOptions;
            this.selectedCard = selectedCard;
        }

        /**
         * Replaces all three references and rebinds every row, with no insert animation.
         */
        public void updateCards(List<VVIPCardDetailBean.VVIPCardDetail> cards, List<VVIPCardDetailBean.VVIPCardDetail> cardOptions, VVIPCardDetailBean.VVIPCardDetail selectedCard) {
            this.cards = cards;
            this.cardOptions = cardOptions;
            this.selectedCard = selectedCard;
            notifyDataSetChanged();
        }

        /**
         * Header and normal rows share the card item layout and differ only in how their holder
         * formats the text; the footer has its own layout.
         */
        public CardViewHolder createHolder(ViewGroup parent, int viewType) {
            CardViewHolder holder;
            switch (ViewType.fromValue(viewType)) {
                case HEADER:
                    holder = new CardViewHolder.HeaderViewHolder(inflater.inflate(R.layout.rtfn_vvip_sel_fragment_card_item, parent, false), activity);
                    break;
                case NORMAL:
                    holder = new CardViewHolder.NormalViewHolder(inflater.inflate(R.layout.rtfn_vvip_sel_fragment_card_item, parent, false), activity);
                    break;
                case FOOTER:
                    holder = new CardViewHolder.FooterViewHolder(inflater.inflate(R.layout.rtfn_vvip_sel_fragment_card_item_footer, parent, false), activity);
                    break;
                // UNKNOWN, and any other value, falls back to a normal row.
                default:
                    holder = new CardViewHolder.NormalViewHolder(inflater.inflate(R.layout.rtfn_vvip_sel_fragment_card_item, parent, false), activity);
                    break;
            }
            return holder;
        }

        /**
         * Dispatches on the holder's stored type rather than on position, which relies on
         * getItemViewType and createHolder agreeing. The footer is bound with its position, which
         * equals cards.size() at bind time and is where a new card will be inserted.
         */
        public void bindHolder(CardViewHolder holder, int position) {
            switch (holder.getViewType()) {
                case HEADER:
                    bindHeader(holder, cards.get(position));
                    break;
                case NORMAL:
                    bindNormal(holder, cards.get(position));
                    break;
                case FOOTER:
                    bindFooter(holder, position);
                    break;
                default:
                    bindNormal(holder, cards.get(position));
                    break;
            }
        }

        @Override
        public int getItemViewType(int position) {
            // With a null or empty list, the single item at position 0 is the footer, so the
            // header is never asked to bind a card that does not exist.
            if (null == cards || cards.isEmpty()) {
                return ViewType.FOOTER.getVal();
            }

            // The slot after the last card is the footer; e.g. with three cards, positions 0, 1
            // and 2 are header, normal and normal, and 3 is the footer.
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
            // One extra slot for the footer; a null list still yields one item, so the add-card
            // row can always be reached.
            return null == cards ? 1 : cards.size() + 1;
        }

        /**
         * Tap handler for the first card: it writes the tapped number and phone into the host's
         * current card object, returns them as card_no and card_phone extras with RESULT_OK, and
         * finishes the activity. onAddCard stays empty because only the footer starts an add.
         */
        private void bindHeader(CardViewHolder holder, final VVIPCardDetailBean.VVIPCardDetail card) {
            holder.bind(card, new CardClickListener() {
                @Override
                public void onCardSelected() {
                    if (activity != null) {
                        VVIPCardDetailBean.VVIPCardDetail currentCard = ((SelectionHost) activity).getCurrentCard();
                        currentCard.setCardNum(card.getCardNum());
                        currentCard.setCellphone(card.getCellphone());
                        Intent data = new Intent()
                                .putExtra("card_no", currentCard.getCardNum())
                                .putExtra("card_phone", currentCard.getCellphone());
                        activity.setResult(Activity.RESULT_OK, data);
                        activity.finish();
                    }
                }

                @Override
                public void onAddCard() {

                }
            });
        }

        /**
         * Same selection behaviour as the header row; only the holder's text formatting differs.
         */
        private void bindNormal(CardViewHolder holder, final VVIPCardDetailBean.VVIPCardDetail card) {
            holder.bind(card, new CardClickListener() {
                @Override
                public void onCardSelected() {
                    if (activity != null) {
                        VVIPCardDetailBean.VVIPCardDetail currentCard = ((SelectionHost) activity).getCurrentCard();
                        currentCard.setCardNum(card.getCardNum());
                        currentCard.setCellphone(card.getCellphone());
                        Intent data = new Intent()
                                .putExtra("card_no", currentCard.getCardNum())
                                .putExtra("card_phone", currentCard.getCellphone());
                        activity.setResult(Activity.RESULT_OK, data);
                        activity.finish();
                    }
                }

                @Override
                public void onAddCard() {

                }
            });
        }

        /**
         * Wires the footer tap to the add-card flow. The position is captured when the footer is
         * bound; the new card is inserted there, and the list then scrolls to position + 1, which
         * is the footer again after the insert.
         */
        private void bindFooter(CardViewHolder holder, final int position) {
            holder.bind(null, new CardClickListener() {
                @Override
                public void onCardSelected() {

                }

                @Override
                public void onAddCard() {
                    // A second tap while the flag is set does nothing, so repeated taps cannot
                    // stack dialogs.
                    if (!addingCard) {
                        addingCard = true;
                        showAddCardDialog(new AddCardDialogListener() {
                            // Holds the latest text reported through onInputChanged; it stays null
                            // until the user types, and confirm is disabled until then.
                            String cardNo; // 正在添加的卡号

                            @Override
                            public void onInputChanged(CharSequence input) {
                                cardNo = "" + input;
                            }

                            @Override
                            public void onCancel() {

                            }

                            // Called on every dismissal the dialog reports, including the cancel
                            // button and dialog.dismiss in onSuccess, so the flag is released
                            // whenever the dialog closes.
                            @Override
                            public void onDismiss() {
                                addingCard = false;
                            }

                            @Override
                            public void onConfirm(final DialogInterface dialog) {
                                // 自定义规则， 检测卡号是否已经重复
                                boolean cardAdded = false;
                                // Rejects a number already in the list using an exact string
                                // match; e.g. typing 1234 when a row holds 1234 shows the failure
                                // toast, while 1234 followed by a space passes.
                                if (cards != null) {
                                    for (VVIPCardDetailBean.VVIPCardDetail card : cards) {
                                        if (cardNo != null && cardNo.equals(card.getCardNum())) {
                                            cardAdded = true;
                                            break;
                                        }
                                    }
                                }

                                // On a duplicate the dialog stays open so the user can edit the
                                // number; only the flag and a toast change.
                                if (cardAdded) {
                                    addingCard = false;
                                    ToastUtils.showShortToastRes(R.string.rtfn_vvip_card_selection_add_card_failed);
                                } else {
                                    ((SelectionHost) activity).showConfirm(cardNo, new AddCardCallback() {
                                        @Override
                                        public void onSuccess(VVIPCardDetailBean.VVIPCardDetail newCard) {
                                            // Closing the dialog fires the dismiss listener, which
                                            // clears addingCard before the runnable clears it
                                            // again.
                                            dialog.dismiss();
                                            // When no animation is running, isRunning calls the
                                            // listener at once and returns false, so the runnable
                                            // is only scheduled and the insert block below runs
                                            // first. The runnable then reads selectedCard 500 ms
                                            // later, after it already holds the new card's number
                                            // and phone. While animations run, the listener waits
                                            // for them; the insert block below runs either way.
                                            recyclerView.getItemAnimator().isRunning(new RecyclerView.ItemAnimator.ItemAnimatorFinishedListener() {
                                                @Override
                                                public void onAnimationsFinished() {
                                                    recyclerView.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // Rebinds every row once the delay has passed, then
                                                            // scrolls to the footer just past the new card.
                                                            notifyDataSetChanged();
                                                            recyclerView.scrollToPosition(position + 1);
                                                            addingCard = false;
                                                            // Returns selectedCard's fields, which the insert
                                                            // block has already overwritten with the new card's
                                                            // number and phone.
                                                            Intent data = new Intent()
                                                                    .putExtra("card_no", selectedCard.getCardNum())
                                                                    .putExtra("card_phone", selectedCard.getCellphone());
                                                            activity.setResult(Activity.RESULT_OK, data);
                                                            activity.finish();
                                                        }
                                                    }, 500L);
                                                }
                                            });
                                                // A separate object goes into the list, so later
                                                // changes to selectedCard or newCard do not alter
                                                // this row.
                                                VVIPCardDetailBean.VVIPCardDetail card = new VVIPCardDetailBean.VVIPCardDetail();
                                                card.setCardNum(newCard.getCardNum());
                                                card.setCellphone(newCard.getCellphone());
                                                // selectedCard is changed in place rather than
                                                // replaced, so anything else holding this same
                                                // object sees the new number as well.
                                                selectedCard.setCardNum(newCard.getCardNum());
                                                selectedCard.setCellphone(newCard.getCellphone());
                                                // A null list, the case in which getItemCount
                                                // reported only the footer, is created here;
                                                // position is then 0 and the card becomes the first
                                                // row.
                                                if (cards == null) {
                                                    cards = new ArrayList<VVIPCardDetailBean.VVIPCardDetail>();
                                                }
                                                // Inserting at the captured footer position appends
                                                // after the last card; e.g. with two cards, position
                                                // is 2, the new card lands at index 2 and the footer
                                                // moves to 3.
                                                cards.add(position, card);
                                                // Announces the insert so the 150 ms add animation
                                                // plays before the delayed runnable finishes the
                                                // activity.
                                                notifyItemInserted(position);
                                        }

                                        @Override
                                        public void onFailure() {
                                            // Only a MaterialDialog with a custom view gets the
                                            // keyboard back after 250 ms and has the flag cleared;
                                            // the dialog itself is left open for another try.
                                            if (dialog instanceof MaterialDialog) {
                                                View v = ((MaterialDialog) dialog).getCustomView();
                                                if (null != v) {
                                                    final EditText cardNoInput = (EditText) v.findViewById(R.id.et_card_no);
                                                    cardNoInput.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // 继续弹出键盘
                                                            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                                                            inputMethodManager.showSoftInput(cardNoInput, InputMethodManager.SHOW_IMPLICIT);
                                                        }
                                                    }, 250L);
                                                    addingCard = false;
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            });
        }

        /**
         * Builds and shows the card-number dialog and forwards its events to the listener. Of the
         * dialog's own buttons, only cancel dismisses it, so onConfirm decides whether it stays
         * open.
         */
        private void showAddCardDialog(final AddCardDialogListener listener) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
            builder.customView(R.layout.rtfn_vvip_add_card, false)
                    .showListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(final DialogInterface dialog) {
                            // All wiring is skipped when the listener is null, the dialog is not a
                            // MaterialDialog, or it has no custom view.
                            if (null != listener && dialog instanceof MaterialDialog) {
                                View v = ((MaterialDialog) dialog).getCustomView();
                                if (null != v) {
                                    v.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Dismisses before reporting the cancel, so the
                                            // listener also receives onDismiss.
                                            dialog.dismiss();
                                            listener.onCancel();
                                        }
                                    });

                                    final View confirm = v.findViewById(R.id.tv_confirm);
                                    // Confirm starts disabled; the text watcher enables it only
                                    // while the input is non-empty.
                                    confirm.setEnabled(false);
                                    confirm.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Does not dismiss: the onSuccess path closes the
                                            // dialog, and it stays open after a duplicate or a
                                            // failure.
                                            listener.onConfirm(dialog);
                                        }
                                    });

                                    final EditText cardNoInput = (EditText) v.findViewById(R.id.et_card_no);
                                    final ImageView clear = (ImageView) v.findViewById(R.id.iv_clear);
                                    clear.setVisibility(View.GONE);
                                    clear.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Clearing the text fires afterTextChanged, which then
                                            // hides this button, disables confirm and reports the
                                            // empty input.
                                            cardNoInput.setText("");
                                        }
                                    });
                                    cardNoInput.addTextChangedListener(new TextWatcher() {
                                        @Override
                                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                            // do nothing
                                        }

                                        @Override
                                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                                            // do nothing
                                        }

                                        @Override
                                        public void afterTextChanged(Editable s) {
                                            // Both the clear icon and the confirm state follow the
                                            // current text; e.g. typing one digit shows the clear
                                            // icon and enables confirm.
                                            clear.setVisibility(StringUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
                                            confirm.setEnabled(!StringUtils.isEmpty(s));
                                            listener.onInputChanged(s);
                                        }
                                    });
                                    cardNoInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                        @Override
                                        public void onFocusChange(View v, boolean hasFocus) {
                                            // Focus overrides the text rule: the clear icon shows
                                            // on focus even when the field is empty, and hides
                                            // when focus leaves.
                                            clear.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
                                        }
                                    });
                                    // 延时显示软键盘
                                    cardNoInput.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // 继续弹出键盘
                                            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                                            inputMethodManager.showSoftInput(cardNoInput, InputMethodManager.SHOW_IMPLICIT);
                                        }
                                    }, 250L);
                                }
                            }
                        }
                    })
                    .dismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (null != listener) {
                                // Forwards every dismissal, so the owner can release its
                                // in-progress state.
                                listener.onDismiss();
                            }
                        }
                    })
                    .show();
        }



    }

    /**
     * Row tap callbacks: card rows use onCardSelected and the footer uses onAddCard, each leaving
     * the other method empty.
     */
    private interface CardClickListener {
        void onCardSelected();

        void onAddCard();
    }

    /**
     * Base row holder that records its ViewType, so bindHolder can dispatch without working the
     * type out again from the position.
     */
    private static class CardViewHolder extends RecyclerView.ViewHolder {

        private final Context context;
        private final ViewType viewType;
        private final View itemView;

        protected CardViewHolder(View itemView, Context context, ViewType type) {
            super(itemView);
            this.context = context;
            this.viewType = type;
            this.itemView = itemView;
        }

        protected void bind(VVIPCardDetailBean.VVIPCardDetail card, CardClickListener l) {
            // do nothing
        }

        public Context getContext() {
            return context;
        }

        public ViewType getViewType() {
            return viewType;
        }

        public View getItemView() {
            return itemView;
        }

        /**
         * First card row; shows the card number through an HTML-formatted string whose last six
         * characters are drawn at 80% size.
         */
        private static final class HeaderViewHolder extends CardViewHolder {

            private TextView cardDetailText;

            private HeaderViewHolder(View itemView, Context context) {
                super(itemView, context, ViewType.HEADER);
                initViews(itemView);
            }

            private void initViews(View itemView) {
                cardDetailText = (TextView) itemView.findViewById(R.id.tv_card_detail);
            }

            @Override
            protected void bind(final VVIPCardDetailBean.VVIPCardDetail card, final CardClickListener listener) {
                SpannableString title = new SpannableString(Html.fromHtml(getContext().getString(R.string.rtfn_vvip_card_header_item_title, card.getCardNum())));
                // The span covers the final six characters of the formatted title, so that text
                // must be at least six characters long; e.g. a 20-character title shrinks
                // characters 14 to 19.
                title.setSpan(new RelativeSizeSpan(0.8f), title.length() - 6, title.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                cardDetailText.setText(title);

                getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onCardSelected();
                        }
                    }
                });
            }
        }

        /**
         * Every card row after the first; plain formatted text with no spans.
         */
        private static final class NormalViewHolder extends CardViewHolder {

            private TextView cardDetailText;

            private NormalViewHolder(View itemView, Context context) {
                super(itemView, context, ViewType.NORMAL);
                initViews(itemView);
            }

            private void initViews(View itemView) {
                cardDetailText = (TextView) itemView.findViewById(R.id.tv_card_detail);
            }

            @Override
            protected void bind(final VVIPCardDetailBean.VVIPCardDetail card, final CardClickListener listener) {
                cardDetailText.setText(getContext().getString(R.string.rtfn_vvip_card_normal_item_title, card.getCardNum()));

                getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onCardSelected();
                        }
                    }
                });
            }
        }

        /**
         * Add-card row; the card argument is ignored (bindFooter passes null) and no child views
         * are looked up.
         */
        private static final class FooterViewHolder extends CardViewHolder {

            private FooterViewHolder(View itemView, Context context) {
                super(itemView, context, ViewType.FOOTER);
            }

            @Override
            protected void bind(VVIPCardDetailBean.VVIPCardDetail card, final CardClickListener listener) {
                getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAddCard();
                        }
                    }
                });
            }
        }
    }

    /**
     * Events from the add-card dialog: each text change, the cancel button, the confirm button
     * with the dialog so the handler can dismiss it, and any dismissal.
     */
    private interface AddCardDialogListener {

        void onInputChanged(CharSequence input);

        void onCancel();

        void onConfirm(DialogInterface dialog);

        void onDismiss();

    }

}
