/*
 * Shows the user's payment cards as one large active card above a stack of the other cards, plus
 * the active card's transaction history, and serves as the view for CardsOverviewPresenter. The
 * presenter pushes data in through showCards, setSelectedCard, showPayments and the dialog
 * methods. The card adapter reports taps, long presses and expand changes back through the
 * CardActionListener callbacks. The fields cards, activeCard, nfcEnabled and expressPaymentEnabled
 * are the shared state those callbacks read; cards and cardAdapter are created only in showCards,
 * so stack gestures depend on it having run. onResume attaches the presenter and replays any
 * pending action, and onStop detaches it.
 */
package de.evtavo.android.renlarix_module.ui.overview.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.nfc.NfcManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import lib.wallet.module.app.R2;

import de.evtavo.android.renlarix_module.service.AppPreferences;
import de.evtavo.android.renlarix_module.service.CardImageLoader;
import de.evtavo.android.renlarix_module.ui.EmptyRecyclerView;
import de.evtavo.android.renlarix_module.ui.HintSwipeRefreshLayout;
import de.evtavo.android.renlarix_module.ui.UiHelper;
import de.evtavo.android.renlarix_module.ui.details.view.CardPayResponseActivity;
import de.evtavo.android.renlarix_module.ui.details.view.CreditCardDetailsActivity;
import de.evtavo.android.renlarix_module.ui.details.view.BrateVexDetailsActivity;
import de.evtavo.android.renlarix_module.ui.details.view.LimitedPaymentListAdapter;
import de.evtavo.android.renlarix_module.ui.model.CardToken;
import de.evtavo.android.renlarix_module.ui.model.PaymentCard;
import de.evtavo.android.renlarix_module.ui.model.TransactionRecord;
import de.evtavo.android.renlarix_module.ui.ordering.view.RestoreCardsActivity;
import de.evtavo.android.renlarix_module.ui.overview.presenter.CardsOverviewPresenter;
import de.evtavo.android.renlarix_module.util.ConversionUtils;

import app.logging.DebugLog;
import app.resources3.LayoutIds;
import app.resources3.MenuIds;
import app.resources3.StringResourceIds;
import app.resources3.ViewIds;
import app.session.SessionHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements both the presenter's view contract and the adapter's action listener, so presenter
 * updates and card gestures meet in the same fields.
 */
