/*
 * Routes the app at launch. The activity checks the READ_PHONE_STATE permission, shows a progress
 * dialog and starts DispatcherPresenter, which answers through the DispatcherView callbacks here.
 * Each callback opens the next screen, shows a dialog or reports an error. The presenter gets this
 * view in onResume and after an onboarding result, and onStop detaches it again. Request code 10
 * links the permission request to onRequestPermissionsResult, and 100 links both onboarding
 * launches to onActivityResult. Two flags, restoreShown and permissionPermanentlyDenied, carry
 * state from one resume to the next and change what onResume and the permission check do.
 */
package de.evtavo.android.renlarix_module.ui.dispatcher.view;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.logging.DebugLog;
import app.resources3.StringResourceIds;
import de.evtavo.android.renlarix_module.ui.UiHelper;
import de.evtavo.android.renlarix_module.ui.WalletConstants;
import de.evtavo.android.renlarix_module.ui.model.CardToken;
import de.evtavo.android.renlarix_module.ui.model.TransactionDetails;
import de.evtavo.android.renlarix_module.ui.onboarding.view.OnBoardingActivity;
import de.evtavo.android.renlarix_module.ui.ordering.view.ChooseCardActivity;
import de.evtavo.android.renlarix_module.ui.ordering.view.RestoreCardsActivity;
import de.evtavo.android.renlarix_module.ui.overview.view.CardsOverviewActivity;
import de.evtavo.android.renlarix_module.ui.overview.view.NoCardsHintActivty;
import de.evtavo.android.renlarix_module.ui.overview.view.UpdateAppActivty;
import de.evtavo.android.renlarix_module.ui.remotePayment.view.RemotePaymentActivity;
import de.evtavo.android.renlarix_module.ui.dispatcher.DispatcherPresenter;
import de.evtavo.android.renlarix_module.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

public class DispatcherActivity extends AppCompatActivity implements DispatcherPresenter.DispatcherView {

    private static final String TAG = DispatcherActivity.class.getSimpleName();
    private DispatcherPresenter presenter;
    private ProgressDialog progressDialog;
    /**
     * Set once the restore dialog is shown. From then on, onResume neither rechecks the permission
     * nor restarts the presenter for this instance.
     */
    private boolean restoreShown = false;
    /**
     * Set when the user denies the permission and the system will not ask again.
     * checkPhoneStatePermission then offers the app settings screen instead of requesting again.
     */
    private boolean permissionPermanentlyDenied = false;

    private void openRestoreCards(final List<CardToken> restorableCards) {
        // The cast needs the caller to pass an ArrayList; any other List type throws
        // ClassCastException here.
        startActivity(RestoreCardsActivity.createIntent(this, (ArrayList<CardToken>) restorableCards));
        finish();
    }

    /**
     * Opens the system details screen for this package. The activity is not finished, so coming
     * back from settings runs onResume and the permission check again.
     */
    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    @Override
    public void showRestorableFlow() {
        finish();
    }

    @Override
    public void showNoRestorableCards() {
        startActivity(ChooseCardActivity.createIntent(this));
        finish();
    }

