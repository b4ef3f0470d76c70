/*
 * Backs a settings screen by reading and writing toggle flags in PreferenceStore, reporting
 * biometric state from AppPreferences, clearing app user data, and loading remote payment profiles
 * for the running client. Loading profiles needs a signed token. retrieveProfiles uses the one
 * cached in SessionHolder or asks the view to prompt for sign-in. loadProfilesAfterLogin first
 * fetches a token from CardRepository and stores it in SessionHolder, then continues through the
 * same loadRemoteProfiles path. Results reach the view through two inner observers, and each
 * observer is passed to setSubscription as its request starts. The view must already supply a
 * Context when the presenter is constructed.
 */
package de.evtavo.android.renlarix_module.ui.overview.presenter;

import android.app.ActivityManager;
import android.content.Context;

import app.logging.DebugLog;
import bratevex.model.SignedTokenForClientId;
import app.resources3.StringResourceIds;
import app.taldelia.CardRepository;
import app.taldelia.PaymentRepository;
import app.taldelia.PreferenceStore;
import app.session.SessionHolder;

import de.evtavo.android.renlarix_module.service.AppPreferences;
import de.evtavo.android.renlarix_module.service.CpApplicationController;
import de.evtavo.android.renlarix_module.ui.DisposableHolder;
import de.evtavo.android.renlarix_module.ui.model.ClientProfile;
import de.evtavo.android.renlarix_module.util.AppLogger;

import io.reactivex.Maybe;
import io.reactivex.observers.DisposableMaybeObserver;

import java.util.ArrayList;
import java.util.List;

public class SettingsPresenter extends DisposableHolder {

    private static final String TAG = "f";

    public interface SettingsView {
        void showLoading();

        void hideLoading();

        Context getContext();

        void showError(int stringResId);

        void showSignInRequired();

        void showNoProfiles();

        void showProfiles(ArrayList<ClientProfile> profiles);
    }

    private SettingsView view;

    /**
     * Holds the push, sound, vibration and hide-cards flags that the getters and setters below
     * read and write.
     */
    private PreferenceStore preferences;

    /**
     * Source of the biometric crypto parameters checked by isBiometricsActivated.
     */
    private AppPreferences session;

    /**
     * Built with the payment base URL taken from SessionHolder at construction time.
     */
    private PaymentRepository profileRepository;

    private CardRepository accountManager;

    /**
     * Constructor.
     *
     * @param view        the view implementing the {@link SettingsView} interface
     */
    public SettingsPresenter(SettingsView view) {
        this.view = view;
        // getContext is called here during construction, so a view that has no context yet cannot
        // be passed in.
        this.preferences = new PreferenceStore(view.getContext());
        this.session = new AppPreferences(view.getContext());
        this.profileRepository = new PaymentRepository(SessionHolder.getInstance().provideAppPaymentBaseUrl());
        this.accountManager = new CardRepository(SessionHolder.getInstance());
    }

    private void logMessage(String msg) {
        DebugLog.debug(TAG, msg);
        AppLogger.SupportLogger.log("SettingsPresenter: " + msg);
    }

    public void retrieveProfiles() {
        final String cpClientId = CpApplicationController.getInstance().getRunningCpClient().getClientId();
        final String jwt = SessionHolder.getInstance().getSignedToken();
        // A missing token makes no network request; the view is only asked to show the sign-in
        // prompt, and no loading state is shown.
        if (jwt == null) {
            DebugLog.error(TAG, "SINGED TOKEN NULL");
            this.view.showSignInRequired();
        } else {
            DebugLog.error(TAG, "SINGED TOKEN available");
            loadRemoteProfiles(cpClientId, jwt);
        }

    }

    public void resetApplication() {
        try {
            // Any exception while getting the service or clearing data is logged and swallowed, so
            // the caller gets no failure signal.
            ActivityManager manager =
                    (ActivityManager) view.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            manager.clearApplicationUserData();
        } catch (Exception e) {
            DebugLog.errorWithThrowable(TAG, "Error when resetting app data!", e);
        }
    }

    /**
     * On success the observer stores the token in SessionHolder before loading profiles with it,
     * so later retrieveProfiles calls find a token.
     */
    public void loadProfilesAfterLogin() {
        final String cpClientId = CpApplicationController.getInstance().getRunningCpClient().getClientId();

        final Maybe<SignedTokenForClientId> observable =
                accountManager.getSignedTokenForAuthServer(cpClientId);

        // The client id is captured in the observer so the profile request after login targets the
        // client that was read here.
        final SignedTokenObserver observer = new SignedTokenObserver(cpClientId);
        observable.subscribe(observer);
        // If the token arrives, onSuccess calls loadRemoteProfiles, which calls setSubscription
        // again with the profiles observer.
        setSubscription(observer);
    }

