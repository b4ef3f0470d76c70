/*
 * Shows the payment cards as a list for choosing the express payment card, with one row
 * highlighted as the selection. Each ViewHolder records its row's original background and text
 * colours when created. onBindViewHolder restores those colours before it highlights, so recycled
 * rows don't keep an old highlight. selectedCardId is the shared state: it starts from the
 * constructor, is changed by a row tap (which also notifies the CardSelectionListener) and falls
 * back to the first card when null. clearSelection only changes that field; the rows change once
 * the list is rebound.
 */
package de.evtavo.android.renlarix_module.ui.overview.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import lib.wallet.module.app.R2;
import butterknife.ButterKnife;

import de.evtavo.android.renlarix_module.service.CardImageLoader;
import de.evtavo.android.renlarix_module.ui.UiHelper;
import de.evtavo.android.renlarix_module.ui.model.PaymentCard;

import app.resources3.ColorIds;
import app.resources3.LayoutIds;

import java.util.List;

public class ExpressPaymentListAdapter extends RecyclerView.Adapter<ExpressPaymentListAdapter.ViewHolder> {
    private Context context;
    private List<PaymentCard> cards;
    private CardSelectionListener listener;
    private String selectedCardId;

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R2.id.card_image) ImageView cardImage;
        @BindView(R2.id.card_number) TextView cardNumber;
        @BindView(R2.id.card_type) TextView cardType;
        @BindView(R2.id.express_payment_item_layout) ConstraintLayout itemLayout;
        /**
         * Kept as a ConstantState so each reset can create a fresh drawable instead of sharing one
         * instance; null when the row has no background.
         */
        Drawable.ConstantState defaultBackground;
        ColorStateList defaultNumberColors;
        ColorStateList defaultTypeColors;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            Drawable background = itemLayout.getBackground();
            defaultBackground = background == null ? null : background.getConstantState();
            defaultNumberColors = cardNumber.getTextColors();
            defaultTypeColors = cardType.getTextColors();
        }
    }

    public ExpressPaymentListAdapter(Context context2, List<PaymentCard> cards2, CardSelectionListener listener2, String selectedCardId2) {
        this.cards = cards2;
        this.context = context2;
        this.listener = listener2;
        this.selectedCardId = selectedCardId2;
    }

    private void applyItemColors(ViewHolder holder, int colorItemLayout, int colorTextItem) {
        holder.itemLayout.setBackgroundColor(colorItemLayout);
        holder.cardNumber.setTextColor(colorTextItem);
        holder.cardType.setTextColor(colorTextItem);
    }

    private void resetItemColors(ViewHolder holder) {
        holder.itemLayout.setBackground(holder.defaultBackground == null ? null : holder.defaultBackground.newDrawable());
        holder.cardNumber.setTextColor(holder.defaultNumberColors);
        holder.cardType.setTextColor(holder.defaultTypeColors);
    }

    private void highlightSelected(ViewHolder holder) {
        // Uses the theme's colorPrimary for the row background and -1 as the colour of both texts.
        applyItemColors(holder, ContextCompat.getColor(this.context, ColorIds.colorPrimary), -1);
    }

    public void clearSelection() {
        this.selectedCardId = null;
    }

    @Override
    public int getItemCount() {
        return this.cards.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final PaymentCard card = this.cards.get(position);
        CardImageLoader.getInstance(this.context).loadCardImage(holder.cardImage, card);
        // getNameResourceId supplies a string resource id, so setText shows the localized card
        // type name.
        holder.cardType.setText(card.getCardtype().getNameResourceId());
        // Credit cards show their card number; every other card shows its IBAN formatted by
        // UiHelper.formatAccountNumber.
        if (card.isCreditCard()) {
            holder.cardNumber.setText(card.getCardNumber());
        } else {
            holder.cardNumber.setText(UiHelper.formatAccountNumber(card.getIban()));
        }
        holder.itemLayout.setOnClickListener(view -> {
            // A tap on the card that is already selected does nothing. Otherwise the listener is
            // told first; the activity then reattaches this adapter, and that rebind moves the
            // highlight.
            if (!this.selectedCardId.equals(card.getCardId())) {
                this.listener.onCardSelected(card.getCardId());
                this.selectedCardId = card.getCardId();
            }
        });
        resetItemColors(holder);
        String str = this.selectedCardId;
        // Example: with selectedCardId set to B and cards A, B, C, only B's row is highlighted.
        // With null, the row at position 0 (A) is highlighted and A's id is stored, so later binds
        // match A by id.
        if (str != null) {
            if (card.getCardId().equals(str)) {
                highlightSelected(holder);
            }
        } else if (holder.getAdapterPosition() == 0) {
            // Without a stored selection the first card becomes the selected one
            highlightSelected(holder);
            this.selectedCardId = card.getCardId();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated with attachToRoot false because the RecyclerView adds them to the
        // parent itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.item_express_payment, parent, false));
    }

    public interface CardSelectionListener {
        void onCardSelected(String cardId);
    }
}
