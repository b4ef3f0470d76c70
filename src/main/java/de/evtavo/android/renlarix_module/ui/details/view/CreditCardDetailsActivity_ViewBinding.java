/*
 * Binds the credit card views after the parent binding and makes the notification text a click
 * target for goToKKAInBanking.
 */
package de.evtavo.android.renlarix_module.ui.details.view;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import app.resources3.ViewIds;

public class CreditCardDetailsActivity_ViewBinding extends AbstractCardDetailsActivity_ViewBinding {
  public CreditCardDetailsActivity_ViewBinding(CreditCardDetailsActivity target, View source) {
    super(target, source);

    target.digitalCreditcardNumber = Utils.findRequiredViewAsType(source, ViewIds.digital_cardnumber_value, "field 'digitalCreditcardNumber'", TextView.class);
    // One lookup serves both as the field value and as the click target. Its description names
    // both uses, so it must change when either is renamed.
    View view = Utils.findRequiredView(source, ViewIds.text_kka_notification, "field 'kkaNotificationText' and method 'goToKKAInBanking'");
    target.kkaNotificationText = Utils.castView(view, ViewIds.text_kka_notification, "field 'kkaNotificationText'", TextView.class);
    // The debouncing listener from ButterKnife filters out rapid repeated clicks before they reach
    // goToKKAInBanking.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.goToKKAInBanking();
      }
    });
    target.validThru = Utils.findRequiredViewAsType(source, ViewIds.valid_thru_value, "field 'validThru'", TextView.class);
  }
}
