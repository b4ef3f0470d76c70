/*
 * Unlocks the stored login data behind the master password. The entered PIN and the user salt from
 * preferences derive a key, and that key decrypts the stored database password. The password opens
 * the encrypted AppDatabase, and the bank code from preferences plus the first stored User's vrnk
 * and pin become LoginCredentials for LoginManager.startLogon. The biometric path decrypts the
 * same way but hands the password to a biometric prompt instead of opening the database, while
 * loginWithRawPassword opens the database with the bytes it is given. Failures end in
 * activity.onLoginFailed.
 */
package de.evtavo.android.renlarix_module.login;

import androidx.biometric.BiometricPrompt;

import java.util.Objects;

import app.logging.DebugLog;
import app.resources3.StringResourceIds;
import de.evtavo.android.renlarix_module.service.AppPreferences;
import de.evtavo.android.renlarix_module.util.CryptoHelper2;

public final class ValidateMasterpasswordPresenter {
    private final AppPreferences preferenceService;
    private final ValidateMasterpasswordActivity activity;
    private final LoginManager loginManager;

    public ValidateMasterpasswordPresenter(ValidateMasterpasswordActivity view) {
        activity = view;
        preferenceService = new AppPreferences(view);
        loginManager = new LoginManager(view);
    }

    /**
     * A null database stands for a wrong password; otherwise at least one User row must exist,
     * since get(0) on an empty list throws.
     */
    private final void loginWithDatabase(AppDatabase appDatabase) {
        if (appDatabase != null) {
            User user = appDatabase.getUserDao().getAll().get(0);
            LoginManager loginManager = this.loginManager;
            String retrieveBankCode = preferenceService.getBankCode();
            loginManager.startLogon(new LoginCredentials(retrieveBankCode, user.getVrnk(), user.getPin()));
            return;
        }
        DebugLog.debug("ValidateMasterpasswordPresenter", "db = null...Passwort falsch?");
        this.activity.onLoginFailed();
    }

    public final void startLogin() {
        loginManager.loadCardOwner();
    }

    public final void loginWithPin(String pin) {
        // The loading state is shown before key derivation and decryption, which are called
        // synchronously on the calling thread.
        activity.showLoading(StringResourceIds.login_loading);
        CryptoParametersMP cryptoParametersMP = this.preferenceService.getCryptoParametersMP();
        byte[] deriveKey = new CryptoHelper2().deriveKey(pin.toCharArray(), cryptoParametersMP.getUserSalt());
        AppDatabase.Factory companion = AppDatabase.Companion;
        ValidateMasterpasswordActivity validateMasterpasswordActivity = this.activity;
        CryptoHelper.Companion companion2 = CryptoHelper.companion;
        byte[] encryptedDatabasePassword = cryptoParametersMP.getEncryptedDatabasePassword();
        byte[] decrypt = companion2.decrypt(encryptedDatabasePassword, deriveKey, cryptoParametersMP.getIv());
        // A failed decryption is a wrong password, even while a database of an earlier attempt
        // (e.g. one whose TAN was cancelled) is still open and getOrCreate would hand it back.
        loginWithDatabase(decrypt == null ? null : companion.getOrCreate(validateMasterpasswordActivity, decrypt));
    }

    public final void loginWithBiometric(String pin) {
        activity.showLoading(StringResourceIds.login_loading);
        CryptoParametersMP cryptoParametersMP = this.preferenceService.getCryptoParametersMP();
        byte[] deriveKey = new CryptoHelper2().deriveKey(pin.toCharArray(), cryptoParametersMP.getUserSalt());
        CryptoHelper.Companion companion = CryptoHelper.companion;
        byte[] encryptedDatabasePassword = cryptoParametersMP.getEncryptedDatabasePassword();
        byte[] decrypt = companion.decrypt(encryptedDatabasePassword, deriveKey, cryptoParametersMP.getIv());
        // Both this crypto object and a successful decryption are needed; if either is null, the
        // login fails before any prompt is shown.
        BiometricPrompt.CryptoObject cryptoObject = Biometrics.helper.createCryptoObject(this.activity, 1);
        if (cryptoObject == null || decrypt == null) {
            this.activity.onLoginFailed();
            return;
        }
        BiometricPrompt biometricPrompt = Biometrics.helper.createPrompt(this.activity, decrypt, 1, 3);
        // Throws NullPointerException if the helper could not build a prompt, instead of reaching
        // authenticate.
        Objects.requireNonNull(biometricPrompt);
        BiometricPrompt.PromptInfo promptInfo = Biometrics.helper.createPromptInfo(this.activity, 3);
        Objects.requireNonNull(promptInfo);
        biometricPrompt.authenticate(promptInfo, cryptoObject);
    }

    public final void loginWithRawPassword(byte[] rawDBPassword) {
        activity.showLoading(StringResourceIds.login_loading);
        // No key derivation or decryption happens here: the given bytes are used directly as the
        // database password.
        loginWithDatabase(AppDatabase.Companion.getOrCreate(this.activity, rawDBPassword));
    }
}
