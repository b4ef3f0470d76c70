/*
 * Assigns the ListView with id license_list to LicenseActivity.licenseList; the lookup throws
 * IllegalStateException if the view is missing or is not a ListView.
 */
package de.evtavo.android.renlarix_module.ui.overview.view;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.resources3.ViewIds;

public class LicenseActivity_ViewBinding implements Unbinder {
  public LicenseActivity_ViewBinding(LicenseActivity target, View source) {
    target.licenseList = Utils.findRequiredViewAsType(source, ViewIds.license_list, "field 'licenseList'", ListView.class);
  }

  @Override
  public void unbind() {
  }
}
