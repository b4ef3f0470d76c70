/*
 * Sets the one view field of a DocumentListAdapter row, the document name text. ButterKnife throws
 * if document_name is absent from the row view or is not a TextView.
 */
package de.evtavo.android.renlarix_module.ui.ordering.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.resources3.ViewIds;

public class DocumentListAdapter$ViewHolder_ViewBinding implements Unbinder {
  public DocumentListAdapter$ViewHolder_ViewBinding(DocumentListAdapter.ViewHolder target,
      View source) {
    target.nameView = Utils.findRequiredViewAsType(source, ViewIds.document_name, "field 'nameView'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
