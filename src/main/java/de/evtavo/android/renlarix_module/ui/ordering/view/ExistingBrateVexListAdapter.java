/*
 * Shows CardDetails items as selectable rows with the IBAN, imprint name and card number, and
 * marks one row as selected. The adapter holds the list and the selected card. onBindViewHolder
 * compares each row's card with the selected one and sends row taps and info-button taps to the
 * listener.
 */
package de.evtavo.android.renlarix_module.ui.ordering.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import lib.wallet.module.app.R2;

import de.evtavo.android.renlarix_module.ui.model.CardDetails;

import app.resources3.LayoutIds;

import java.util.List;

public class ExistingBrateVexListAdapter
    extends RecyclerView.Adapter<ExistingBrateVexListAdapter.ViewHolder> {

  private List<CardDetails> cards;
  /**
   * onBindViewHolder compares this by reference, so it must be the very instance held in cards to
   * highlight a row. A null value, or an equal copy, highlights no row.
   */
  private CardDetails selectedCard;

  private ExistingBrateVexClickListener clickListener;

  interface ExistingBrateVexClickListener {

    void onCardClick(CardDetails creditCard);

    void onInfoClick();

  }

  ExistingBrateVexListAdapter(List<CardDetails> cards, CardDetails selectedCard,
                              ExistingBrateVexClickListener clickListener) {
    this.cards = cards;
    this.clickListener = clickListener;
    this.selectedCard = selectedCard;
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
                              .inflate(LayoutIds.item_existing_bratevex, parent, false);
    return new ViewHolder(view);
  }

  /**
   * Only stores the value. Rows already on screen keep their old selected state until the caller
   * notifies the adapter and they are rebound.
   */
  public void setSelectedCard(CardDetails selectedCard) {
    this.selectedCard = selectedCard;
  }

  @Override
  public int getItemCount() {
    return cards.size();
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {
    final CardDetails cardDetails = cards.get(position);

    // This is reference equality: when selectedCard is the list's second element, only position 1
    // is selected.
    holder.itemView.setSelected(selectedCard == cardDetails);

    holder.itemView.setTag(cardDetails);

    holder.accountNumberText.setText(cardDetails.getIban());
    holder.cardOwnerText.setText(cardDetails.getImprintNameFirst());
    holder.cardNumberText.setText(cardDetails.getCardNumber());

    holder.itemView.setOnClickListener(view -> clickListener.onCardClick(cardDetails));

    // onInfoClick carries no card, so the listener cannot tell which row's button was tapped.
    holder.infoButton.setOnClickListener(view -> clickListener.onInfoClick());
  }

  public class ViewHolder extends RecyclerView.ViewHolder {

    @BindView(R2.id.card_owner_name)
    TextView cardOwnerName;
    @BindView(R2.id.card_owner_text)
    TextView cardOwnerText;
    @BindView(R2.id.account_number)
    TextView accountNumber;
    @BindView(R2.id.account_number_text)
    TextView accountNumberText;
    @BindView(R2.id.card_number)
    TextView cardNumber;
    @BindView(R2.id.card_number_text)
    TextView cardNumberText;
    @BindView(R2.id.info_button)
    AppCompatImageView infoButton;

    public ViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }
}
