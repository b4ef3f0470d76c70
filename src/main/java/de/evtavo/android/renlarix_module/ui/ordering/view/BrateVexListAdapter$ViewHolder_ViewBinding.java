/*
 * Fills the four view fields of a BrateVexListAdapter row holder from its item view: the card
 * image, the IBAN and account name texts, and the image progress bar. ButterKnife.bind finds this
 * class by name. A missing id or a view of the wrong type makes it throw.
 */
package de.evtavo.android.renlarix_module.ui.ordering.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.resources3.ViewIds;

public class BrateVexListAdapter$ViewHolder_ViewBinding implements Unbinder {
  public BrateVexListAdapter$ViewHolder_ViewBinding(BrateVexListAdapter.ViewHolder target,
      View source) {
    target.card = Utils.findRequiredViewAsType(source, ViewIds.card_image, "field 'card'", ImageView.class);
    target.iban = Utils.findRequiredViewAsType(source, ViewIds.iban, "field 'iban'", TextView.class);
    target.accountName = Utils.findRequiredViewAsType(source, ViewIds.account_name, "field 'accountName'", TextView.class);
    target.imageLoader = Utils.findRequiredViewAsType(source, ViewIds.progress_image_loader, "field 'imageLoader'", ProgressBar.class);
  }

  @Override
  public void unbind() {
  }
}