public class CardsOverviewActivity extends AppCompatActivity
        implements CardsOverviewPresenter.CardsOverviewView, PaymentCardListAdapter.CardActionListener {


    private static final String TAG = CardsOverviewActivity.class.getSimpleName();

    @BindView(R2.id.recycler_view_card_stack)
    protected RecyclerView recyclerViewCardStack;

    @BindView(R2.id.overview_main_layout)
    protected RelativeLayout overviewMainLayout;

    @BindView(R2.id.active_card_layout)
    protected ConstraintLayout activeCardLayout;

    @BindView(R2.id.active_card_image_layout)
    protected ConstraintLayout activeCardImageLayout;

    @BindView(R2.id.card_image)
    protected ImageView imageActiveCard;

    @BindView(R2.id.card_stack_layout)
    protected RelativeLayout cardStackLayout;

    @BindView(R2.id.progress_image_loader)
    protected ProgressBar progressImageLoader;

    /**
     * The history list; onCreate gives it noTransactionsHint as its empty view, shown when the
     * transactions adapter has no items.
     */
    @BindView(R2.id.active_card_last_transactions)
    protected EmptyRecyclerView activeCardTransactionsRecyclerView;

    @BindView(R2.id.text_last_transactions)
    protected TextView lastTransactionsLabel;

    @BindView(R2.id.credit_number)
    protected TextView creditActiveCardNumber;

    @BindView(R2.id.giro_data)
    protected TextView giroData;

    @BindView(R2.id.credit_card_text_layout)
    protected ConstraintLayout creditCardTextLayout;

    @BindView(R2.id.giro_card_text_layout)
    protected LinearLayout brateVexTextLayout;

    @BindView(R2.id.card_not_ready_for_payment_text)
    protected TextView cardNotReadyForPaymentText;

    @BindView(R2.id.card_not_ready_for_payment_layover)
    protected ImageView cardNotReadyForPaymentLayover;

    @BindView(R2.id.cardsoverview_empty_text)
    protected TextView emptyText;

    @BindView(R2.id.no_transactions_hint)
    protected TextView noTransactionsHint;

    /**
     * Pull-to-refresh around the history, enabled by refreshView only for cards activated from
     * HCE.
     */
    @BindView(R2.id.transactions_swipe)
    protected HintSwipeRefreshLayout transactionsSwipe;

    @BindView(R2.id.refresh_transactions_hint)
    protected LinearLayout refreshTransactionsHint;

    /**
     * Banner made visible by onAdapterStateChanged while the NFC adapter reports disabled.
     */
    @BindView(R2.id.nfc_info_frame)
    protected LinearLayout nfcInfoText;

    /**
     * Shown in place of the history views when NFC is on and the active card is a credit card.
     */
    @BindView(R2.id.text_kka_notification)
    protected TextView kkaNotification;

    /**
     * Visible only while the presenter reports an express payment card; its on-screen position
     * anchors the express hint dialog.
     */
    @BindView(R2.id.layout_express_payment)
    protected RelativeLayout expressPaymentLayout;

    /**
     * Built on the first long press and reused; its views are refilled for each card and reset by
     * its cancel listener.
     */
    private Dialog longPressDialog;
    /**
     * Created lazily once, so its position is taken from the express layout's location at that
     * first creation only.
     */
    private Dialog expressHintDialog;
    private AlertDialog messageDialog;
    private AlertDialog expressPaymentDialog;
    /**
     * Shared by showLoading and hideProgress; created once, then reused with a new message on each
     * call.
     */
    private ProgressDialog progressDialog;

    /**
     * The activity's copy of the presenter's list; swapCardInStack writes into it in place when
     * the active card changes.
     */
    private List<PaymentCard> cards;
    private PaymentCard activeCard;
    private PaymentCardListAdapter cardAdapter;
    private LimitedPaymentListAdapter transactionsAdapter;
    private CardsOverviewPresenter presenter;

    /**
     * Last NFC state passed to onAdapterStateChanged; handleCardClick opens the payment screen
     * only while it is true, and swapCardInStack reloads history only then.
     */
    private boolean nfcEnabled;
    /**
     * Set from the presenter in showCards; when true a tap pays or opens the card instead of
     * swapping it into the active slot.
     */
    private boolean expressPaymentEnabled;
    private NfcManager nfcManager;

    /**
     * Event name stored by trackEvent and consumed by handlePendingAction on the next onResume.
     */
    private String pendingAction;

    /**
     * With loadCards true, the next onResume attaches the presenter with a forced HCE update and
     * then removes the extra, so the flag takes effect only once.
     */
    public static Intent createIntent(Context context, boolean loadCards) {
        Intent intent = new Intent(context, CardsOverviewActivity.class);
        intent.putExtra("load_cards", loadCards);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_cards_overview);
        ButterKnife.bind(this);
        setTitle(getString(StringResourceIds.title_digital_card));
        // Kept so showCards and onResume can read the default NFC adapter's enabled state.
        nfcManager = (NfcManager) getContext().getSystemService(Context.NFC_SERVICE);

        // The refresh lambda reads the presenter field only when a refresh happens, by which time
        // onCreate has assigned it below.
        setupSwipeRefresh();

        presenter = new CardsOverviewPresenter(this);
        // Paired with unregisterReceivers in onDestroy, so the receivers live as long as the
        // activity.
        presenter.registerReceivers(this);
        transactionsAdapter = new LimitedPaymentListAdapter(this, LayoutIds.item_transaction_overview);
        activeCardTransactionsRecyclerView.setEmptyView(noTransactionsHint);
        activeCardTransactionsRecyclerView.setAdapter(transactionsAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        activeCardTransactionsRecyclerView.setLayoutManager(linearLayoutManager);

        // The history list takes no part in nested scrolling, so it moves with the surrounding
        // layout.
        activeCardTransactionsRecyclerView.setNestedScrollingEnabled(false);
        activeCardTransactionsRecyclerView.setHasFixedSize(true);
        // The swipe layout shows refreshTransactionsHint when showPayments marks the history as
        // empty.
        transactionsSwipe.setEmptyView(refreshTransactionsHint);
    }

    /**
     * GONE, not INVISIBLE, so a hidden text layout takes no space and the other card type's layout
     * can occupy it.
     */
    private void hideView(ViewGroup viewGroup) {
        viewGroup.setVisibility(View.GONE);
    }

    /**
     * Shows the card number from index 9 on, so the number must have at least 9 characters; e.g. a
     * 16-character number yields its last 7 characters.
     */
    private void showCreditCardNumber(TextView textView, PaymentCard creditCard, ViewGroup creditCardTextLayout) {
        ConversionUtils.getTrailingSegment(creditCard.getExpiryDate(), creditCard.isCreditCard());
        textView.setText(creditCard.getCardNumber().substring(9));
        creditCardTextLayout.setVisibility(View.VISIBLE);
    }

    private void setupSwipeRefresh() {
        // The swipe path passes true; the other history loads in this activity pass false.
        transactionsSwipe.setOnRefreshListener(() -> presenter.displayPaymentsHistory(true));
    }

    /**
     * Falls back to the owner name kept in AppPreferences when the card's own name is null or
     * empty, then hands name, IBAN and expiry date to UiHelper for display.
     */
    private void showGiroData(TextView textView, PaymentCard brateVex, ViewGroup brateVexTextLayout) {
        String ownerName = brateVex.getOwnerName();
        if (ownerName == null || ownerName.isEmpty()) {
            ownerName = new AppPreferences(getApplicationContext()).getOwnerName();
        }
        UiHelper.setCardDetails(textView, ownerName, brateVex.getIban(),
                brateVex.getExpiryDate());
        brateVexTextLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Called only from setupCardAdapter for a non-empty card list.
     */
    private void setupCardStack() {
        recyclerViewCardStack.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Flinging down collapses the expanded stack, flinging up expands it
        recyclerViewCardStack.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                // Flings are ignored while the long-press dialog shows or an adapter animation
                // runs, so a fling cannot start a second animation on top of the first.
                if ((null == longPressDialog || !longPressDialog.isShowing()) && !cardAdapter.isAnimating()) {
                    if (velocityY < 0 && isFirstCardVisible() && cardAdapter.isExpanded()) {
                        collapseCardStack();
                    } else if (velocityY > 0 && !cardAdapter.isExpanded() && cardAdapter.getHolderCount() > 1) {
                        // Needs more than one holder; here it only marks the adapter as animating
                        // and hides the active card layout.
                        cardAdapter.setAnimating(true);
                        activeCardLayout.setVisibility(View.GONE);

                    }
                }
                // Returning false leaves the fling to the RecyclerView's own handling as well.
                return false;
            }
        });
        // The stack height per card is set only after layout measurement, through the listener
        // registered here.
        registerLayoutListener();
    }

    /**
     * The adapter receives the active-card and main layouts, and this activity as both context and
     * action listener.
     */
    private void setupCardAdapter() {
        cardAdapter = new PaymentCardListAdapter(cards,
                activeCardLayout,
                overviewMainLayout,
                this, this);
        recyclerViewCardStack.setAdapter(cardAdapter);
        recyclerViewCardStack.setLayoutManager(new LinearLayoutManager(this));
        if (!cards.isEmpty()) {
            cardStackLayout.setVisibility(View.VISIBLE);
            setupCardStack();
        } else {
            // INVISIBLE keeps the empty stack's space reserved in the layout.
            cardStackLayout.setVisibility(View.INVISIBLE);
        }
    }

    private void showLongPressDialog(int position, PaymentCardListAdapter.ViewHolder holder) {

        // The window setup runs only on the first long press; requestFeature has to come before
        // setContentView, and BOTTOM gravity places the dialog at the screen's bottom edge.
        if (longPressDialog == null) {
            longPressDialog = new Dialog(this);
            longPressDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            longPressDialog.setContentView(LayoutIds.dialog_long_press);
            longPressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            Window window = longPressDialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();

            wlp.gravity = Gravity.BOTTOM;
            window.setAttributes(wlp);
        }
        // position indexes the activity's cards list.
        PaymentCard card = cards.get(position);
        ProgressBar progressBar = longPressDialog.findViewById(ViewIds.progress_image_loader);
        ImageView longPressImage = longPressDialog.findViewById(ViewIds.card_image);
        CardImageLoader.getInstance(this).loadCardImage(longPressImage,
                progressBar,
                card);

        // Remembers which text layout was shown so the cancel listener can hide it again, leaving
        // the reused dialog blank for the next card.
        ViewGroup visibleCardContainer = null;
        ImageView cardNotReadyForPaymentLayover = longPressDialog.findViewById(ViewIds.card_not_ready_for_payment_layover);
        TextView cardNotReadyForPaymentText = longPressDialog.findViewById(ViewIds.card_not_ready_for_payment_text);
        if (card.isReadyForPayment()) {
            if (card.isCreditCard()) {
                TextView creditNumber = longPressDialog.findViewById(ViewIds.credit_number);
                visibleCardContainer = longPressDialog.findViewById(ViewIds.credit_card_text_layout);
                showCreditCardNumber(creditNumber, card, visibleCardContainer);
            } else {
                TextView giroDataView = longPressDialog.findViewById(ViewIds.giro_data);
                visibleCardContainer = longPressDialog.findViewById(ViewIds.giro_card_text_layout);
                showGiroData(giroDataView, card, visibleCardContainer);
            }
        } else {
            cardNotReadyForPaymentText.setText(card.getCardDetailStatusText(this));
            cardNotReadyForPaymentText.setVisibility(View.VISIBLE);
            cardNotReadyForPaymentLayover.setVisibility(View.VISIBLE);
        }
        // Effectively final copy so the lambdas below can capture it.
        ViewGroup container = visibleCardContainer;

        // In express mode the card is paid with or opened; otherwise it is swapped into the active
        // slot. Cancelling afterwards triggers the reset in the cancel listener.
        longPressImage.setOnClickListener(view -> {
            if (expressPaymentEnabled) {
                handleCardClick(card);
            } else {
                swapCardInStack(position, card, holder);
            }
            longPressDialog.cancel();
        });

        // Acting on ACTION_UP means lifting the finger on the enlarged image selects that card in
        // the same way as a click.
        longPressImage.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                if (expressPaymentEnabled) {
                    handleCardClick(card);
                } else {
                    swapCardInStack(position, card, holder);
                }
                longPressDialog.cancel();
            }
            return true;
        });

        // Hides whatever this card showed, so the next card starts with neither text layout nor
        // overlay visible.
        longPressDialog.setOnCancelListener(dialog -> {
            if (container != null) {
                hideView(container);
            }
            cardNotReadyForPaymentText.setVisibility(View.INVISIBLE);
            cardNotReadyForPaymentLayover.setVisibility(View.INVISIBLE);
        });

        longPressDialog.show();
    }

    /**
     * Cases in order: a ready card with NFC on opens the payment screen with request code 1,
     * handled in onActivityResult; a card the user deactivated offers reactivation through the
     * presenter; any other card, including a ready one while NFC is off, opens its details.
     */
    private void handleCardClick(PaymentCard card) {
        if (card.isReadyForPayment() && nfcEnabled) {
            startActivityForResult(CardPayResponseActivity.createIntent(this, card),
                    1);
        } else if (card.isDeactivatedByUser()) {
            UiHelper.showTwoButtonDialogOnUi(this,
                    getString(StringResourceIds.dialog_reactivate_card_title),
                    getString(StringResourceIds.dialog_reactivate_card_message),
                    getString(StringResourceIds.cancel),
                    null,
                    getString(StringResourceIds.dialog_reactivate_card_confirm),
                    () -> presenter.reactivateCard(card));
        } else {
            openCardDetails(card);
        }
    }

    /**
     * On first creation the dialog's top is placed at the express layout's screen y with TOP|START
     * gravity, and dimming behind it is cleared so the screen stays undimmed.
     */
    @OnClick
    void showExpressZahlungDialog() {
        if (expressHintDialog == null) {
            int[] buttonLocation = new int[2];
            expressPaymentLayout.getLocationOnScreen(buttonLocation);
            expressHintDialog = new Dialog(this);
            expressHintDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            expressHintDialog.setContentView(LayoutIds.dialog_express_zahlung_hint);
            expressHintDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            Window window = expressHintDialog.getWindow();

            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.y = buttonLocation[1];
            layoutParams.gravity = Gravity.TOP | Gravity.START;
            layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(layoutParams);
        }
        expressHintDialog.show();
    }

    /**
     * Puts the current active card into the tapped slot, makes the tapped card active, then
     * redraws that slot. Example: active A, cards [B, C], tap position 1 (C): cards becomes [B,
     * A], C becomes active, and the holder is redrawn showing A.
     */
    private void swapCardInStack(int position, PaymentCard card, PaymentCardListAdapter.ViewHolder holder) {
        // Must run before setSelectedCard, which overwrites activeCard.
        cards.set(position, activeCard);
        setSelectedCard(card);
        presenter.selectCard(card);

        ImageView cardImage = holder.cardImage;
        PaymentCard paymentCard = cards.get(position);
        CardImageLoader.getInstance(this).loadCardImage(cardImage,
                holder.progressImageLoader,
                paymentCard);

        // Both text layouts are hidden first because the holder may still show the previous card's
        // type.
        hideView(holder.brateVexTextLayout);
        hideView(holder.creditCardTextLayout);
        if (paymentCard.isReadyForPayment()) {
            holder.cardNotReadyForPaymentText.setVisibility(View.INVISIBLE);
            holder.cardNotReadyForPaymentLayover.setVisibility(View.INVISIBLE);

            if (paymentCard.isCreditCard()) {
                TextView creditNumber = holder.creditNumber;
                ViewGroup visibleCardContainer = holder.creditCardTextLayout;
                showCreditCardNumber(creditNumber, paymentCard, visibleCardContainer);
            } else {
                TextView giroDataView = holder.giroData;
                ViewGroup visibleCardContainer = holder.brateVexTextLayout;
                showGiroData(giroDataView, paymentCard, visibleCardContainer);
            }
        } else {
            holder.cardNotReadyForPaymentText.setText(paymentCard.getCardDetailStatusText(this));
            holder.cardNotReadyForPaymentText.setVisibility(View.VISIBLE);
            holder.cardNotReadyForPaymentLayover.setVisibility(View.VISIBLE);
        }

        // With NFC on, the transaction views follow the new active card. Any card but a credit
        // card also reloads its history without the refresh indicator.
        if (nfcEnabled) {
            updateTransactionVisibility();
            if (!card.isCreditCard()) {
                presenter.displayPaymentsHistory(false);
            }
        }
    }

    /**
     * A global layout callback fires on every layout pass; this one removes itself after the first
     * pass in which both heights are non-zero and every card has a holder, so the stack height is
     * set once.
     */
    private void registerLayoutListener() {
        activeCardLayout.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (isLayoutMeasured() && isAllCardsVisible()) {
                            updateCardStackMargin();
                            activeCardLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                });
    }

    /**
     * True once the adapter has created one holder per card.
     */
    private boolean isAllCardsVisible() {
        return cardAdapter.getHolderCount() == cards.size();
    }

    /**
     * Caller must have set activeCard; credit cards get the notification text in place of the
     * history views, other cards get the history.
     */
    private void updateTransactionVisibility() {
        if (activeCard.isCreditCard()) {
            activeCardTransactionsRecyclerView.setVisibility(View.GONE);
            lastTransactionsLabel.setVisibility(View.GONE);
            transactionsSwipe.setVisibility(View.GONE);
            kkaNotification.setVisibility(View.VISIBLE);
        } else {
            activeCardTransactionsRecyclerView.setVisibility(View.VISIBLE);
            lastTransactionsLabel.setVisibility(View.VISIBLE);
            transactionsSwipe.setVisibility(View.VISIBLE);
            kkaNotification.setVisibility(View.GONE);
        }
    }

    /**
     * Moves only horizontally (Y deltas 0) over 250 ms.
     */
    private TranslateAnimation createSlideAnimation(float fromXDelta, float toXDelta) {
        TranslateAnimation animation = new TranslateAnimation(fromXDelta, toXDelta, 0, 0);
        animation.setDuration(250);
        return animation;
    }

    @Override
    public void onBackPressed() {
        // Back first collapses an expanded stack; only with the stack collapsed or not yet created
        // does it leave the screen.
        if (cardAdapter != null && cardAdapter.isExpanded()) {
            collapseCardStack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Casts, so the stack must use the LinearLayoutManager that setupCardAdapter installs.
     */
    private boolean isFirstCardVisible() {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerViewCardStack.getLayoutManager();
        return linearLayoutManager.findFirstVisibleItemPosition() == 0;
    }

    /**
     * The active image slides right by its width while the tapped holder slides left; once both
     * are out of sight the cards swap and each slides back in from the other side. Example: width
     * 1000 px, image 0 to 1000 then -1000 to 0, holder 0 to -1000 then 1000 to 0, 250 ms per leg.
     */
    private void animateCardSwap(int position, PaymentCardListAdapter.ViewHolder holder) {

        // Read before the swap, since swapCardInStack overwrites this slot with the old active
        // card.
        PaymentCard toSelect = cards.get(position);
        final TranslateAnimation imageOutAnim = createSlideAnimation(0,
                activeCardLayout.getWidth());
        final TranslateAnimation imageInAnim = createSlideAnimation(-activeCardLayout.getWidth(),
                0);
        final TranslateAnimation listOutAnim = createSlideAnimation(0,
                -activeCardLayout.getWidth());
        final TranslateAnimation listInAnim = createSlideAnimation(activeCardLayout.getWidth(),
                0);

        listInAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When the slide-in ends, an expanded stack is collapsed; otherwise only the
                // animating flag set by onCardClick is cleared.
                if (cardAdapter.isExpanded()) {
                    cardAdapter.setExpanded(false);
                } else {
                    cardAdapter.setAnimating(false);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // The cards are swapped while both views are slid out of sight
        listOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                swapCardInStack(position, toSelect, holder);
                holder.itemView.startAnimation(listInAnim);
                activeCardImageLayout.startAnimation(imageInAnim);
                // Re-applies the stored NFC state so the history views match the new active card.
                onAdapterStateChanged(nfcEnabled);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        activeCardImageLayout.startAnimation(imageOutAnim);
        holder.itemView.startAnimation(listOutAnim);
    }


    /**
     * Both heights stay 0 until the first measure pass.
     */
    private boolean isLayoutMeasured() {
        return imageActiveCard.getHeight() > 0 && recyclerViewCardStack.getHeight() > 0;
    }


    /**
     * Splits the stack area evenly per card, e.g. 600 px and 4 cards give 150. The list is
     * non-empty here because the stack setup runs only for a non-empty list.
     */
    private void updateCardStackMargin() {
        Log.d(TAG, "setCalculatedCardStackButtomMargin()");
        int cardStackAreaHeight = recyclerViewCardStack.getHeight();
        int numberOfCards = cards.size();
        int dynamicCardStackHeight = (int) (cardStackAreaHeight / numberOfCards);
        cardAdapter.setStackHeight(dynamicCardStackHeight);
    }

    /**
     * Both the presenter and the swap path go through here, so refreshView redraws the active card
     * each time it changes.
     */
    @Override
    public void setSelectedCard(PaymentCard paymentCard) {
        activeCard = paymentCard;
        refreshView();
    }

    @Override
    public void onExpandChanged(boolean isExpanded) {
        if (isExpanded) {
            recyclerViewCardStack.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        } else {
            recyclerViewCardStack.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
    }

    @Override
    public void onAdapterStateChanged(boolean nfcEnabled) {
        DebugLog.debug(TAG, "Show NFC banner? -> " + !nfcEnabled);
        this.nfcEnabled = nfcEnabled;
        if (nfcEnabled) {
            nfcInfoText.setVisibility(View.GONE);

            if (activeCard != null) {
                updateTransactionVisibility();
            }
        } else {
            nfcInfoText.setVisibility(View.VISIBLE);
            activeCardTransactionsRecyclerView.setVisibility(View.GONE);
            lastTransactionsLabel.setVisibility(View.GONE);
            transactionsSwipe.setVisibility(View.GONE);
            kkaNotification.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCardClick(int position, PaymentCardListAdapter.ViewHolder holder) {
        if (!expressPaymentEnabled) {
            cardAdapter.setAnimating(true);
            animateCardSwap(position, holder);
        } else {
            PaymentCard card = cards.get(position);
            handleCardClick(card);
        }
    }

    @Override
    public void onCardLongClick(int position, PaymentCardListAdapter.ViewHolder holder) {
        showLongPressDialog(position, holder);
    }

    /**
     * Marks animating before collapsing so flings are ignored while the collapse runs.
     */
    private void collapseCardStack() {
        cardAdapter.setAnimating(true);
        cardAdapter.setExpanded(false);
    }

    /**
     * Credit cards open the credit card details screen and all others the BrateVex details; a null
     * card, as before any card is active, does nothing.
     */
    void openCardDetails(PaymentCard selectedCard) {
        if (selectedCard == null) {
            return;
        }
        startActivity(selectedCard.isCreditCard()
                ? CreditCardDetailsActivity.createIntent(this, selectedCard)
                : BrateVexDetailsActivity.createIntent(this, selectedCard));
    }

    @OnClick
    void onActiveCardDetailsClicked() {
        openCardDetails(activeCard);
    }

    @Override
    public void highlightCard(String passedIdentifier) {
        DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    presenter.setExpressCard(passedIdentifier);
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    break;
            }
            presenter.retrieveDigitalCards();
        };
        if (expressPaymentDialog == null || !expressPaymentDialog.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle(getResources().getString(StringResourceIds.dialog_express_payment_title));
            builder.setMessage(getResources().getString(StringResourceIds.dialog_express_payment));
            builder.setPositiveButton(android.R.string.yes, dialogClickListener);
            builder.setNegativeButton(android.R.string.no, dialogClickListener);

            expressPaymentDialog = builder.create();
            expressPaymentDialog.show();
        }
        presenter.resetSessionState();
    }

    @Override
    public void refreshView() {
        // Needs activeCard set. Draws the image, then either the not-ready overlay with its status
        // text or the text for the card type, matching the swap and long-press paths.
        CardImageLoader.getInstance(this).loadCardImage(imageActiveCard, progressImageLoader, activeCard);
        hideView(brateVexTextLayout);
        hideView(creditCardTextLayout);
        // Pull-to-refresh works only for cards activated from HCE.
        transactionsSwipe.setEnabled(activeCard.isActivatedFromHCE());

        if (!activeCard.isReadyForPayment()) {
            cardNotReadyForPaymentText.setText(activeCard.getCardDetailStatusText(this));
            cardNotReadyForPaymentText.setVisibility(View.VISIBLE);
            cardNotReadyForPaymentLayover.setVisibility(View.VISIBLE);
        } else {
            cardNotReadyForPaymentText.setVisibility(View.INVISIBLE);
            cardNotReadyForPaymentLayover.setVisibility(View.INVISIBLE);
            if (activeCard.isCreditCard()) {
                showCreditCardNumber(creditActiveCardNumber, activeCard, creditCardTextLayout);
            } else {
                showGiroData(giroData, activeCard, brateVexTextLayout);
            }
        }
    }

    @Override
    public void showLoginHint(int errorMessage) {
        // runOnUiThread runs the dialog at once when already on the UI thread and posts it
        // otherwise.
        runOnUiThread(() -> UiHelper.showLoginDialog(this, getString(errorMessage)));
    }

    @Override
    public void showExtendHint() {
        getContext();
        // Cancel does nothing; confirm asks the presenter to extend the cards.
        UiHelper.createTwoButtonDialog(this,
                        getString(StringResourceIds.extend),
                        getString(StringResourceIds.extend_dialog_message),
                        getString(StringResourceIds.cancel), () -> {

                        },
                        getString(StringResourceIds.extend_dialog_confirm), () -> {
                            presenter.extendCards();
                        })
                .show();
    }

    @Override
    public void showCards(List<PaymentCard> paymentCards) {
        DebugLog.debug(TAG, "showCards() started");
        emptyText.setVisibility(View.INVISIBLE);
        expressPaymentEnabled = presenter.hasExpressPaymentCard();
        cards = new ArrayList<>(paymentCards);
        activeCardImageLayout.setOnClickListener(listener -> handleCardClick(activeCard));
        activeCardTransactionsRecyclerView.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        activeCardTransactionsRecyclerView.setLayoutManager(linearLayoutManager);

        if (!expressPaymentEnabled) {
            expressPaymentLayout.setVisibility(View.INVISIBLE);
        } else {
            expressPaymentLayout.setVisibility(View.VISIBLE);
        }

        activeCardLayout.setVisibility(View.VISIBLE);
        refreshView();
        setupCardAdapter();
        onAdapterStateChanged(nfcManager.getDefaultAdapter().isEnabled());
    }

    @Override
    public void showNoCards() {
        emptyText.setVisibility(View.VISIBLE);
        activeCardLayout.setVisibility(View.INVISIBLE);
        cardStackLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showLoading(int messageId) {
        Log.d(TAG, "showLoading");
        runOnUiThread(() -> {
            if (null == progressDialog) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(true);
            }
            progressDialog.setMessage(getResources().getString(messageId));
            progressDialog.show();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a successful payment the expanded card stack is collapsed
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (cardAdapter != null && cardAdapter.isExpanded()) {
                collapseCardStack();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        DebugLog.error(TAG, "onResume:" + pendingAction);
        CardsOverviewActivity activity = CardsOverviewActivity.this;
        Intent intent = activity.getIntent();
        boolean forceHCEUpdate = intent.getBooleanExtra("load_cards", false);
        presenter.attachView(activity, forceHCEUpdate);
        if (forceHCEUpdate) {
            intent.removeExtra("load_cards");
        }

        // Only non-credit cards have a history; this reload runs without the refresh indicator.
        if (activeCard != null && !activeCard.isCreditCard()) {
            presenter.displayPaymentsHistory(false);
        }
        onAdapterStateChanged(nfcManager.getDefaultAdapter().isEnabled());
        presenter.restoreSelectedCard();
        presenter.checkCardExtensionReminder();
        // Rebuilds the options menu so logout visibility follows the current login state.
        onLogoutSuccess();
        // Runs last, after the presenter is attached and the card state restored.
        handlePendingAction();
    }

    // Runs the action requested via trackEvent once, then forgets it
    private void handlePendingAction() {
        // A pending action runs only when no login is required; pendingAction is cleared in every
        // case, so one seen while login is required is discarded.
        if (pendingAction != null && !SessionHolder.getInstance().isLoginRequired()) {
            switch (pendingAction) {
                case "addCard":
                    presenter.openChooseCard(this);
                    break;
                case "restoreCard":
                    presenter.restoreCards();
                    break;
                case "extendCard":
                    presenter.extendCards();
                    break;
                default:
            }
        }
        pendingAction = null;
    }

    @Override
    public void trackEvent(String event) {
        pendingAction = event;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.detachView();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void hideProgress() {
        Log.d(TAG, "hideLoading");
        runOnUiThread(() -> {
            if (null != progressDialog) {
                progressDialog.cancel();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.unregisterReceivers(this);
    }

    @Override
    public void showError(int errorMessage, boolean setCancellable) {
        runOnUiThread(() -> {
            messageDialog = UiHelper.createSimpleAlertDialog(this, getString(errorMessage), setCancellable);
            messageDialog.show();
        });
    }

    @OnClick
    void goToNFCSettings() {
        UiHelper.startActivityForAction(this, Settings.ACTION_NFC_SETTINGS);
    }

    @OnClick
    void goToKKAInBanking() {
        UiHelper.openBankingApp(this);
    }

    @Override
    public void onLogoutSuccess() {
        invalidateOptionsMenu();
    }

    @Override
    public void showProgress() {
        showLoading(StringResourceIds.data_loading);
    }

    @Override
    public Context getContext() {
        return CardsOverviewActivity.this;
    }

    @Override
    public void openRestoreCards(ArrayList<CardToken> cardTokens, boolean isExtension) {
        startActivity(RestoreCardsActivity.createIntentWithExtension(this, cardTokens, isExtension));
    }

    @Override
    public void logout() {
        UiHelper.showTwoButtonDialogOnUi(this,
                getString(StringResourceIds.logout),
                getString(StringResourceIds.logout_dialog_message),
                getString(StringResourceIds.cancel),
                null,
                getString(StringResourceIds.logout),
                () -> presenter.closeSessionOnAppShutdown());
    }

    @Override
    public void showPayments(List<TransactionRecord> transactions) {
        transactionsSwipe.setRefreshing(false);
        if (transactionsAdapter != null) {
            transactionsAdapter.setItems(transactions);
            transactionsSwipe.setHintVisible(transactions == null || transactions.isEmpty());
            transactionsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs the same back logic as the system back key and reports the event as handled.
     */
    public boolean handleBack() {
        onBackPressed();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(MenuIds.menu_cards, menu);
        getMenuInflater().inflate(MenuIds.menu_impressum, menu);
        getMenuInflater().inflate(MenuIds.menu_settings, menu);
        if (SessionHolder.getInstance().isLoginRequired()) {
            menu.findItem(ViewIds.action_logout).setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (presenter.onOptionsItemSelected(this, item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
