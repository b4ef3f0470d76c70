/*
 * Shows a list of BrateVex accounts as RecyclerView rows, each with a card image, a formatted IBAN
 * and the owner name. onCreateViewHolder inflates item_order_bratevex, and the ViewHolder binds
 * its views through ButterKnife. onBindViewHolder then fills those views from the item at that
 * position and reports a row tap to the listener passed to the constructor.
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
import de.evtavo.android.renlarix_module.ui.UiHelper;
import de.evtavo.android.renlarix_module.ui.model.BrateVex;

import app.resources3.DrawableIds;
import app.resources3.LayoutIds;

import java.util.List;

public class BrateVexListAdapter extends RecyclerView.Adapter<BrateVexListAdapter.ViewHolder> {

  /**
   * The constructor stores the caller's list by reference, and getItemCount reads its size on each
   * call. After changing the list, the caller must notify the adapter before the rows match it.
   */
  private List<BrateVex> cards;
  private Context context;

  private BrateVexClickListener clickListener;

  public BrateVexListAdapter(List<BrateVex> cards, Context context,
                             BrateVexClickListener clickListener) {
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
    final BrateVex brateVex = cards.get(position);
    // The row shows the IBAN as returned by UiHelper.formatAccountNumber, not the raw model value.
    final String formattedIban = UiHelper.formatAccountNumber(brateVex.getIban());

    holder.iban.setText(formattedIban);
    holder.accountName.setText(brateVex.getAccountOwnerName());
    CardImageLoader.getInstance(context).loadImage(brateVex.getCardImageUrl(), holder.card,
                                                   DrawableIds.karten_skizze_giro, holder.imageLoader);
    // The listener is set again on every bind, so a recycled row reports the item it now shows,
    // not the one it held first.
    holder.itemView.setOnClickListener(view -> clickListener.onCardClick(brateVex));
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
                              .inflate(LayoutIds.item_order_bratevex, parent, false);

    return new ViewHolder(view);
  }

  public class ViewHolder extends RecyclerView.ViewHolder {

    @BindView(R2.id.card_image)
    ImageView card;
    @BindView(R2.id.iban)
    TextView iban;
    @BindView(R2.id.account_name)
    TextView accountName;
    @BindView(R2.id.progress_image_loader)
    ProgressBar imageLoader;

    public ViewHolder(View itemView) {
      super(itemView);

      ButterKnife.bind(this, itemView);
    }
  }

  public interface BrateVexClickListener {
    void onCardClick(BrateVex brateVex);
  }
}
