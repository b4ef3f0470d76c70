package de.evtavo.android.renlarix_module.ui.ordering.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.b.c;

import app.resources3.ViewIds;

/**
 * Uses the same card_image and progress_image_loader ids as the credit card row, so both row
 * layouts must define them.
 */
public class BrateVexListAdapter$ViewHolder_ViewBinding implements Unbinder {
  public BrateVexListAdapter$ViewHolder_ViewBinding(BrateVexListAdapter.ViewHolder target,
      View source) {
    target.card = c.d(source, ViewIds.card_image, "field 'card'", ImageView.class);
    target.iban = c.d(source, ViewIds.iban, "field 'iban'", TextView.class);
    target.accountName = c.d(source, ViewIds.account_name, "field 'accountName'", TextView.class);
    target.imageLoader = c.d(source, ViewIds.progress_image_loader, "field 'imageLoader'", ProgressBar.class);
  }
}
