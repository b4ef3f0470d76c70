package de.evtavo.android.renlarix_module.ui.ordering.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.b.b;
import butterknife.b.c;

import app.resources3.ViewIds;

/**
 * Fills ChooseCardActivity's views by id. Every id used here must exist in the activity's layout.
 * The quoted field names only label each lookup.
 */
public class ChooseCardActivity_ViewBinding implements Unbinder {
  public ChooseCardActivity_ViewBinding(final ChooseCardActivity target, View source) {
    View view;
    // One view both fills bratevexView and takes clicks. A click calls brateVexClick on the
    // target.
    view = c.c(source, ViewIds.giro_card, "field 'bratevexView' and method 'brateVexClick'");
    target.bratevexView = c.a(view, ViewIds.giro_card, "field 'bratevexView'", ConstraintLayout.class);
    view.setOnClickListener(new b() {
      @Override
      public void a(View p0) {
        target.brateVexClick();
      }
    });
    target.bratevexImageView = c.d(source, ViewIds.giro_card_image, "field 'bratevexImageView'", ImageView.class);
    target.giroProgressImageLoader = c.d(source, ViewIds.giro_progress_image_loader, "field 'giroProgressImageLoader'", ProgressBar.class);
    // Reusing the local variable for the credit card view leaves the listener already set on the
    // giro card view in place.
    view = c.c(source, ViewIds.credit_card, "field 'creditCardView' and method 'creditCardClick'");
    target.creditCardView = c.a(view, ViewIds.credit_card, "field 'creditCardView'", ConstraintLayout.class);
    view.setOnClickListener(new b() {
      @Override
      public void a(View p0) {
        target.creditCardClick();
      }
    });
    target.headlineText = c.d(source, ViewIds.headline, "field 'headlineText'", TextView.class);
    target.creditText = c.d(source, ViewIds.credit_text, "field 'creditText'", TextView.class);
    target.creditCardImage = c.d(source, ViewIds.credit_card_image, "field 'creditCardImage'", ImageView.class);
    target.topCreditCardImage = c.d(source, ViewIds.top_credit_card_image, "field 'topCreditCardImage'", ImageView.class);
    target.bottomCreditCardImage = c.d(source, ViewIds.bottom_credit_card_image, "field 'bottomCreditCardImage'", ImageView.class);
    target.creditProgressImageLoader = c.d(source, ViewIds.credit_progress_image_loader, "field 'creditProgressImageLoader'", ProgressBar.class);
    target.topCreditProgressImageLoader = c.d(source, ViewIds.top_credit_progress_image_loader, "field 'topCreditProgressImageLoader'", ProgressBar.class);
    target.bottomCreditProgressImageLoader = c.d(source, ViewIds.bottom_credit_progress_image_loader, "field 'bottomCreditProgressImageLoader'", ProgressBar.class);
    target.cardsLinearLayout = c.d(source, ViewIds.cards_linear_layout, "field 'cardsLinearLayout'", LinearLayout.class);
  }
}
