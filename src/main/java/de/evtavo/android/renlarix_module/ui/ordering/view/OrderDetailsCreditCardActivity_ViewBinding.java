/*
 * Looks up each view of OrderDetailsCreditCardActivity in the inflated layout and stores it in the
 * matching field, throwing if an id is absent or has the wrong type. Clicks on the accept button
 * go through a debouncing listener to startTan.
 */
package de.evtavo.android.renlarix_module.ui.ordering.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import app.resources3.ViewIds;

public class OrderDetailsCreditCardActivity_ViewBinding implements Unbinder {
  /**
   * Empty, so unbinding leaves every field and the listener in place.
   */
  @Override
  public void unbind() {

  }

  public OrderDetailsCreditCardActivity_ViewBinding(final OrderDetailsCreditCardActivity target,
      View source) {

    target.cardTypeView = Utils.findRequiredViewAsType(source, ViewIds.card_type, "field 'cardTypeView'", TextView.class);
    target.cardNumberView = Utils.findRequiredViewAsType(source, ViewIds.card_number, "field 'cardNumberView'", TextView.class);
    target.expiryDateView = Utils.findRequiredViewAsType(source, ViewIds.expired_date, "field 'expiryDateView'", TextView.class);
    target.priceView = Utils.findRequiredViewAsType(source, ViewIds.price, "field 'priceView'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, ViewIds.accept, "field 'acceptButton' and method 'startTan'");
    target.acceptButton = Utils.castView(view, ViewIds.accept, "field 'acceptButton'", Button.class);
    // Drops repeated clicks until the current one is handled, so one tap leads to one submit.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startTan();
      }
    });
    target.cardTypeIcon = Utils.findRequiredViewAsType(source, ViewIds.card_type_icon, "field 'cardTypeIcon'", ImageView.class);
  }
}