    @Override
    public void showCardsAvailable() {
        // The dialog's callback opens the offline cards overview.
        UiHelper.showDontShowAgainDialog(this, this::showOfflineCards);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public Intent getLaunchIntent() {
        return getIntent();
    }

    /**
     * Returns true only if READ_PHONE_STATE is already granted. Otherwise it returns false at once
     * and leaves a dialog on screen. Once the flag is set, that is the settings dialog, whose
     * abort button finishes the activity; before that, it is an explanation whose OK button
     * launches the system request with code 10.
     */
    public boolean checkPhoneStatePermission() {
        boolean permissionGranted = true;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            permissionGranted = false;
            if (permissionPermanentlyDenied) {
                UiHelper.showTwoButtonDialogOnUi(this,
                        getString(StringResourceIds.hinweis_title),
                        getString(StringResourceIds.dialog_never_ask_permission),
                        getString(StringResourceIds.android_app_settings),
                        this::openAppSettings,
                        getString(StringResourceIds.abort), this::finish);
            } else {
                UiHelper.createTwoButtonDialog(this,
                        getString(StringResourceIds.info_title_permission),
                        getString(StringResourceIds.info_text_permission), null,
                        null, getString(StringResourceIds.dialog_button_ok),
                        () -> ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 10))
                        .show();
            }
        }
        return permissionGranted;
    }

    @Override
    public void hideProgress() {
        // The dialog state is read on the calling thread only for the log; the dismiss itself runs
        // on the UI thread.
        DebugLog.debug(TAG, "hideLoading: isShowing? " + (progressDialog != null && progressDialog.isShowing()));
        this.runOnUiThread(() -> {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void showProgress() {
        DebugLog.debug(TAG, "showLoading, progressDialog == null? " + (progressDialog == null));
        // The dialog is built on the first call and reused after that. Touches outside it cannot
        // cancel it, but cancelling it by going back finishes the activity.
        this.runOnUiThread(() -> {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setIndeterminate(true);
                progressDialog.setMessage(getString(StringResourceIds.progress_init_wallet));

                progressDialog.setOnCancelListener(d -> finish());
            }
            progressDialog.show();
        });
    }

    @Override
    public void showCardsFromNewSession() {
        // Shares request code 100 with showOnboarding, so onActivityResult handles both results
        // the same way.
        startActivityForResult(OnBoardingActivity.createIntent(this, getString(StringResourceIds.overline_whats_new), OnBoardingActivity.whatsNewLayouts), 100);
    }

    @Override
    public void showDigitalCardsOverview() {
        // Opens UpdateAppActivty and finishes this screen.
        startActivity(UpdateAppActivty.newIntent(this));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        DebugLog.debug(TAG, "onActivityResult was called: requestCode Number: " + requestCode + ", " + "requestCode Name: " + WalletConstants.RequestCode.getRequestCodeByCode(requestCode).getName() + ", Result OK: " + (resultCode == RESULT_OK));
        // The view is attached again because onStop may have detached it while onboarding covered
        // this screen. RESULT_OK is then passed as true, and any other result, cancel included, as
        // false.
        if (requestCode == 100) {
            presenter.setView(this);
            presenter.onLoginStateChanged(resultCode == RESULT_OK);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Launched again from the launcher while the task already exists:
        // finish and resume the task instead of starting anew.
        if (!isTaskRoot()
                && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && getIntent().getAction() != null
                && getIntent().getAction().equals(Intent.ACTION_MAIN)) {

            Log.i(TAG, "DispatcherActivity is not root. Finishing activity and resuming last activity of task instead of launching.");
            finish();
            return;
        }

        // Reached only past the task-root check above; onStop guards against a null presenter.
        presenter = new DispatcherPresenter(this);
        // Records in the support log whether this app is the default payment service.
        String appDefault = "This app is standard payment app: " + UiHelper.isDefaultPaymentService(this);
        AppLogger.SupportLogger.log("DispatcherActivity: " + appDefault);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        // 10 matches the code passed to requestPermissions in checkPhoneStatePermission.
        if (requestCode == 10) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Nothing else happens here; the next onResume finds the permission granted and
                // starts the presenter.
                DebugLog.debug(TAG, "READ_PHONE_STATE permission granted");
            } else {
                // On API 23 and up, a denial with no rationale to show sets the flag and keeps the
                // activity open, so the next resume shows the settings dialog. A plain denial, an
                // older API or an empty permissions array finishes the activity.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions.length != 0) {
                    //The user has set 'do not ask again'
                    if (!shouldShowRequestPermissionRationale(permissions[0])) {
                        DebugLog.debug(TAG, "User denied permission AND checked 'Never ask again'");
                        permissionPermanentlyDenied = true;
                        AppLogger.SupportLogger.log("DispatcherActivity: User did not grant required permissions and checked 'Never ask again'");
                    } else {
                        //The user has not set 'do not ask again'
                        DebugLog.debug(TAG, "User denied permission");
                        finish();
                    }
                } else {
                    finish();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        DebugLog.debug(TAG, "onResume");
        super.onResume();

        // Attached on every resume because onStop detaches it.
        presenter.setView(this);

        // The permission check runs only while no restore dialog has been shown. A false result
        // skips the progress dialog and the start, which leaves the permission dialog up.
        if (!restoreShown && checkPhoneStatePermission()) {
            showProgress();
            presenter.start(DispatcherActivity.this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (presenter != null) {
            // onResume or onActivityResult attaches the view again.
            presenter.onViewDetached2();
        }
        hideProgress();
    }

    /**
     * starts CardOverview with offline mode
     */
    @Override
    public void showOfflineCards() {
        // Finishing takes the dispatcher off the back stack.
        startActivity(CardsOverviewActivity.createIntent(this, true));
        finish();
    }

    @Override
    public void showRemotePayment(TransactionDetails transactionDetails) {
        // TransactionDetails goes in as a Serializable extra under the key remote_payment.
        startActivity(new Intent(this, RemotePaymentActivity.class).putExtra("remote_payment", transactionDetails));
        finish();
    }

    @Override
    public void showOfflineLoginRequired() {
        // Unlike the other navigations, this does not finish the dispatcher. When the hint screen
        // closes, onResume runs the permission check and presenter start again, as long as
        // restoreShown is false.
        startActivity(new Intent(this, NoCardsHintActivty.class));
    }

    @Override
    public void showRestorableCards(List<CardToken> restorableCards) {
        // The order button leads to showNoRestorableCards (card choice) and the restore button to
        // openRestoreCards. restoreShown is set as soon as the dialog is requested, so a later
        // resume does not restart the flow underneath it.
        UiHelper.showTwoButtonDialogOnUi(this, getString(StringResourceIds.dialog_restore_title), getString(StringResourceIds.dialog_restore_message), getString(StringResourceIds.btn_order), this::showNoRestorableCards, getString(StringResourceIds.btn_restore), () -> openRestoreCards(restorableCards));
        restoreShown = true;
    }

    @Override
    public void showOnboarding() {
        // Same request code 100 as the what's-new onboarding; the layouts come from the presenter.
        startActivityForResult(OnBoardingActivity.createIntent(this, getString(StringResourceIds.title_digital_card_onbording), presenter.getOnboardingStyleables()), 100);
    }

    @Override
    public void showError(int resId, boolean finishActivity, boolean showAsToast) {
        // Only showAsToast: the callback retries with presenter.startSession(true). Only
        // finishActivity: the callback closes the task and kills the process. Both true: the retry
        // is kept, because the second branch needs showAsToast to be false. Neither: the callback
        // stays null.
        UiHelper.ActionCallback callback = null;
        if (showAsToast) {
            callback = () -> presenter.startSession(true);
        }

        if (finishActivity && !showAsToast) {
            callback = () -> {
                finishAndRemoveTask();
                Process.killProcess(Process.myPid());
            };
        }

        UiHelper.showErrorResourceWithCallback(resId, showAsToast, this, callback);
    }

    @Override
    public Context getContext() {
        return this;
    }
}
