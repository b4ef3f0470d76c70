/*
 * Connects NoCardsHintActivty's two buttons: btn_close is stored in buttonClose and calls close,
 * and btn_scanner calls startScanner, both through debounced click listeners.
 */
package de.evtavo.android.renlarix_module.ui.overview.view;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import app.resources3.ViewIds;

public class NoCardsHintActivty_ViewBinding implements Unbinder {
  public NoCardsHintActivty_ViewBinding(NoCardsHintActivty target, View source) {
    View view;
    view = Utils.findRequiredView(source, ViewIds.btn_close, "field 'buttonClose' and method 'close'");
    // The view already found for btn_close serves both the field and the listener; castView throws
    // IllegalStateException if it is not a Button.
    target.buttonClose = Utils.castView(view, ViewIds.btn_close, "field 'buttonClose'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
    view = Utils.findRequiredView(source, ViewIds.btn_scanner, "method 'startScanner'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startScanner();
      }
    });
  }

  @Override
  public void unbind() {
  }
}
