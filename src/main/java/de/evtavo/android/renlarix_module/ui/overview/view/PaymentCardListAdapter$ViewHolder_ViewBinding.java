/*
 * Fills the eight view fields of a PaymentCardListAdapter.ViewHolder from one inflated card row:
 * the card image and its progress bar, the two text layouts with their text views, and the
 * not-ready text and overlay. Each lookup throws IllegalStateException if the row lacks the id or
 * the view has another type, so item_list_content must contain all eight.
 */
package de.evtavo.android.renlarix_module.ui.overview.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.resources3.ViewIds;

public class PaymentCardListAdapter$ViewHolder_ViewBinding implements Unbinder {
  public PaymentCardListAdapter$ViewHolder_ViewBinding(PaymentCardListAdapter.ViewHolder target,
      View source) {
    // brateVexTextLayout is filled from the giro_card_text_layout id and giroData from giro_data;
    // the adapter shows at most one of the two text layouts per card.
    target.brateVexTextLayout = Utils.findRequiredViewAsType(source, ViewIds.giro_card_text_layout, "field 'brateVexTextLayout'", LinearLayout.class);
    target.cardImage = Utils.findRequiredViewAsType(source, ViewIds.card_image, "field 'cardImage'", ImageView.class);
    target.giroData = Utils.findRequiredViewAsType(source, ViewIds.giro_data, "field 'giroData'", TextView.class);
    target.creditCardTextLayout = Utils.findRequiredViewAsType(source, ViewIds.credit_card_text_layout, "field 'creditCardTextLayout'", ConstraintLayout.class);
    target.creditNumber = Utils.findRequiredViewAsType(source, ViewIds.credit_number, "field 'creditNumber'", TextView.class);
    target.cardNotReadyForPaymentText = Utils.findRequiredViewAsType(source, ViewIds.card_not_ready_for_payment_text, "field 'cardNotReadyForPaymentText'", TextView.class);
    target.cardNotReadyForPaymentLayover = Utils.findRequiredViewAsType(source, ViewIds.card_not_ready_for_payment_layover, "field 'cardNotReadyForPaymentLayover'", ImageView.class);
    target.progressImageLoader = Utils.findRequiredViewAsType(source, ViewIds.progress_image_loader, "field 'progressImageLoader'", ProgressBar.class);
  }

  @Override
  public void unbind() {
  }
}
