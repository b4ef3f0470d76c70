/*
 * Looks up each view field of OrderDetailsBrateVexActivity in the inflated layout by id and
 * assigns it when the activity calls ButterKnife.bind. A required view that is absent, or of the
 * wrong type, makes binding fail with the field named in the message.
 */
package de.evtavo.android.renlarix_module.ui.ordering.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import app.resources3.ViewIds;

/**
 * Binds the views of OrderDetailsBrateVexActivity by id and routes the accept button's clicks to
 * startTan.
 */
public class OrderDetailsBrateVexActivity_ViewBinding implements Unbinder {
  /**
   * Empty, so unbinding leaves every view field and the click listener in place.
   */
  @Override
  public void unbind() {

  }

  public OrderDetailsBrateVexActivity_ViewBinding(final OrderDetailsBrateVexActivity target,
      View source) {

    target.productNameView = Utils.findRequiredViewAsType(source, ViewIds.product_name, "field 'productNameView'", TextView.class);
    target.productPriceView = Utils.findRequiredViewAsType(source, ViewIds.product_price, "field 'productPriceView'", TextView.class);
    target.expiryDateView = Utils.findRequiredViewAsType(source, ViewIds.expired_date, "field 'expiryDateView'", TextView.class);
    target.accountOwnerView = Utils.findRequiredViewAsType(source, ViewIds.account_owner, "field 'accountOwnerView'", TextView.class);
    target.ibanView = Utils.findRequiredViewAsType(source, ViewIds.iban, "field 'ibanView'", TextView.class);
    View view;
    // The view is fetched once and used both for the field and for the click listener.
    view = Utils.findRequiredView(source, ViewIds.accept, "field 'acceptButton' and method 'startTan'");
    target.acceptButton = Utils.castView(view, ViewIds.accept, "field 'acceptButton'", Button.class);
    // The debouncing listener drops further clicks until the current one has been handled, so a
    // quick double tap starts one order submission.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startTan();
      }
    });
    target.documentList = Utils.findRequiredViewAsType(source, ViewIds.document_list, "field 'documentList'", RecyclerView.class);
    target.cardTypeIcon = Utils.findRequiredViewAsType(source, ViewIds.card_type_icon, "field 'cardTypeIcon'", ImageView.class);
  }
}
