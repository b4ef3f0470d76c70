package de.evtavo.android.renlarix_module.ui.details.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.resources3.ViewIds;

/**
 * line comes from findViewById and is null when the layout lacks it. The adapter null-checks it
 * together with location and transactionType.
 */
public class PaymentListAdapter$ViewHolder_ViewBinding implements Unbinder {
  public PaymentListAdapter$ViewHolder_ViewBinding(PaymentListAdapter.ViewHolder target, View source) {
    target.date = Utils.d(source, ViewIds.date, "field 'date'", TextView.class);
    target.price = Utils.d(source, ViewIds.price, "field 'price'", TextView.class);
    target.line = source.findViewById(ViewIds.item_transaction_line);
    target.shop = Utils.d(source, ViewIds.shop, "field 'shop'", TextView.class);
    target.location = Utils.b(source, ViewIds.location, "field 'location'", TextView.class);
    target.transactionType = Utils.b(source, ViewIds.transaction_type, "field 'transactionType'", TextView.class);
  }
}
