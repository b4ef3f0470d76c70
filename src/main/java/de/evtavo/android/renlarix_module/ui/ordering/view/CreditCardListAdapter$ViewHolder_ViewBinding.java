/*
 * Fills the four view fields of a CreditCardListAdapter row holder: the card image, the card
 * number and expiry date texts, and the image progress bar. ButterKnife.bind in the holder's
 * constructor reaches this class by name. A missing id or a view of the wrong type makes it throw
 * an IllegalStateException.
 */
package de.evtavo.android.renlarix_module.ui.ordering.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.resources3.ViewIds;

public class CreditCardListAdapter$ViewHolder_ViewBinding implements Unbinder {
  public CreditCardListAdapter$ViewHolder_ViewBinding(CreditCardListAdapter.ViewHolder target,
      View source) {
    target.card = Utils.findRequiredViewAsType(source, ViewIds.card_image, "field 'card'", ImageView.class);
    target.creditCardNumber = Utils.findRequiredViewAsType(source, ViewIds.credit_card_number, "field 'creditCardNumber'", TextView.class);
    target.expiredDate = Utils.findRequiredViewAsType(source, ViewIds.expired_date, "field 'expiredDate'", TextView.class);
    target.imageLoader = Utils.findRequiredViewAsType(source, ViewIds.progress_image_loader, "field 'imageLoader'", ProgressBar.class);
  }

  @Override
  public void unbind() {
  }
}
