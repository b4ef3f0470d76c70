/*
 * Fills PaymentListAdapter.ViewHolder fields from an item view. Date, price and shop must exist in
 * the layout; line, location and transactionType may be missing and stay null, which
 * onBindViewHolder checks before use.
 */
package de.evtavo.android.renlarix_module.ui.details.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.resources3.ViewIds;

public class PaymentListAdapter$ViewHolder_ViewBinding implements Unbinder {
  public PaymentListAdapter$ViewHolder_ViewBinding(PaymentListAdapter.ViewHolder target, View source) {
    target.date = Utils.findRequiredViewAsType(source, ViewIds.date, "field 'date'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, ViewIds.price, "field 'price'", TextView.class);
    // A plain findViewById is used, so a layout without the divider simply leaves line null
    // instead of failing.
    target.line = source.findViewById(ViewIds.item_transaction_line);
    target.shop = Utils.findRequiredViewAsType(source, ViewIds.shop, "field 'shop'", TextView.class);
    target.location = Utils.findOptionalViewAsType(source, ViewIds.location, "field 'location'", TextView.class);
    target.transactionType = Utils.findOptionalViewAsType(source, ViewIds.transaction_type, "field 'transactionType'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
