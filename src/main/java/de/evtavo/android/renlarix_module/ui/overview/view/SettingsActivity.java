/*
 * Runs the settings screen. Four switches mirror values held by SettingsPresenter. Other entries
 * change the auth mode, turn biometrics on or off, reset the app, fetch client profiles, open the
 * QR scanner and request default payment service status. The presenter reports back through the
 * SettingsView methods to show loading, errors, profiles or a sign-in prompt. An auth mode change
 * that needs a login is stored in pendingAction and replayed in onResume. Biometric activation
 * runs in another activity, and awaitingBiometricSetup lets onResume confirm it once. Back and up
 * both lead to the cards overview.
 */
package de.evtavo.android.renlarix_module.ui.overview.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import de.evtavo.android.renlarix_module.login.AuthMode;
import de.evtavo.android.renlarix_module.login.Biometrics;
import de.evtavo.android.renlarix_module.login.ValidateMasterpasswordActivity;
import de.evtavo.android.renlarix_module.service.AppPreferences;
import de.evtavo.android.renlarix_module.ui.UiHelper;
import de.evtavo.android.renlarix_module.ui.barcodescanner.QRCodeScanningActivity;
import de.evtavo.android.renlarix_module.ui.model.ClientProfile;
import de.evtavo.android.renlarix_module.ui.overview.presenter.SettingsPresenter;
import de.evtavo.android.renlarix_module.ui.remotePayment.view.NoProfileActivity;
import de.evtavo.android.renlarix_module.ui.remotePayment.view.ProfileActivity;
import de.evtavo.android.renlarix_module.util.AppLogger;
import de.evtavo.android.renlarix_module.R;

