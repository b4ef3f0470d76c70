package de.evtavo.android.renlarix_module.ui.details.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import de.evtavo.android.renlarix_module.ui.EmptyRecyclerView;
import de.evtavo.android.renlarix_module.ui.HintSwipeRefreshLayout;

import app.resources3.ViewIds;

/**
 * Adds the bratevex views after the parent binding. onCreate uses the list, the swipe layout and
 * both hints without null checks, so their ids must exist in the layout. Each quoted description
 * names its field, so keep it matching when a field is renamed.
 */
public class BrateVexDetailsActivity_ViewBinding extends AbstractCardDetailsActivity_ViewBinding {
  public BrateVexDetailsActivity_ViewBinding(BrateVexDetailsActivity target, View source) {
    super(target, source);

    target.accountOwnerDesc = Utils.findRequiredViewAsType(source, ViewIds.account_owner_text, "field 'accountOwnerDesc'", TextView.class);
    target.cardNumberValue = Utils.findRequiredViewAsType(source, ViewIds.card_number_value, "field 'cardNumberValue'", TextView.class);
    target.accountOwner = Utils.findRequiredViewAsType(source, ViewIds.account_owner_value, "field 'accountOwner'", TextView.class);
    target.cardOwner = Utils.findRequiredViewAsType(source, ViewIds.card_owner_value, "field 'cardOwner'", TextView.class);
    target.ibanDesc = Utils.findRequiredViewAsType(source, ViewIds.iban_text, "field 'ibanDesc'", TextView.class);
    target.iban = Utils.findRequiredViewAsType(source, ViewIds.iban_value, "field 'iban'", TextView.class);
    target.valid_thru = Utils.findRequiredViewAsType(source, ViewIds.valid_thru_value, "field 'valid_thru'", TextView.class);
    target.transaction = Utils.findRequiredViewAsType(source, ViewIds.transaction_list, "field 'transaction'", EmptyRecyclerView.class);
    target.transactionsSwipe = Utils.findRequiredViewAsType(source, ViewIds.transactions_swipe, "field 'transactionsSwipe'", HintSwipeRefreshLayout.class);
    target.refreshTransactionsHint = Utils.findRequiredViewAsType(source, ViewIds.refresh_transactions_hint, "field 'refreshTransactionsHint'", LinearLayout.class);
    target.noTransactionsHint = Utils.findRequiredViewAsType(source, ViewIds.no_transactions_hint, "field 'noTransactionsHint'", TextView.class);
  }
}
