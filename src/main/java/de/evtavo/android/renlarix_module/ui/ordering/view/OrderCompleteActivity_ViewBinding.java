/*
 * Binds OrderCompleteActivity's usedTan text and attaches a debounced click listener to the
 * orderDone view, which calls the activity's orderDone method. Both ids are required, so a layout
 * lacking either one makes binding throw.
 */
package de.evtavo.android.renlarix_module.ui.ordering.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import app.resources3.ViewIds;

public class OrderCompleteActivity_ViewBinding implements Unbinder {
  public OrderCompleteActivity_ViewBinding(final OrderCompleteActivity target, View source) {
    target.usedTan = Utils.findRequiredViewAsType(source, ViewIds.used_tan, "field 'usedTan'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, ViewIds.orderDone, "method 'orderDone'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.orderDone();
      }
    });
  }

  @Override
  public void unbind() {
  }
}
