/*
 * Shows a list of credit cards as RecyclerView rows with a card image, the card number and the
 * formatted expiry date. Rows are inflated from item_order_creditcard and bound through
 * ButterKnife. Binding picks a card sketch drawable by card type and hands it, with the image URL
 * and the progress bar, to CardImageLoader. A row tap goes to the listener passed to the
 * constructor.
 */
package de.evtavo.android.renlarix_module.ui.ordering.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import lib.wallet.module.app.R2;

import de.evtavo.android.renlarix_module.service.CardImageLoader;
import de.evtavo.android.renlarix_module.ui.model.CreditCard;

import app.resources3.DrawableIds;
import app.resources3.LayoutIds;
import app.renlarix.payment.CardType;

import java.util.List;

public class CreditCardListAdapter extends RecyclerView.Adapter<CreditCardListAdapter.ViewHolder> {

  /**
   * Held by reference, so changes to the list need an adapter notify call before the rows reflect
   * them.
   */
  private List<CreditCard> cards;
  private Context context;

  private CreditCardClickListener clickListener;

  public CreditCardListAdapter(List<CreditCard> cards, Context context,
                               CreditCardClickListener clickListener) {
    this.cards = cards;
    this.context = context;
    this.clickListener = clickListener;
  }

  @Override
  public int getItemCount() {
    return cards.size();
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {
    final CreditCard creditCard = cards.get(position);
    // The card number is shown as the model returns it; no formatting happens here.
    holder.creditCardNumber.setText(creditCard.getCardNumber());
    holder.expiredDate.setText(creditCard.getFormattedExpiryDate());

    // Starts with the plain sketch, and only VISA and MASTERCARD replace it, so every other card
    // type keeps karten_skizze. For example, a MASTERCARD card passes karten_skizze_master to the
    // loader.
    int drawableId = DrawableIds.karten_skizze;
    if(creditCard.getCardtype() == CardType.VISA) {
      drawableId = DrawableIds.karten_skizze_visa;
    } else if(creditCard.getCardtype() == CardType.MASTERCARD) {
      drawableId = DrawableIds.karten_skizze_master;
    }

    CardImageLoader.getInstance(context).loadImage(creditCard.getCardImageUrl(), holder.card, drawableId,
        holder.imageLoader);

    // Set again on each bind, so a recycled row reports the card it currently shows.
    holder.itemView.setOnClickListener(view -> clickListener.onCardClick(creditCard));

  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
                              .inflate(LayoutIds.item_order_creditcard, parent, false);

    return new ViewHolder(view);
  }

  public class ViewHolder extends RecyclerView.ViewHolder {

    @BindView(R2.id.card_image)
    ImageView card;
    @BindView(R2.id.credit_card_number)
    TextView creditCardNumber;
    @BindView(R2.id.expired_date)
    TextView expiredDate;
    @BindView(R2.id.progress_image_loader)
    ProgressBar imageLoader;

    public ViewHolder(View itemView) {
      super(itemView);

      ButterKnife.bind(this, itemView);
    }
  }

  public interface CreditCardClickListener {

    void onCardClick(CreditCard creditCard);
  }
}
