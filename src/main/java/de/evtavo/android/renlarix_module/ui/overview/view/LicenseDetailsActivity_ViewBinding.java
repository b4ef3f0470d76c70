/*
 * Assigns the TextView with id license_text to LicenseDetailsActivity.licenseTextView; the lookup
 * throws IllegalStateException if the view is absent or not a TextView.
 */
package de.evtavo.android.renlarix_module.ui.overview.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.resources3.ViewIds;

public class LicenseDetailsActivity_ViewBinding implements Unbinder {
  public LicenseDetailsActivity_ViewBinding(LicenseDetailsActivity target, View source) {
    target.licenseTextView = Utils.findRequiredViewAsType(source, ViewIds.license_text, "field 'licenseTextView'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
