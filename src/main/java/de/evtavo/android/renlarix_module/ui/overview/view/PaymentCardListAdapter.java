/*
 * Shows payment cards in a RecyclerView as a stack that a tap opens, and binds each card's image
 * plus its credit-card digits, its account details or a not-ready status. Stacking works through
 * bottom margins: setStackHeight sets a shared stackOffset, and animateCards animates every
 * created holder's margin between that offset and 24. Opening is a chain: a tap hides frontLayout,
 * the LayoutTransition of layoutContainer reports it, and the transition listener starts the
 * margin animation. The animating flag blocks taps along the way, expanded holds the result, and
 * listener hears each change.
 */
package de.evtavo.android.renlarix_module.ui.overview.view;

import android.animation.LayoutTransition;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import lib.wallet.module.app.R2;
import butterknife.ButterKnife;

import de.evtavo.android.renlarix_module.service.CardImageLoader;
import de.evtavo.android.renlarix_module.service.AppPreferences;
import de.evtavo.android.renlarix_module.ui.UiHelper;
import de.evtavo.android.renlarix_module.ui.model.PaymentCard;

import app.resources3.LayoutIds;

import java.util.ArrayList;
import java.util.List;

public class PaymentCardListAdapter extends RecyclerView.Adapter<PaymentCardListAdapter.ViewHolder> {
    /**
     * Copied in the constructor, so later changes to the caller's list do not change the items
     * shown.
     */
    private List<PaymentCard> cards;
    /**
     * Set by the tap that starts opening and cleared when a chain ends; while set, taps are
     * ignored and onAnimationEnd applies its final margins.
     */
    private boolean animating;
    /**
     * True once opening has finished; cleared by resetStack and when frontLayout reappears. Long
     * presses are ignored while it is set.
     */
    private boolean expanded;
    /**
     * Zero until setStackHeight computes it.
     */
    private int stackOffset;
    private CardActionListener listener;
    private ConstraintLayout frontLayout;
    private RelativeLayout layoutContainer;
    private Context context;
    /**
     * Every holder onCreateViewHolder has made; nothing here removes them, and margins and
     * animations go to all of them.
     */
    private List<ViewHolder> holders;

    public PaymentCardListAdapter(List<PaymentCard> cards, ConstraintLayout frontLayout, RelativeLayout layoutContainer, Context context, CardActionListener listener) {
        this.cards = new ArrayList<>(cards);
        this.frontLayout = frontLayout;
        this.layoutContainer = layoutContainer;
        this.context = context;
        this.holders = new ArrayList<>();
        this.listener = listener;
        // layoutContainer must already have a LayoutTransition, or getLayoutTransition() returns
        // null and this call throws.
        this.addLayoutTransitionListener();
    }

    // 2 = LayoutTransition.APPEARING
    private boolean isEndOfExpand(View view, int transitionType) {
        // The id check ignores other children of layoutContainer; frontLayout appearing while
        // expanded is still true marks the end of closing.
        return this.expanded && view.getId() == this.frontLayout.getId() && transitionType == 2;
    }

    // 3 = LayoutTransition.DISAPPEARING
    private boolean isEndOfCollapse(View view, int transitionType) {
        // True when frontLayout finishes disappearing before the stack is open, which is the step
        // after a tap hides it.
        return !this.expanded && view.getId() == this.frontLayout.getId() && transitionType == 3;
    }

    /**
     * Closing with at most one holder skips the animation: only the first holder's margin returns
     * to stackOffset, the flags clear at once, and onExpandChanged is not called.
     */
    private void resetStack() {
        PaymentCardListAdapter.setBottomMargin(this.holders.get(0).itemView, this.stackOffset);
        this.frontLayout.setVisibility(View.VISIBLE);
        this.expanded = false;
        this.setAnimating(false);
    }

    private void applyStackOffset() {
        for (int i = 0; i < this.holders.size(); ++i) {
            PaymentCardListAdapter.setBottomMargin(this.holders.get(i).itemView, this.stackOffset);
        }
    }

