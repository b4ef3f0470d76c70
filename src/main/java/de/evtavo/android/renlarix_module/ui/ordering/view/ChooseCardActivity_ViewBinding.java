/*
 * Fills the fields of ChooseCardActivity from its view tree and wires the two card containers,
 * giro_card and credit_card, to the activity's brateVexClick and creditCardClick methods. The
 * other fields are the card images, their progress bars, the headline and credit texts, and the
 * linear layout of cards. Every lookup is required: ButterKnife throws an IllegalStateException
 * naming the field or method when an id is absent. Any layout used with this activity must
 * therefore hold all thirteen views.
 */
package de.evtavo.android.renlarix_module.ui.ordering.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import app.resources3.ViewIds;

public class ChooseCardActivity_ViewBinding implements Unbinder {
  /**
   * target is final because the anonymous click listeners below capture it.
   */
  public ChooseCardActivity_ViewBinding(final ChooseCardActivity target, View source) {
    View view;
    // One view both fills bratevexView and takes clicks. A click calls brateVexClick on the
    // target.
    view = Utils.findRequiredView(source, ViewIds.giro_card, "field 'bratevexView' and method 'brateVexClick'");
    // castView checks that the found view is a ConstraintLayout and throws, naming the field, if
    // it is not.
    target.bratevexView = Utils.castView(view, ViewIds.giro_card, "field 'bratevexView'", ConstraintLayout.class);
    // ButterKnife's DebouncingOnClickListener ignores further clicks until it re-enables itself on
    // the next main-thread pass. A quick double tap therefore calls brateVexClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.brateVexClick();
      }
    });
    target.bratevexImageView = Utils.findRequiredViewAsType(source, ViewIds.giro_card_image, "field 'bratevexImageView'", ImageView.class);
    target.giroProgressImageLoader = Utils.findRequiredViewAsType(source, ViewIds.giro_progress_image_loader, "field 'giroProgressImageLoader'", ProgressBar.class);
    view = Utils.findRequiredView(source, ViewIds.credit_card, "field 'creditCardView' and method 'creditCardClick'");
    target.creditCardView = Utils.castView(view, ViewIds.credit_card, "field 'creditCardView'", ConstraintLayout.class);
    // The debounce flag is shared by all such listeners, so a tap here right after a tap on
    // giro_card, in the same pass, is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.creditCardClick();
      }
    });
    target.headlineText = Utils.findRequiredViewAsType(source, ViewIds.headline, "field 'headlineText'", TextView.class);
    target.creditText = Utils.findRequiredViewAsType(source, ViewIds.credit_text, "field 'creditText'", TextView.class);
    target.creditCardImage = Utils.findRequiredViewAsType(source, ViewIds.credit_card_image, "field 'creditCardImage'", ImageView.class);
    target.topCreditCardImage = Utils.findRequiredViewAsType(source, ViewIds.top_credit_card_image, "field 'topCreditCardImage'", ImageView.class);
    target.bottomCreditCardImage = Utils.findRequiredViewAsType(source, ViewIds.bottom_credit_card_image, "field 'bottomCreditCardImage'", ImageView.class);
    target.creditProgressImageLoader = Utils.findRequiredViewAsType(source, ViewIds.credit_progress_image_loader, "field 'creditProgressImageLoader'", ProgressBar.class);
    target.topCreditProgressImageLoader = Utils.findRequiredViewAsType(source, ViewIds.top_credit_progress_image_loader, "field 'topCreditProgressImageLoader'", ProgressBar.class);
    target.bottomCreditProgressImageLoader = Utils.findRequiredViewAsType(source, ViewIds.bottom_credit_progress_image_loader, "field 'bottomCreditProgressImageLoader'", ProgressBar.class);
    target.cardsLinearLayout = Utils.findRequiredViewAsType(source, ViewIds.cards_linear_layout, "field 'cardsLinearLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
  }
}