import app.logging.DebugLog;
import app.resources3.LayoutIds;
import app.resources3.StringResourceIds;
import app.resources3.ViewIds;
import app.session.SessionHolder;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends AppCompatActivity implements SettingsPresenter.SettingsView {

    /**
     * Log tag passed to DebugLog calls in this class.
     */
    private static final String TAG = SettingsActivity.class.getSimpleName();
    /**
     * Reads and writes the available and selected auth modes, the biometric crypto parameters and
     * the biometrics-allowed flag; it is created in onCreate, so it is null before that runs.
     */
    private AppPreferences authModeService;

    /**
     * The four switches are bound by ButterKnife.bind in onCreate. Their checked-change listeners
     * send each new state to the presenter, and tapping the surrounding row toggles the switch.
     */
    @BindView(R.id.switch_sound)
    protected Switch soundSwitch;


    @BindView(R.id.switch_vibration)
    protected Switch vibrationSwitch;

    @BindView(R.id.switch_push)
    protected Switch pushSwitch;

    @BindView(R.id.switch_hide_cards)
    protected Switch hideCardsSwitch;

    /**
     * Name of an action deferred until the user logs in; only changeSelectedAuthMode is acted on,
     * and runPendingAction clears it whether or not it ran.
     */
    private String pendingAction;
    /**
     * Presenter that holds the switch settings and biometrics state and performs profile retrieval
     * and app reset.
     */
    private SettingsPresenter settingsStore;
    /**
     * Created on the first showLoading and reused afterwards; dismissed by hideLoading and
     * onDestroy.
     */
    private ProgressDialog loadingDialog;
    /** Set when the biometrics activation flow is started; checked on the next onResume. */
    private boolean awaitingBiometricSetup = false;

    /**
     * Replays the deferred action only if the session no longer requires login. For example, after
     * changeAuthMode stored changeSelectedAuthMode and the login succeeded, the next onResume
     * opens the auth mode dialog. Unknown names do nothing.
     */
    private void runPendingAction() {
        if (pendingAction != null && !SessionHolder.getInstance().isLoginRequired()) {
            switch (pendingAction) {
                case "changeSelectedAuthMode":
                    runOnUiThread(() -> buildAuthModeDialog().show());
                    break;
            }
        }
        // Cleared in every case, so a deferred action is tried at most once, on the first onResume
        // after it was set; if login is still required then, it is dropped.
        pendingAction = null;
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP together with finish removes this screen and anything above an
     * existing overview in the task, so back does not return here.
     */
    private void navigateToOverview() {
        Intent intent = CardsOverviewActivity.createIntent(this, true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Builds a single-choice list of the available auth modes and pre-checks the one matching the
     * stored selection. initialChecked stays -1 when none matches, so no entry starts checked.
     * With an empty list the dialog shows an error title, a message and an OK button instead.
     */
    private AlertDialog buildAuthModeDialog() {
        final List<AuthMode> items = authModeService.getAvailableAuthModes();
        CharSequence[] authModeNamesArray = new CharSequence[items.size()];
        int initialChecked = -1;
        AuthMode used = AuthMode.getAuthMode(authModeService.getSelectedAuthMode());
        for (int i = 0; i < items.size(); i++) {
            AuthMode mode = items.get(i);
            authModeNamesArray[i] = mode.getDisplayName(SettingsActivity.this);
            if (mode == used) {
                initialChecked = i;
            }
        }

        AlertDialog.Builder authModeDialog = new AlertDialog.Builder(this);

        // This title is replaced below when the list is empty.
        authModeDialog.setTitle(StringResourceIds.settings_change_authmode_text);
        authModeDialog.setCancelable(true);
        if (items.isEmpty()) {
            authModeDialog.setTitle(StringResourceIds.no_tan_method_available_error_title);
            authModeDialog.setPositiveButton(getString(StringResourceIds.dialog_button_ok), (dialog, which) -> dialog.dismiss());
            authModeDialog.setMessage(getString(StringResourceIds.no_tan_method_available_error));
        } else {
            // Picking an entry saves its name both in preferences and in the session map under
            // used_authmode, then closes the dialog. For example, tapping index 1 stores
            // items.get(1).getName() in both places.
            authModeDialog.setSingleChoiceItems(authModeNamesArray, initialChecked, (dialog, which) -> {
                AuthMode authMode = items.get(which);
                DebugLog.error(TAG, "authMode: " + authModeNamesArray[which] + ", " + authMode.getName());
                authModeService.setSelectedAuthMode(authMode.getName());
                SessionHolder.getInstance().getSessionData().put("used_authmode", authMode.getName());
                dialog.dismiss();
            });
            authModeDialog.setNegativeButton(StringResourceIds.cancel, (dialog, which) -> {
                dialog.cancel();
            });
        }
        return authModeDialog.create();
    }

    public static Intent newIntent(Context packageContext) {
        Intent intent = new Intent(packageContext, SettingsActivity.class);
        return intent;
    }

    /**
     * Copies the stored values into the switches. setChecked fires the bound listener when the
     * state actually changes, which writes the same value back to the presenter.
     */
    private void syncSwitches() {
        soundSwitch.setChecked(settingsStore.isSoundEnabled());
        vibrationSwitch.setChecked(settingsStore.isVibrationEnabled());
        pushSwitch.setChecked(settingsStore.isPushEnabled());
        hideCardsSwitch.setChecked(settingsStore.isHideCardsEnabled());
    }

    /**
     * The action bar up arrow goes through onBackPressed, so it also ends at the overview.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }


    @Override
    public void showNoProfiles() {
        startActivity(NoProfileActivity.newIntent(this));
    }

    /**
     * Posted to the UI thread so the presenter may call it from any thread. Does nothing if the
     * dialog was never created or is already hidden.
     */
    @Override
    public void hideLoading() {
        runOnUiThread(() -> {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Unlike hideLoading, this is not posted to the UI thread and runs on the caller's thread.
     */
    @Override
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCancelable(false);
            loadingDialog.setIndeterminate(true);
        }
        loadingDialog.setMessage(getResources().getString(StringResourceIds.data_loading));
        loadingDialog.show();
    }

    /**
     * If the session requires login, records the action and shows a login prompt; otherwise opens
     * the auth mode dialog at once.
     */
    @OnClick
    public void changeAuthMode() {
        if (SessionHolder.getInstance().isLoginRequired()) {
            pendingAction = "changeSelectedAuthMode";
            runOnUiThread(() -> UiHelper.showLoginDialog(this, getString(StringResourceIds.go_to_login_hint_change_authmode)));
        } else {
            runOnUiThread(() -> buildAuthModeDialog().show());
        }
    }


    /**
     * When biometrics are active, it asks for confirmation and then clears the bio crypto
     * parameters, deletes the secret key and relabels the entry. Otherwise it branches on
     * canAuthenticate. No enrolment offers the security settings, and availability starts master
     * password validation with the activation extra. The other two codes only log.
     */
    @OnClick
    public void changeBiometrics() {
        if (settingsStore.isBiometricsActivated()) {
            UiHelper.showTwoButtonDialogOnUi(this, getString(StringResourceIds.deactivate_biometrics),
                    getString(StringResourceIds.deactivate_biometrics_dialog_message),
                    getString(StringResourceIds.cancel), null,
                    getString(StringResourceIds.deactivate_biometrics_dialog_button_accept), () -> {
                        authModeService.setCryptoParametersBio(null);
                        Biometrics.helper.deleteSecretKey();
                        TextView setBiometrics = findViewById(ViewIds.set_biometrics);
                        setBiometrics.setText(StringResourceIds.activate_biometrics);
                        UiHelper.createMessageDialog(this, getString(StringResourceIds.deactivated_biometrics),
                                getString(StringResourceIds.deactivate_biometrics_confirmation_dialog_message)).show();
                    });
        } else {
            int result = Biometrics.helper.canAuthenticate(this);

            // 0: available, 1: currently unavailable, 11: none set up, 12: no hardware
            switch (result) {
                case 11:
                    UiHelper.showTwoButtonDialogOnUi(
                            this,
                            getString(StringResourceIds.use_biometrics_question),
                            getString(StringResourceIds.setup_biometrics_dialog_message),
                            getString(StringResourceIds.cancel),
                            null,
                            getString(StringResourceIds.setup_biometrics),
                            () -> Biometrics.helper.openSecuritySettings(this));
                    break;

                case 12:
                    AppLogger.log("SettingsActivity: No biometric features available on this device.");
                    break;

                case 1:
                    AppLogger.log("CreateMasterpasswordActivity: Biometric features are currently unavailable.");
                    break;

                case 0:
                    AppLogger.log("CreateMasterpasswordActivity: App can authenticate using biometrics.");
                    // Set before launching so the next onResume can recognise the return from this
                    // flow and confirm once biometrics are active.
                    awaitingBiometricSetup = true;
                    Intent biometricIntent = ValidateMasterpasswordActivity.createIntent(this);
                    biometricIntent.putExtra("isBiometricsActivation", true);
                    startActivity(biometricIntent);
                    break;
            }
        }
    }

    /**
     * The reset runs only after the user confirms; the cancel button has no callback.
     */
    @OnClick
    public void clearAppData() {
        UiHelper.showTwoButtonDialogOnUi(this, getString(StringResourceIds.settings_reset_application),
                getString(StringResourceIds.settings_reset_application_message),
                getString(StringResourceIds.cancel), null,
                getString(StringResourceIds.settings_reset_application_confirm_dialog), () -> settingsStore.resetApplication());
    }

    @Override
    public void showError(int resourceID) {
        UiHelper.showErrorResource(resourceID, false, this);
    }

    /**
     * Tapping the row toggles the switch, and its checked-change listener then saves the new
     * value. The sound, vibration and push rows follow the same pattern.
     */
    @OnClick
    void hideCardsClicked() {
        hideCardsSwitch.toggle();
    }

    /**
     * Handles only the login started by showSignInRequired with the same request code; on
     * RESULT_OK the presenter resumes loading profiles.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        DebugLog.debug(TAG, "onActivityResult() for requestCode " + requestCode + "with resultCode " + resultCode);

        if (requestCode == 1005) {
            if (resultCode == RESULT_OK) {
                settingsStore.loadProfilesAfterLogin();
            }
        }
    }

    /**
     * Back always goes to the overview instead of the previous activity.
     */
    @Override
    public void onBackPressed() {
        navigateToOverview();
    }

    /**
     * Binding has to come before any switch is touched, and the presenter has to exist before the
     * biometrics check and syncSwitches read it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_settings);
        ButterKnife.bind(this);
        settingsStore = new SettingsPresenter(this);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        setTitle(StringResourceIds.action_settings);
        authModeService = new AppPreferences(this);

        // The app payment menu block is always hidden on this screen.
        findViewById(ViewIds.layout_menu_apppayment).setVisibility(View.GONE);

        // The biometrics entry reads as deactivate when biometrics are active. Otherwise it is
        // hidden for no hardware, for temporary unavailability, or when preferences disallow it.
        // With no enrolment it stays visible so the user can be sent to security settings.
        TextView setBiometrics = findViewById(ViewIds.set_biometrics);
        if (settingsStore.isBiometricsActivated()) {
            setBiometrics.setText(StringResourceIds.deactivate_biometrics);
        } else {
            int result = Biometrics.helper.canAuthenticate(this);

            if (result == 12 || result == 1 || !authModeService.isBiometricsAllowed()) {
                setBiometrics.setVisibility(View.GONE);
            }
        }

        syncSwitches();
    }

    /**
     * Refreshes the biometrics label on every resume, because activation and deactivation finish
     * in other screens or dialogs. The confirmation appears only once per activation flow.
     */
    @Override
    protected void onResume() {
        super.onResume();
        TextView setBiometrics = findViewById(ViewIds.set_biometrics);
        if (settingsStore.isBiometricsActivated()) {
            setBiometrics.setText(StringResourceIds.deactivate_biometrics);
            if (awaitingBiometricSetup) {
                awaitingBiometricSetup = false;
                UiHelper.createMessageDialog(
                        this,
                        getString(StringResourceIds.activate_biometrics),
                        getString(StringResourceIds.activate_biometrics_confirmation_dialog_message))
                        .show();
            }
        } else {
            setBiometrics.setText(StringResourceIds.activate_biometrics);
        }

        // Returning from the login flow lands here, which is where a deferred action is replayed.
        runPendingAction();
    }

    /**
     * Dismissing the dialog before destruction keeps it from outliving its window.
     */
    @Override
    protected void onDestroy() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @OnClick
    void openQrcodeScanner() {
        startActivity(QRCodeScanningActivity.createIntent(this));
    }

    @OnClick
    void pushClicked() {
        pushSwitch.toggle();
    }

    @Override
    public void showSignInRequired() {
        // The request code must match the one checked in onActivityResult.
        UiHelper.showLoginDialogForResult(this, getString(StringResourceIds.login_text_retrieve_profiles), 1005);
    }

    @OnClick
    public void retrieveProfiles() {
        settingsStore.retrieveProfiles();
    }

    @Override
    public void showProfiles(ArrayList<ClientProfile> profiles) {
        startActivity(ProfileActivity.createIntent(this, profiles));
    }

    /**
     * Shows a toast if the app already is the default payment service; otherwise hands the request
     * to UiHelper.
     */
    @OnClick
    public void setPayment() {
        if (UiHelper.isDefaultPaymentService(this)) {
            Toast.makeText(this, getResources().getString(StringResourceIds.toast_app_already_standard), Toast.LENGTH_SHORT).show();
        } else {
            UiHelper.requestDefaultPaymentService(this);
        }
    }

    @OnClick
    void soundClicked() {
        soundSwitch.toggle();
    }

    /**
     * Each checked-change handler forwards the new state straight to the presenter. They fire on
     * user taps, on row toggles and on syncSwitches.
     */
    @OnCheckedChanged()
    public void switchHideCards(boolean isChecked) {
        settingsStore.setHideCards(isChecked);
    }

    @OnCheckedChanged()
    public void switchPush(boolean isChecked) {
        settingsStore.setPushEnabled(isChecked);
    }

    @OnCheckedChanged()
    public void switchSound(boolean isChecked) {
        settingsStore.setSoundEnabled(isChecked);
    }

    @OnCheckedChanged()
    public void switchVibration(boolean isChecked) {
        settingsStore.setVibrationEnabled(isChecked);
    }

    @OnClick
    void vibrationClicked() {
        vibrationSwitch.toggle();
    }

    /**
     * Gives the presenter a Context through the view interface.
     */
    @Override
    public Context getContext() {
        return this;
    }
}
