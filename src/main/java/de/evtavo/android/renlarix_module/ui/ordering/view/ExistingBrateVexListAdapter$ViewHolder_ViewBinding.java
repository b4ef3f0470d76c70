package de.evtavo.android.renlarix_module.ui.ordering.view;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.b.c;

import app.resources3.ViewIds;

/**
 * Binds the label and value views for owner, account and card number, plus the info button. All
 * seven ids must exist in item_existing_bratevex.
 */
public class ExistingBrateVexListAdapter$ViewHolder_ViewBinding implements Unbinder {
  public ExistingBrateVexListAdapter$ViewHolder_ViewBinding(
      ExistingBrateVexListAdapter.ViewHolder target, View source) {
    target.cardOwnerName = c.d(source, ViewIds.card_owner_name, "field 'cardOwnerName'", TextView.class);
    target.cardOwnerText = c.d(source, ViewIds.card_owner_text, "field 'cardOwnerText'", TextView.class);
    target.accountNumber = c.d(source, ViewIds.account_number, "field 'accountNumber'", TextView.class);
    target.accountNumberText = c.d(source, ViewIds.account_number_text, "field 'accountNumberText'", TextView.class);
    target.cardNumber = c.d(source, ViewIds.card_number, "field 'cardNumber'", TextView.class);
    target.cardNumberText = c.d(source, ViewIds.card_number_text, "field 'cardNumberText'", TextView.class);
    target.infoButton = c.d(source, ViewIds.info_button, "field 'infoButton'", AppCompatImageView.class);
  }
}
