/*
 * Hosts a card page whose single fragment holder shows VVIPCardSelectionFragment in one of several
 * modes. It first shows a FAIL-type fragment and loads cards through cardListPresenter; on success
 * it switches to SEL mode and enables the right nav button, which toggles between SEL and DEL.
 * Fragments reach the activity through SelectionHost to read the cards and the current card, and
 * to request adding or deleting cards. Every request goes to its presenter as DEPOSIT of the
 * callback, SET_REQUEST_DATA, then LOAD_DATA, and onPresenterResult routes the result and hides
 * the loading dialog. On back, the selected card is stored in the SelectedCardHolder singleton.
 */
package com.calmebex.market.order.activity;

import android.view.View;

import com.calmebex.market.R;
import com.calmebex.market.common.oldBase.CalmebexActivityWithCreate;
import com.calmebex.market.order.bean.VVIPCardDetailBean;
import com.calmebex.market.order.model.VvipDeleteCardModel;
import com.calmebex.market.order.presenter.BasePresenter;
import com.calmebex.market.order.presenter.VVIPAddNewCardDataPresenter;
import com.calmebex.market.order.presenter.VVIPDeleteCardDataPresenter;
import com.calmebex.market.order.presenter.VVIPLoadCardDataPresenter;
import com.calmebex.market.order.view.ViewBase;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.view.FNNavigationBar;

import java.util.ArrayList;
import java.util.List;

