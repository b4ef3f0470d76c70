/*
 * Shows the final screen of a card order with the TAN from the intent, in one of three layouts:
 * credit card, BrateVex with an existing PIN, or BrateVex with a new PIN. Intents come from
 * createIntent or createIntentWithExistingBrateVex, which set the extras that onCreate reads. The
 * done button and the back key both go through handleBackPress. That method calls
 * UiHelper.requestDefaultPaymentService while isDefaultPaymentService is false; otherwise it
 * clears the task and opens the cards overview. On API 28 and later, onCreate also checks
 * background restriction and shows a dialog when it is on.
 */
package de.evtavo.android.renlarix_module.ui.ordering.view;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import lib.wallet.module.app.R2;

import de.evtavo.android.renlarix_module.ui.UiHelper;
import de.evtavo.android.renlarix_module.ui.model.CardDetails;
import de.evtavo.android.renlarix_module.ui.model.PaymentCard;
import de.evtavo.android.renlarix_module.ui.overview.view.CardsOverviewActivity;

import app.logging.DebugLog;
import app.resources3.LayoutIds;
import app.resources3.StringResourceIds;
import app.resources3.ViewIds;

public class OrderCompleteActivity extends AppCompatActivity {

  private static final String TAG = OrderCompleteActivity.class.getSimpleName();

  @BindView(R2.id.used_tan)
  TextView usedTan;

  private PaymentCard paymentCard;
  /**
   * Set only on the existing-PIN BrateVex path of onCreate, and null otherwise.
   */
  private CardDetails existingBrateVex;

  /**
   * Back and orderDone share this path; while the default-payment check fails, the activity stays
   * open.
   */
  private void handleBackPress() {
    if(!UiHelper.isDefaultPaymentService(OrderCompleteActivity.this)) {
      UiHelper.requestDefaultPaymentService(OrderCompleteActivity.this);
    } else {
      openCardsOverview();
    }
  }

  private void openCardsOverview() {
    Intent intent = CardsOverviewActivity.createIntent(OrderCompleteActivity.this, true);
    // NEW_TASK with CLEAR_TASK removes every activity in the current task, so back from the
    // overview cannot return to the order screens. finish() ends this activity as well.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

    startActivity(intent);
    finish();
  }

  public static Intent createIntent(Context context, String tan, PaymentCard paymentCard) {
    Intent intent = new Intent(context, OrderCompleteActivity.class);
    intent.putExtra("tan", tan);
    intent.putExtra("payment_card", paymentCard);
    // The explicit false makes onCreate pick the new-PIN layout for a BrateVex order.
    intent.putExtra("intent_parameter_usepin", false);

    return intent;
  }

  /**
   * Setting usepin to true selects the existing-PIN layout, which reads the card number of
   * existingBrateVex. That card must not be null.
   */
  public static Intent createIntentWithExistingBrateVex(Context context, String tan,
                                                        PaymentCard paymentCard,
                                                        CardDetails existingBrateVex) {
    Intent intent = new Intent(context, OrderCompleteActivity.class);
    intent.putExtra("tan", tan);
    intent.putExtra("payment_card", paymentCard);
    intent.putExtra("intent_parameter_existing_bratevex", existingBrateVex);

    intent.putExtra("intent_parameter_usepin", true);

    return intent;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Any result with request code 1001 opens the overview, whatever resultCode and data are.
    if(requestCode == 1001) {
      openCardsOverview();
    }
  }

  @Override
  public void onBackPressed() {
    // super is not called, so the back key alone never finishes the activity.
    handleBackPress();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Both factory methods put this extra. If the activity is started any other way, it can be
    // null and isCreditCard throws a NullPointerException.
    paymentCard = (PaymentCard) getIntent().getSerializableExtra("payment_card");
    // A credit card order ignores the usepin extra.
    if(paymentCard.isCreditCard()) {
      setContentView(LayoutIds.activity_order_complete_credit_card);
      setTitle(StringResourceIds.title_order_digital_card);
    } else {
      setTitle(StringResourceIds.title_order_bratevex);
      if(getIntent().getBooleanExtra("intent_parameter_usepin", false)) {
        setContentView(LayoutIds.activity_order_complete_giro_existing_pin);

        existingBrateVex =
            (CardDetails) getIntent().getSerializableExtra("intent_parameter_existing_bratevex");

        TextView orderCompleteText = findViewById(ViewIds.order_complete_text_bratevex);
        orderCompleteText.setText(getString(
            StringResourceIds.order_complete_bratevex_existing_pin_text,
            existingBrateVex.getCardNumber()));

      } else {
        setContentView(LayoutIds.activity_order_complete_giro_new_pin);
      }
    }
    // Must follow setContentView, because bind looks up used_tan and orderDone in the chosen
    // layout. All three layouts need both views.
    ButterKnife.bind(this);

    usedTan.setText(getIntent().getStringExtra("tan"));

    // isBackgroundRestricted exists only from API 28 (P), hence the version check.
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      ActivityManager activityManager =
          (ActivityManager) getApplication().getSystemService(Context.ACTIVITY_SERVICE);
      boolean isBackgroundRestricted = activityManager.isBackgroundRestricted();
      DebugLog.debug(TAG,
                     "Background restriction check: isBackgroundRestricted: " + isBackgroundRestricted);

      if(isBackgroundRestricted) {
        UiHelper.showBackgroundRestrictionDialog(this);
      }
    }

  }

  @OnClick
  void orderDone() {
    handleBackPress();
  }
}
