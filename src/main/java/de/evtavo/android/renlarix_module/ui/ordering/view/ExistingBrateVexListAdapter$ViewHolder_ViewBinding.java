/*
 * Fills the seven view fields of an ExistingBrateVexListAdapter row holder from the row view that
 * ButterKnife.bind passes in. Each lookup is checked both for presence and for view type.
 */
package de.evtavo.android.renlarix_module.ui.ordering.view;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.resources3.ViewIds;

/**
 * Binds the label and value views for owner, account and card number, plus the info button. All
 * seven ids must exist in item_existing_bratevex.
 */
public class ExistingBrateVexListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Each findRequiredViewAsType throws an IllegalStateException whose message carries the field
   * description. A wrong layout therefore fails when the holder is created, not when a row is
   * bound.
   */
  public ExistingBrateVexListAdapter$ViewHolder_ViewBinding(
      ExistingBrateVexListAdapter.ViewHolder target, View source) {
    target.cardOwnerName = Utils.findRequiredViewAsType(source, ViewIds.card_owner_name, "field 'cardOwnerName'", TextView.class);
    target.cardOwnerText = Utils.findRequiredViewAsType(source, ViewIds.card_owner_text, "field 'cardOwnerText'", TextView.class);
    target.accountNumber = Utils.findRequiredViewAsType(source, ViewIds.account_number, "field 'accountNumber'", TextView.class);
    target.accountNumberText = Utils.findRequiredViewAsType(source, ViewIds.account_number_text, "field 'accountNumberText'", TextView.class);
    target.cardNumber = Utils.findRequiredViewAsType(source, ViewIds.card_number, "field 'cardNumber'", TextView.class);
    target.cardNumberText = Utils.findRequiredViewAsType(source, ViewIds.card_number_text, "field 'cardNumberText'", TextView.class);
    // The info_button view must be an AppCompatImageView or a subclass of it, or the type check
    // throws.
    target.infoButton = Utils.findRequiredViewAsType(source, ViewIds.info_button, "field 'infoButton'", AppCompatImageView.class);
  }

  @Override
  public void unbind() {
  }
}
