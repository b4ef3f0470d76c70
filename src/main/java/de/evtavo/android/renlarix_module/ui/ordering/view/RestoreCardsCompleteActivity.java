/*
 * Shows the result of a card restore: the TAN identifier used and, when counts were passed, a
 * header stating restored against requested cards. Leaving through the done button or back first
 * requires the app to be the default payment service; if it is not, that request is started
 * instead. Any result with request code 1001, whatever its result code, opens the card overview in
 * a new, cleared task and finishes this screen. On API 28 and later, a dialog is shown when the
 * system restricts the app's background activity.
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

import de.evtavo.android.renlarix_module.ui.UiHelper;
import de.evtavo.android.renlarix_module.ui.overview.view.CardsOverviewActivity;

import app.logging.DebugLog;
import lib.wallet.module.app.R;
import lib.wallet.module.app.R2;

public class RestoreCardsCompleteActivity extends AppCompatActivity {

    private static final String TAG = RestoreCardsCompleteActivity.class.getSimpleName();
    @BindView(R2.id.successful_restored_girocards) TextView header;
    @BindView(R2.id.used_tan) TextView usedTan;

    @OnClick(R2.id.orderDone) void orderDone() {
        checkDefaultPaymentAndNavigate();
    }

    private void checkDefaultPaymentAndNavigate() {
        if (!UiHelper.isDefaultPaymentService(this)) {
            UiHelper.requestDefaultPaymentService(this);
        } else {
            navigateToOverview();
        }
    }

    private void navigateToOverview() {
        Intent cardOverviewIntent = CardsOverviewActivity.createIntent(this, true);
        cardOverviewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(cardOverviewIntent);
        finish();
    }

    /**
     * Restored comes before requested in the parameters, while onCreate reads the extras back by
     * key.
     */
    public static Intent createIntentWithCounts(Context context, int cardsRestored, int cardsToRestore, String tan) {
        Intent intent = new Intent(context, RestoreCardsCompleteActivity.class);
        intent.putExtra("tan", tan);
        intent.putExtra("cards_to_restore", cardsToRestore);
        intent.putExtra("restored_cards", cardsRestored);
        return intent;
    }

    /**
     * Without counts, both default to 0 in onCreate, so the header keeps its layout text.
     */
    public static Intent createIntent(Context context, String tan) {
        Intent intent = new Intent(context, RestoreCardsCompleteActivity.class);
        intent.putExtra("tan", tan);
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            navigateToOverview();
        }
    }

    @Override
    public void onBackPressed() {
       // Back does not return to the restore screen; it takes the same route as the done button.
       checkDefaultPaymentAndNavigate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restore_cards_complete);
        ButterKnife.bind(this);
        int cardsToRestore = getIntent().getIntExtra("cards_to_restore", 0);
        int cardsRestored = getIntent().getIntExtra("restored_cards", 0);
        // A requested count above zero selects the partial-result text, filled with restored then
        // requested, for example 2 and 3.
        if (cardsToRestore > 0) {
            header.setText(getString(R.string.unsuccessful_partly_restored_cards, cardsRestored, cardsToRestore));
        }
        usedTan.setText(getIntent().getStringExtra("tan"));

        // isBackgroundRestricted exists only from API 28, hence the version check.
        if (Build.VERSION.SDK_INT >= 28) {
            ActivityManager activityManager = (ActivityManager) getApplication().getSystemService(Context.ACTIVITY_SERVICE);
            final boolean isBackgroundRestricted = activityManager.isBackgroundRestricted();
            DebugLog.debug(TAG, "Background restriction check: isBackgroundRestricted: " + isBackgroundRestricted);
            if (isBackgroundRestricted) {
                UiHelper.showBackgroundRestrictionDialog(this);
            }
        }
    }
}
