/*
 * Hooks the btn_download view to NoBankingHintActivty.close with a debounced click listener, so
 * one tap starts the store link once; a missing btn_download makes the lookup throw
 * IllegalStateException.
 */
package de.evtavo.android.renlarix_module.ui.overview.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import app.resources3.ViewIds;

public class NoBankingHintActivty_ViewBinding implements Unbinder {
  public NoBankingHintActivty_ViewBinding(NoBankingHintActivty target, View source) {
    View view;
    view = Utils.findRequiredView(source, ViewIds.btn_download, "method 'close'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
  }

  @Override
  public void unbind() {
  }
}
