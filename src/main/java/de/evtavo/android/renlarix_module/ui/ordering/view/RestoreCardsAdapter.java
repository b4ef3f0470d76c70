/*
 * Renders the restorable cards as list rows and keeps each card's selection in its CardToken
 * status rather than in the views. Status moves between UNCHECKED, CHECKED, FAILED and RESTORED. A
 * row checkbox, a row click or setAllChecked changes it, and after a row change the listener
 * learns whether all cards are selected and how many are CHECKED. A device header appears only
 * when a card's device differs from the row above, so cards share a header only if they are
 * adjacent after the sort in setCards. After lock(), rows become read-only with a disabled, ticked
 * box.
 */
package de.evtavo.android.renlarix_module.ui.ordering.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.evtavo.android.renlarix_module.service.AppPreferences;
import de.evtavo.android.renlarix_module.service.CardImageLoader;
import de.evtavo.android.renlarix_module.ui.UiHelper;
import de.evtavo.android.renlarix_module.ui.model.CardToken;
import de.evtavo.android.renlarix_module.util.ConversionUtils;

import lib.wallet.module.app.R;
import lib.wallet.module.app.R2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RestoreCardsAdapter extends RecyclerView.Adapter<RestoreCardsAdapter.ViewHolder> {

    /**
     * This is the caller's list: setCards keeps it and sorts it in place, and status changes are
     * written into its CardToken objects, which getCheckedCards later reads.
     */
    List<CardToken> cards;
    CardImageLoader imageService;
    AdapterListener listener;
    boolean locked;
    /**
     * Set in onCreateViewHolder, which runs before any bind; onBindViewHolder needs it for the
     * owner-name fallback.
     */
    Context context;

    public RestoreCardsAdapter(CardImageLoader imgService, AdapterListener listener) {
        this.imageService = imgService;
        this.listener = listener;
        this.cards = new ArrayList<>();
    }

    /**
     * Only selectable statuses change. Checking turns UNCHECKED and FAILED into CHECKED,
     * unchecking turns CHECKED into UNCHECKED, and RESTORED is never touched. For example,
     * UNCHECKED, FAILED, RESTORED with check true becomes CHECKED, CHECKED, RESTORED. The views
     * are not refreshed here; callers follow with notifyDataSetChanged.
     */
    public void setAllChecked(boolean check) {
        for (CardToken card : cards) {
            if (check && (card.getStatus() == CardToken.TokenStatus.UNCHECKED || card.getStatus() == CardToken.TokenStatus.FAILED)) {
                card.setStatus(CardToken.TokenStatus.CHECKED);
            } else if (!check && card.getStatus() == CardToken.TokenStatus.CHECKED) {
                card.setStatus(CardToken.TokenStatus.UNCHECKED);
            }
        }
    }

    /**
     * Sorts by CardToken's natural order, so the list must be mutable and not null.
     */
    public void setCards(List<CardToken> cards) {
        Collections.sort(cards);
        this.cards = cards;
    }

    /**
     * Returns a new list on each call, in the sorted order.
     */
    public List<CardToken> getCheckedCards() {
        List<CardToken> restoredCards = new ArrayList<>();
        for (CardToken card : cards) {
            if (card.getStatus() == CardToken.TokenStatus.CHECKED) {
                restoredCards.add(card);
            }
        }
        return restoredCards;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int pos) {
        final CardToken card = cards.get(pos);
        if (isSameDeviceAsPrevious(pos)) {
            holder.deviceNameLayout.setVisibility(View.GONE);
        } else {
            holder.deviceNameLayout.setVisibility(View.VISIBLE);
            holder.deviceName.setText(card.getDeviceInformation().toUpperCase());
        }
        imageService.loadImage(card.getCardImageUrl(), holder.cardImage, R.drawable.karten_skizze_giro, holder.imageLoader);
        String cardOwner;
        // The imprint name is used only when both parts are present; otherwise the owner name from
        // AppPreferences is shown.
        if (card.getImprintNameFirst() != null && card.getImprintNameSecond() != null) {
            cardOwner = card.getImprintNameFirst() + " " + card.getImprintNameSecond();
        } else {
            cardOwner = new AppPreferences(context).getOwnerName();
        }
        holder.cardOwner.setText(cardOwner);
        holder.accountOwner.setText(card.getAccountOwnerName());
        String lastElevenOfCardNumber = UiHelper.lastElevenCharacters(card.getCardNumberLong());
        holder.cardNumber.setText(lastElevenOfCardNumber);
        String iban = UiHelper.formatAccountNumber(card.getIban());
        holder.iban.setText(iban);
        String expiredDate = ConversionUtils.getTrailingSegment(card.getExpiryDate(), false);
        holder.expiredDate.setText(expiredDate);
        // The old listeners are removed first because a reused holder may still carry a listener
        // bound to another card, which setChecked(true) would otherwise fire and use to change
        // that card's status.
        if (locked) {
            holder.restoreThisCard.setOnCheckedChangeListener(null);
            holder.itemView.setOnClickListener(null);
            holder.restoreThisCard.setChecked(true);
            holder.restoreThisCard.setEnabled(false);
        } else {
            // The listener captures this row's card and is replaced on every bind. Ticking the box
            // also hides a FAILED row's status image at once.
            holder.restoreThisCard.setOnCheckedChangeListener((compoundButton, checked) -> {
                if (checked) {
                    card.setStatus(CardToken.TokenStatus.CHECKED);
                    holder.cardStatus.setVisibility(View.GONE);
                } else {
                    card.setStatus(CardToken.TokenStatus.UNCHECKED);
                }
                listener.onAllCheckedChanged(allCardsChecked());
                listener.onCheckedCountChanged(countCheckedCards());
            });
            // A row click only flips the checkbox, so the status change goes through the checkbox
            // listener. RESTORED rows ignore clicks because their checkbox is hidden.
            holder.itemView.setOnClickListener(view -> {
                if (card.getStatus() != CardToken.TokenStatus.RESTORED) {
                    boolean checked = holder.restoreThisCard.isChecked();
                    holder.restoreThisCard.setChecked(!checked);
                }
            });
        }
        // The new listener is already attached, so if binding flips a reused checkbox, the
        // listener runs and reports the count and select-all state. This is how a select-all
        // toggle reaches onCheckedCountChanged.
        bindCheckState(holder, card);
    }

    /**
     * RESTORED and FAILED rows show their status image; a FAILED card can be checked again.
     */
    private void bindCheckState(ViewHolder holder, CardToken card) {
        switch (card.getStatus()) {
            case CHECKED:
                holder.cardStatus.setVisibility(View.GONE);
                holder.restoreThisCard.setVisibility(View.VISIBLE);
                holder.restoreThisCard.setChecked(true);
                break;
            case UNCHECKED:
                holder.cardStatus.setVisibility(View.GONE);
                holder.restoreThisCard.setVisibility(View.VISIBLE);
                holder.restoreThisCard.setChecked(false);
                break;
            case RESTORED:
                holder.cardStatus.setImageResource(R.drawable.angenommen);
                holder.cardStatus.setVisibility(View.VISIBLE);
                holder.restoreThisCard.setVisibility(View.GONE);
                break;
            case FAILED:
                holder.cardStatus.setImageResource(R.drawable.abgelehnt);
                holder.cardStatus.setVisibility(View.VISIBLE);
                holder.restoreThisCard.setVisibility(View.VISIBLE);
                holder.restoreThisCard.setChecked(false);
                break;
        }
    }

    /**
     * True only for a non-empty list in which every card is CHECKED or RESTORED. For example,
     * CHECKED and RESTORED gives true, any UNCHECKED or FAILED card gives false, and an empty list
     * gives false, so the select-all box is never ticked for an empty list.
     */
    private boolean allCardsChecked() {
        boolean isEmpty = true;
        for (CardToken card : cards) {
            if (card.getStatus() != CardToken.TokenStatus.CHECKED && card.getStatus() != CardToken.TokenStatus.RESTORED) {
                return false;
            }
            isEmpty = false;
        }
        return !isEmpty;
    }

    /**
     * Counts only CHECKED cards, so CHECKED, RESTORED, CHECKED gives 2.
     */
    private int countCheckedCards() {
        int counter = 0;
        for (CardToken card : cards) {
            if (card.getStatus() == CardToken.TokenStatus.CHECKED) {
                counter++;
            }
        }
        return counter;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_restore_bratevex, parent, false);
        return new ViewHolder(layout);
    }

    @Override
    public int getItemCount() {
        return cards == null ? 0 : cards.size();
    }

    /**
     * Row 0 always shows the header; later rows compare their device string with the previous
     * row's using equals.
     */
    private boolean isSameDeviceAsPrevious(int position) {
        boolean same = false;
        if (position > 0) {
            same = cards.get(position).getDeviceInformation()
                    .equals(cards.get(position - 1).getDeviceInformation());
        }
        return same;
    }

    /**
     * There is no way to unlock. Only rows bound after this call are affected, so callers follow
     * with notifyDataSetChanged.
     */
    public void lock() {
        locked = true;
    }

    /**
     * Both callbacks fire only from a row checkbox listener, never from setAllChecked itself.
     */
    interface AdapterListener {
        void onCheckedCountChanged(int cardCount);
        void onAllCheckedChanged(boolean checked);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R2.id.device_name_layout) LinearLayout deviceNameLayout;
        @BindView(R2.id.device_name) TextView deviceName;
        @BindView(R2.id.card_image) ImageView cardImage;
        @BindView(R2.id.status_image) ImageView cardStatus;
        @BindView(R2.id.progress_image_loader) ProgressBar imageLoader;

        @BindView(R2.id.account_owner) TextView accountOwner;
        @BindView(R2.id.card_owner) TextView cardOwner;
        @BindView(R2.id.card_number) TextView cardNumber;
        @BindView(R2.id.iban) TextView iban;
        @BindView(R2.id.expired_date) TextView expiredDate;
        @BindView(R2.id.restore_card) CheckBox restoreThisCard;

        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }
}
