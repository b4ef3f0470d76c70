package de.evtavo.android.renlarix_module.ui.ordering.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.b.b;
import butterknife.b.c;

import app.resources3.ViewIds;

/**
 * The orderDone button takes the same path as the Back key.
 */
public class OrderCompleteActivity_ViewBinding implements Unbinder {
  public OrderCompleteActivity_ViewBinding(final OrderCompleteActivity target, View source) {
    target.usedTan = c.d(source, ViewIds.used_tan, "field 'usedTan'", TextView.class);
    View view;
    view = c.c(source, ViewIds.orderDone, "method 'orderDone'");
    view.setOnClickListener(new b() {
      @Override
      public void a(View p0) {
        target.orderDone();
      }
    });
  }
}
