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

import h.a.f_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter for the settings screen. It reads and writes the four toggle preferences, reports
 * sign-in state, and loads the AppPayment profiles of the running client into the view.
 */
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

    private PreferenceStore preferences;

    private AppPreferences session;

    private PaymentRepository profileRepository;

    private CardRepository accountManager;

    /**
     * Constructor.
     *
     * @param view        the view implementing the {@link SettingsView} interface
     */
    public SettingsPresenter(SettingsView view) {
        // The view's context is read during construction, so the view must already supply one when
        // the presenter is created.
        this.view = view;
        this.preferences = new PreferenceStore(view.getContext());
        this.session = new AppPreferences(view.getContext());
        // Both repositories are bound to the SessionHolder singleton at construction time.
        this.profileRepository = new PaymentRepository(SessionHolder.getInstance().getLanguage());
        this.accountManager = new CardRepository(SessionHolder.getInstance());
    }

    /**
     * Each message goes to the debug log and, prefixed with the class name, to the support log.
     */
    private void logMessage(String msg) {
        DebugLog.debug(TAG, msg);
        AppLogger.SupportLogger.log("SettingsPresenter: " + msg);
    }

    /**
     * Without a signed token in the session, the view is asked to sign in and no request is made.
     */
    public void loadProfiles() {
        final String cpClientId = CpApplicationController.getInstance().getRunningCpClient().getClientId();
        final String jwt = SessionHolder.getInstance().getSignedToken();
        if (jwt == null) {
            DebugLog.error(TAG, "SINGED TOKEN NULL");
            this.view.showSignInRequired();
        } else {
            DebugLog.error(TAG, "SINGED TOKEN available");
            loadRemoteProfiles(cpClientId, jwt);
        }

    }

    /**
     * Clears all user data of the app. Any exception is only logged, so the caller never sees a
     * failure.
     */
    public void resetAppData() {
        try {
            ActivityManager manager =
                    (ActivityManager) view.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            manager.clearApplicationUserData();
        } catch (Exception e) {
            DebugLog.errorWithThrowable(TAG, "Error when resetting app data!", e);
        }
    }

    /**
     * On success the observer stores the token in SessionHolder before loading profiles with it,
     * so later loadProfiles calls find a token.
     */
    public void requestSignedToken() {
        final String cpClientId = CpApplicationController.getInstance().getRunningCpClient().getClientId();

        final f_2<SignedTokenForClientId> observable =
                accountManager.getSignedTokenForAuthServer(cpClientId);

        final SignedTokenObserver observer = new SignedTokenObserver(cpClientId);
        observable.d(observer);
        setSubscription(observer);
    }

    public boolean isPinEnabled() {
        return preferences.isZombieMode();
    }

    public boolean isFingerprintEnabled() {
        return preferences.isPushEnabled();
    }

    public boolean isNotificationsEnabled() {
        return preferences.isSoundEnabled();
    }

    public boolean isAutoLockEnabled() {
        return preferences.isVibrationEnabled();
    }

    /**
     * The user counts as signed in only when the bio crypto parameters exist and hold data. A
     * stored object with null data counts as signed out.
     */
    public boolean isSignedIn() {
        return this.session.getCryptoParametersBio() != null && this.session.getCryptoParametersBio().getData() != null;
    }

    /**
     * Loads the remote AppPayment profiles for the given client.
     */
    public void loadRemoteProfiles(String cpClientId, String jwt) {
        this.view.showLoading();

        final f_2<List<ClientProfile>> observable =
                profileRepository.getAppPaymentProfiles(cpClientId, jwt);

        final ProfilesObserver observer = new ProfilesObserver();
        observable.d(observer);
        setSubscription(observer);
    }

    public void setPinEnabled(boolean isChecked) {
        preferences.setZombieMode(isChecked);
    }

    public void setFingerprintEnabled(boolean isChecked) {
        preferences.setPushEnabled(isChecked);
    }

    public void setNotificationsEnabled(boolean isChecked) {
        preferences.setSoundEnabled(isChecked);
    }

    public void setAutoLockEnabled(boolean isChecked) {
        preferences.setVibrationEnabled(isChecked);
    }

    /**
     * SignedTokenForClientId Observer
     *
     * @see SignedTokenForClientId
     */
    private class SignedTokenObserver extends h.a.s.b<SignedTokenForClientId> {

        /**
         * Kept so the follow-up profile load uses the client id the token was requested for.
         */
        String clientId;

        public SignedTokenObserver(final String clientId) {
            this.clientId = clientId;
        }

        @Override
        public void b(Throwable throwable) {
            logMessage("Failed to get SignedToken for AppPayment: " + throwable.getMessage());
        }

        @Override
        public void c() {
            logMessage("Failed to get SignedToken: onComplete() without onSuccess()");
        }

        @Override
        public void d(SignedTokenForClientId t) {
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
    private class ProfilesObserver extends h.a.s.b<List<ClientProfile>> {

        @Override
        public void b(Throwable throwable) {
            SettingsPresenter.this.view.hideLoading();
            SettingsPresenter.this.view.showError(StringResourceIds.error_default);
            logMessage("Failed (technical error) to obtain remote AppPayment profiles from PaymentServer: " + throwable.getMessage());
        }

        @Override
        public void c() {
            SettingsPresenter.this.view.hideLoading();
            logMessage("Failed (technical error) to obtain remote AppPayment profiles from PaymentServer: onComplete() without onSuccess()");
        }

        @Override
        public void d(List<ClientProfile> t) {
            SettingsPresenter.this.view.hideLoading();
            logMessage("Erhaltene Profile: " + t.size());

            // An empty result shows the no-profiles state instead of an empty list.
            if (t.isEmpty()) {
                SettingsPresenter.this.view.showNoProfiles();
            } else {
                // The result is copied because the view takes an ArrayList, while the repository
                // yields a List.
                SettingsPresenter.this.view.showProfiles(new ArrayList<>(t));
            }
        }
    }
}
