/*
 * Wires six views of the info screen to InfoActivity's handler methods: each view is looked up in
 * source, a tap calls one method on the target, and two of the views also call a second method on
 * long press. All lookups run once, in the constructor, so the layout must already hold every id
 * or construction fails.
 */
package de.evtavo.android.renlarix_module.ui.overview.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import app.resources3.ViewIds;

public class InfoActivity_ViewBinding implements Unbinder {
  public InfoActivity_ViewBinding(InfoActivity target, View source) {
    View view;
    // findRequiredView throws IllegalStateException when the id is absent from source; the quoted
    // text names the bound method in that message.
    view = Utils.findRequiredView(source, ViewIds.info_onboarding_general, "method 'showOnboarding'");
    // DebouncingOnClickListener drops further clicks until the main thread handles its next
    // message, so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showOnboarding();
      }
    });
    view = Utils.findRequiredView(source, ViewIds.info_faq, "method 'showFaq'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showFaq();
      }
    });
    view = Utils.findRequiredView(source, ViewIds.info_show_technical_dialog, "method 'showTechnicalDialog' and method 'sendTechnicalInformation'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showTechnicalDialog();
      }
    });
    // Returning true consumes the long press, so lifting the finger does not also fire the click
    // listener set above and open the dialog.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        target.sendTechnicalInformation();
        return true;
      }
    });
    view = Utils.findRequiredView(source, ViewIds.info_log_dialog, "method 'showSendProtocol' and method 'deleteFirebaseToken'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showSendProtocol();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        target.deleteFirebaseToken();
        return true;
      }
    });
    view = Utils.findRequiredView(source, ViewIds.info_usage_hints, "method 'showUsageHints'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showUsageHints();
      }
    });
    view = Utils.findRequiredView(source, ViewIds.info_show_license, "method 'showLicense'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showLicense();
      }
    });
  }

  @Override
  public void unbind() {
  }
}