public class VVIPCardSelectionActivity extends CalmebexActivityWithCreate implements VVIPCardSelectionFragment.SelectionHost,
        ViewBase.PresenterCallback {

    private VVIPCardSelectionFragment cardSelectionFragment;
    /**
     * Shared with fragments through getCardListInfo; a successful load adds the loaded cards to
     * it.
     */
    private VVIPCardSelectionFragment.CardListInfo cardListInfo = new VVIPCardSelectionFragment.CardListInfo();
    /**
     * Starts out holding the "card_no" extra as its number. The same object is returned to
     * fragments and stored in the holder on back.
     */
    private VVIPCardDetailBean.VVIPCardDetail selectedCard = new VVIPCardDetailBean.VVIPCardDetail();
    /**
     * Returned as is by getCards.
     */
    private List<VVIPCardDetailBean.VVIPCardDetail> cardList = new ArrayList<>();

    /**
     * Each presenter gets this activity as its callback, so all three report to onPresenterResult.
     */
    private final VVIPLoadCardDataPresenter cardListPresenter = new VVIPLoadCardDataPresenter(this);
    private final VVIPAddNewCardDataPresenter selectCardPresenter = new VVIPAddNewCardDataPresenter(this);
    private final VVIPDeleteCardDataPresenter deleteCardPresenter = new VVIPDeleteCardDataPresenter(this);

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_activity_vvip_card_selection;
    }

    @Override
    protected void initData() {
        super.initData();
        // A missing extra sets a null card number.
        selectedCard.setCardNum(getIntent().getStringExtra("card_no"));
    }

    @Override
    public void setupNavigationBar(FNNavigationBar navigationBar) {
        super.setupNavigationBar(navigationBar);
        showNavigationBar();
        getRightTextButton().setVisibility(View.VISIBLE);
        getRightTextButton().setTextColor(getResources().getColorStateList(R.color.rtfn_text_click_red_db384_grey69));
        getRightTextButton().setText(R.string.rtfn_vvip_card_selection_edit);
        // Stays disabled until handleLoadCardResult succeeds.
        getRightTextButton().setEnabled(false);
        getRightTextButton().setOnClickListener(new View.OnClickListener() {

            // Starts true even though the label already reads edit. The first click flips it to
            // false, labels the button done and shows the DEL fragment; the next click returns to
            // SEL.
            private boolean isEditMode = true;

            @Override
            public void onClick(View v) {
                isEditMode = !isEditMode;
                getRightTextButton().setText(isEditMode ? R.string.rtfn_vvip_card_selection_edit : R.string.rtfn_vvip_card_selection_done);
                if (isEditMode) {
                    // Each switch creates a new fragment and replaces the current one.
                    getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.rtfn_slide_in_left, R.anim.rtfn_slide_out_right)
                            .replace(R.id.fragment_holder, VVIPCardSelectionFragment.create(VVIPCardSelectionFragment.Type.SEL))
                            .commit();
                } else {
                    getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.rtfn_slide_in_right, R.anim.rtfn_slide_out_left)
                            .replace(R.id.fragment_holder, VVIPCardSelectionFragment.create(VVIPCardSelectionFragment.Type.DEL))
                            .commit();
                }
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Kept in a field so that handleLoadCardResult can call showTips on it when loading fails.
        cardSelectionFragment = VVIPCardSelectionFragment.create(VVIPCardSelectionFragment.Type.FAIL);
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_holder, cardSelectionFragment).commit();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Loading starts once the listeners are set, and shows a loading dialog until the result
        // arrives.
        loadCards();
    }

    @Override
    public void back() {
        // Stores the selected card before closing, so other code can read it from the singleton.
        SelectedCardHolder.getInstance().setCardDetail(selectedCard);
        super.back();
    }

    private void loadCards() {
        ProgressDialogUtils.showLoading(this);
        cardListPresenter.execute(BasePresenter.Command.LOAD_DATA, false);
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
    }

    @Override
    public void showConfirm(CharSequence code, VVIPCardSelectionSelFragment.AddCardCallback callback) {
        ProgressDialogUtils.showLoading(this);
        // The callback is deposited under "callback" before the request runs, and
        // handleAddCardResult reads it back with that key. The code + "" step turns the
        // CharSequence into a String, giving "null" for a null code.
        selectCardPresenter.execute(BasePresenter.Command.DEPOSIT, "callback", callback);
        selectCardPresenter.execute(BasePresenter.Command.SET_REQUEST_DATA, code + "");
        selectCardPresenter.execute(BasePresenter.Command.LOAD_DATA, false);
    }

    @Override
    public void confirmDelete(ArrayList<VVIPCardDetailBean.VVIPCardDetail> list, VVIPCardSelectionDelFragment.ConfirmListener callback) {
        ProgressDialogUtils.showLoading(this);
        deleteCardPresenter.execute(BasePresenter.Command.DEPOSIT, "callback", callback);
        // The chosen cards are wrapped as the delete request data; the callback is stored under
        // the same key as for adding.
        deleteCardPresenter.execute(BasePresenter.Command.SET_REQUEST_DATA, new VvipDeleteCardModel.DeleteCardParams(list));
        deleteCardPresenter.execute(BasePresenter.Command.LOAD_DATA, false);
    }

    @Override
    public VVIPCardDetailBean.VVIPCardDetail getCurrentCard() {
        return selectedCard;
    }

    @Override
    public List<VVIPCardDetailBean.VVIPCardDetail> getCards() {
        return cardList;
    }

    @Override
    public VVIPCardSelectionFragment.CardListInfo getCardListInfo() {
        return cardListInfo;
    }

    @Override
    public void onPresenterResult(BasePresenter.PresenterResult result) {
        if (result instanceof VVIPLoadCardDataPresenter.BodyHolder) {
            handleLoadCardResult((VVIPLoadCardDataPresenter.BodyHolder) result);
        } else if (result instanceof VVIPAddNewCardDataPresenter.BodyHolder) {
            handleAddCardResult((VVIPAddNewCardDataPresenter.BodyHolder) result);
        } else if (result instanceof VVIPDeleteCardDataPresenter.BodyHolder) {
            handleDeleteCardResult((VVIPDeleteCardDataPresenter.BodyHolder) result);
        }
        // The dialog is hidden after every result, including result types none of the branches
        // match.
        ProgressDialogUtils.fadeOut();
    }

    private void handleLoadCardResult(VVIPLoadCardDataPresenter.BodyHolder body) {
        if (body.isSuccess() && body.getVvipCardDetail() != null) {
            // A null card list from the server is added as an empty list, then the SEL fragment
            // replaces the FAIL one.
            cardListInfo.addCards(body.getVvipCardDetail().getMyCards() == null ? new ArrayList<VVIPCardDetailBean.VVIPCardDetail>() : body.getVvipCardDetail().getMyCards());
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.rtfn_slide_in_right, R.anim.rtfn_slide_out_left)
                    .replace(R.id.fragment_holder, VVIPCardSelectionFragment.create(VVIPCardSelectionFragment.Type.SEL))
                    .commit();
            getRightTextButton().setEnabled(true);
        } else {
            // On failure the FAIL fragment stays, its tips are shown with false, and the error
            // text is toasted.
            cardSelectionFragment.showTips(false);
            ToastUtils.showShortToast(body.getErrorDesc());
        }
    }

    private void handleAddCardResult(VVIPAddNewCardDataPresenter.BodyHolder body) {
        VVIPCardSelectionSelFragment.AddCardCallback callback = (VVIPCardSelectionSelFragment.AddCardCallback) body.get("callback");
        if (body.isSuccess() && body.getVvipCardDetail() != null) {
            // Success passes the returned detail to the fragment's callback; failure calls
            // onFailure and toasts the error.
            callback.onSuccess(body.getVvipCardDetail());
        } else {
            callback.onFailure();
            ToastUtils.showShortToast(body.getErrorDesc());
        }
    }

    private void handleDeleteCardResult(VVIPDeleteCardDataPresenter.BodyHolder body) {
        VVIPCardSelectionDelFragment.ConfirmListener callback = (VVIPCardSelectionDelFragment.ConfirmListener) body.get("callback");
        if (body.isSuccess() && body.getVvipCardDetail() != null) {
            // A delete counts as successful only if the body reports success and has card detail;
            // otherwise the listener is cancelled and the error shown.
            callback.onConfirm();
        } else {
            callback.onCancel();
            ToastUtils.showShortToast(body.getErrorDesc());
        }
    }

    /**
     * Process-wide singleton holding the card last stored by back(); it starts out as an empty
     * card detail.
     */
    public static final class SelectedCardHolder {

        public static final SelectedCardHolder INSTANCE = new SelectedCardHolder();

        private VVIPCardDetailBean.VVIPCardDetail cardDetail = new VVIPCardDetailBean.VVIPCardDetail();

        private SelectedCardHolder() {

        }

        public static SelectedCardHolder getInstance() {
            return INSTANCE;
        }

        public VVIPCardDetailBean.VVIPCardDetail getCardDetail() {
            return cardDetail;
        }

        public void setCardDetail(VVIPCardDetailBean.VVIPCardDetail cardDetail) {
            this.cardDetail = cardDetail;
        }
    }

}