    /**
     * Opening moves the margin from offset + 24 down to 24; closing moves it from 0 to offset.
     * With offset -140, opening gives -116, -46 and 24 at t = 0, 0.5 and 1, closing gives 0, -70
     * and -140; the cast truncates toward zero.
     */
    private Animation createMarginAnimation(int offset, View view, boolean expand) {
        if (expand) {
            return new Animation() {

                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    PaymentCardListAdapter.setBottomMargin(view, (int) ((double) offset + 24.0 - (double) interpolatedTime * offset));
                }
            };
        }
        return new Animation() {

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                PaymentCardListAdapter.setBottomMargin(view, (int)((double)offset * (double)interpolatedTime));
            }
        };
    }

    private void applyMargin(int margin) {
        for (int i = 0; i < this.holders.size(); ++i) {
            PaymentCardListAdapter.setBottomMargin(this.holders.get(i).itemView, margin);
        }
    }

    /**
     * Replaces all four margins, so left, top and right become 0; the item's layout params must be
     * MarginLayoutParams, and requestLayout applies the change.
     */
    private static void setBottomMargin(View view, int margin) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        ((ViewGroup.MarginLayoutParams)layoutParams).setMargins(0, 0, 0, margin);
        view.requestLayout();
    }

    private void bindCreditCard(TextView textView, PaymentCard paymentCard, ViewHolder viewHolder) {
        // Shows the card number from index 9 on, e.g. the last 7 characters of a 16-character
        // number; a shorter-than-9 number makes substring throw.
        textView.setText(paymentCard.getCardNumber().substring(9));
        viewHolder.creditCardTextLayout.setVisibility(View.VISIBLE);
    }

    private void bindBrateVex(TextView textView, PaymentCard paymentCard, ViewHolder viewHolder) {
        String string = paymentCard.getOwnerName();
        // A null or empty owner name on the card falls back to the name stored in AppPreferences.
        if (string == null || string.isEmpty()) {
            string = new AppPreferences(this.context.getApplicationContext()).getOwnerName();
        }
        UiHelper.setCardDetails(textView, string, paymentCard.getIban(), paymentCard.getExpiryDate());
        viewHolder.brateVexTextLayout.setVisibility(View.VISIBLE);
    }

    private void addLayoutTransitionListener() {
        this.layoutContainer.getLayoutTransition().addTransitionListener(new LayoutTransition.TransitionListener() {

            public void startTransition(LayoutTransition layoutTransition, ViewGroup viewGroup, View view, int transitionType) {
            }

            public void endTransition(LayoutTransition layoutTransition, ViewGroup viewGroup, View view, int transitionType) {
                if (PaymentCardListAdapter.this.isEndOfCollapse(view, transitionType)) {
                    PaymentCardListAdapter.this.animateCards(true);
                    PaymentCardListAdapter.this.listener.onExpandChanged(true);
                } else if (PaymentCardListAdapter.this.isEndOfExpand(view, transitionType)) {
                    PaymentCardListAdapter.this.expanded = false;
                    PaymentCardListAdapter.this.setAnimating(false);
                    PaymentCardListAdapter.this.listener.onExpandChanged(false);
                }
            }
        });
    }

    public int getHolderCount() {
        if (this.holders == null) {
            return 0;
        }
        return this.holders.size();
    }

    public boolean isAnimating() {
        return this.animating;
    }

    public boolean isExpanded() {
        return this.expanded;
    }

    /**
     * The final margins are applied in onAnimationEnd only while animating is set. After opening,
     * expanded becomes true; after closing, frontLayout is shown so its transition can clear
     * expanded.
     */
    public void animateCards(boolean expand) {
        if (this.holders.size() <= 1 && !expand) {
            this.resetStack();
        } else {
            for (int i = 0; i < this.holders.size(); ++i) {
                View view = this.holders.get(i).itemView;
                Animation animation = this.createMarginAnimation(this.stackOffset, view, expand);
                // Each holder gets its own 200 ms animation and listener; when opening, the first
                // listener to run clears animating, so the others skip their end steps.
                animation.setDuration(200L);
                animation.setAnimationListener(new Animation.AnimationListener() {

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationStart(Animation animation) {
                    }

                    public void onAnimationEnd(Animation animation) {
                        if (PaymentCardListAdapter.this.isAnimating()) {
                            if (!expand) {
                                PaymentCardListAdapter.this.frontLayout.setVisibility(View.VISIBLE);
                                PaymentCardListAdapter.this.applyMargin(PaymentCardListAdapter.this.stackOffset);
                            } else {
                                PaymentCardListAdapter.this.applyMargin(24);
                                PaymentCardListAdapter.this.expanded = true;
                                PaymentCardListAdapter.this.setAnimating(false);
                            }
                        }
                    }
                });
                view.startAnimation(animation);
            }
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        PaymentCard paymentCard = this.cards.get(position);
        CardImageLoader.getInstance(this.context).loadCardImage(viewHolder.cardImage, viewHolder.progressImageLoader, paymentCard);
        // Holders are reused for other cards, so both text layouts are hidden first and only the
        // matching one is shown below.
        viewHolder.creditCardTextLayout.setVisibility(View.GONE);
        viewHolder.brateVexTextLayout.setVisibility(View.GONE);
        if (paymentCard.isReadyForPayment()) {
            // INVISIBLE, so the status text and overlay keep their layout space while hidden.
            viewHolder.cardNotReadyForPaymentText.setVisibility(View.INVISIBLE);
            viewHolder.cardNotReadyForPaymentLayover.setVisibility(View.INVISIBLE);
            if (paymentCard.isCreditCard()) {
                this.bindCreditCard(viewHolder.creditNumber, paymentCard, viewHolder);
            } else {
                this.bindBrateVex(viewHolder.giroData, paymentCard, viewHolder);
            }
        } else {
            viewHolder.cardNotReadyForPaymentText.setText(paymentCard.getCardDetailStatusText(this.context));
            viewHolder.cardNotReadyForPaymentText.setVisibility(View.VISIBLE);
            viewHolder.cardNotReadyForPaymentLayover.setVisibility(View.VISIBLE);
        }
        viewHolder.itemView.setOnClickListener(view -> {
            // Taps are ignored mid-animation. With more than one holder and a collapsed stack, a
            // tap only starts expanding. Hiding frontLayout triggers the
            // transition listener.
            if (!this.animating) {
                if (this.holders.size() > 1 && !this.expanded) {
                    this.setAnimating(true);
                    this.frontLayout.setVisibility(View.GONE);
                } else {
                    this.listener.onCardClick(viewHolder.getAdapterPosition(), viewHolder);
                }
            }
        });
        viewHolder.itemView.setOnLongClickListener(view -> {
            // Returning true in both cases consumes the press, so no click follows a long press.
            if (!this.expanded) {
                this.listener.onCardLongClick(viewHolder.getAdapterPosition(), viewHolder);
            }
            return true;
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.item_list_content, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        this.holders.add(viewHolder);
        return viewHolder;
    }

    public void setAnimating(boolean animating) {
        this.animating = animating;
    }

    /**
     * false collapses the stack through animateCards(false); the frontLayout transition then
     * clears expanded.
     */
    public void setExpanded(boolean expanded) {
        // true calls animateCards(true) directly, skipping the frontLayout step and leaving
        // animating unchanged.
        this.animateCards(expanded);
    }

    public void setStackHeight(int height) {
        // stackOffset = height minus the first holder's height, e.g. height 60 with a 200 px card
        // gives -140. The first holder must exist and be laid out, since getHeight() is 0 before
        // layout.
        this.stackOffset = - this.holders.get(0).itemView.getHeight() + height;
        this.applyStackOffset();
    }

    @Override
    public int getItemCount() {
        if (this.cards == null) {
            return 0;
        }
        return this.cards.size();
    }

    /**
     * onExpandChanged follows each opening or closing chain, onCardClick fires for taps on an open
     * stack or a lone card, and onCardLongClick fires for long presses while not expanded.
     */
    public interface CardActionListener {
        void onExpandChanged(boolean expanded);

        void onCardClick(int position, ViewHolder holder);

        void onCardLongClick(int position, ViewHolder holder);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R2.id.credit_number)
        protected TextView creditNumber;
        @BindView(R2.id.credit_card_text_layout)
        protected ConstraintLayout creditCardTextLayout;
        @BindView(R2.id.giro_card_text_layout)
        protected LinearLayout brateVexTextLayout;
        @BindView(R2.id.giro_data)
        protected TextView giroData;
        @BindView(R2.id.card_image)
        protected ImageView cardImage;
        @BindView(R2.id.progress_image_loader)
        protected ProgressBar progressImageLoader;
        @BindView(R2.id.card_not_ready_for_payment_text)
        protected TextView cardNotReadyForPaymentText;
        @BindView(R2.id.card_not_ready_for_payment_layover)
        protected ImageView cardNotReadyForPaymentLayover;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

}