    public boolean isHideCardsEnabled() {
        // The hide-cards setting is stored as the store's zombie-mode flag; setHideCards writes
        // the same flag.
        return preferences.isZombieMode();
    }

    public boolean isPushEnabled() {
        return preferences.isPushEnabled();
    }

    public boolean isSoundEnabled() {
        return preferences.isSoundEnabled();
    }

    public boolean isVibrationEnabled() {
        return preferences.isVibrationEnabled();
    }

    /**
     * Biometrics count as activated only when the bio crypto parameters exist and hold an
     * encrypted database password. A stored object without one counts as not activated.
     */
    public boolean isBiometricsActivated() {
        return this.session.getCryptoParametersBio() != null && this.session.getCryptoParametersBio().getEncryptedDatabasePassword() != null;
    }

    /**
     * Loads the remote AppPayment profiles for the given client.
     */
    public void loadRemoteProfiles(String cpClientId, String jwt) {
        // Loading is shown before the request, and each of the three ProfilesObserver callbacks
        // calls hideLoading.
        this.view.showLoading();

        final Maybe<List<ClientProfile>> observable =
                profileRepository.getAppPaymentProfiles(cpClientId, jwt);

        final ProfilesObserver observer = new ProfilesObserver();
        observable.subscribe(observer);
        setSubscription(observer);
    }

    public void setHideCards(boolean isChecked) {
        preferences.setZombieMode(isChecked);
    }

    public void setPushEnabled(boolean isChecked) {
        preferences.setPushEnabled(isChecked);
    }

    public void setSoundEnabled(boolean isChecked) {
        preferences.setSoundEnabled(isChecked);
    }

    public void setVibrationEnabled(boolean isChecked) {
        preferences.setVibrationEnabled(isChecked);
    }

    /**
     * SignedTokenForClientId Observer
     *
     * @see SignedTokenForClientId
     */
    private class SignedTokenObserver extends DisposableMaybeObserver<SignedTokenForClientId> {

        String clientId;

        public SignedTokenObserver(final String clientId) {
            this.clientId = clientId;
        }

        /**
         * This flow never shows loading, so the error path only shows the default error message
         * and logs.
         */
        @Override
        public void onError(Throwable throwable) {
            SettingsPresenter.this.view.showError(StringResourceIds.error_default);
            logMessage("Failed to get SignedToken for AppPayment: " + throwable.getMessage());
        }

        @Override
        public void onComplete() {
            // An empty token response only logs; the view gets no update and no profiles are
            // requested.
            logMessage("Failed to get SignedToken: onComplete() without onSuccess()");
        }

        @Override
        public void onSuccess(SignedTokenForClientId t) {
            final String token = t.getSignedToken();
            logMessage("Got JWT SignedTokenForClientId from eBanking");

            // Set token
            SessionHolder.getInstance().setSignedToken(token);

            loadRemoteProfiles(clientId, token);
        }
    }

    /**
     * Profile Observer
     *
     * @see PaymentRepository#getAppPaymentProfiles(String, String)
     */
    private class ProfilesObserver extends DisposableMaybeObserver<List<ClientProfile>> {

        @Override
        public void onError(Throwable throwable) {
            // Technical failure and empty completion are handled alike: hide loading, show the
            // default error message, and log.
            SettingsPresenter.this.view.hideLoading();
            SettingsPresenter.this.view.showError(StringResourceIds.error_default);
            logMessage("Failed (technical error) to obtain remote AppPayment profiles from PaymentServer: " + throwable.getMessage());
        }

        @Override
        public void onComplete() {
            SettingsPresenter.this.view.hideLoading();
            SettingsPresenter.this.view.showError(StringResourceIds.error_default);
            logMessage("Failed (technical error) to obtain remote AppPayment profiles from PaymentServer: onComplete() without onSuccess()");
        }

        @Override
        public void onSuccess(List<ClientProfile> t) {
            SettingsPresenter.this.view.hideLoading();
            logMessage("Erhaltene Profile: " + t.size());

            // An empty list shows the no-profiles state. Otherwise, for example with three
            // profiles, showProfiles receives a new ArrayList of those three, because the view
            // interface takes an ArrayList.
            if (t.isEmpty()) {
                SettingsPresenter.this.view.showNoProfiles();
            } else {
                SettingsPresenter.this.view.showProfiles(new ArrayList<>(t));
            }
        }
    }
}
