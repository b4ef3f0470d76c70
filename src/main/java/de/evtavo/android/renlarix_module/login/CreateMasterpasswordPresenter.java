/*
 * Holds one random key per presenter and combines it with the user's master password to create the
 * app database. If a database comes back, the activity moves on to the biometric check; if it is
 * null, only an error is logged and the screen stays put. getEncryptionKey returns the same key
 * that was used for the database.
 */
package de.evtavo.android.renlarix_module.login;

import app.logging.DebugLog;
import de.evtavo.android.renlarix_module.util.CryptoHelper2;
import kotlin.jvm.internal.Intrinsics;

public final class CreateMasterpasswordPresenter {
    private final CreateMasterpasswordActivity activity;
    /**
     * Fixed for this presenter's life; a new presenter gets a fresh key.
     */
    private final byte[] encryptionKey;

    public CreateMasterpasswordPresenter(CreateMasterpasswordActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        this.activity = activity;
        byte[] generateEncryptionKey256 = new CryptoHelper2().randomKey();
        Intrinsics.checkNotNullExpressionValue(generateEncryptionKey256, "SecretGenerator().generateEncryptionKey256()");
        this.encryptionKey = generateEncryptionKey256;
    }

    public final void openNextScreen() {
        activity.goToLogin();
    }

    public final void createDatabase(String rawMasterPassword) {
        Intrinsics.checkNotNullParameter(rawMasterPassword, "rawMasterPassword");
        if (AppDatabase.Companion.create(activity, rawMasterPassword, this.encryptionKey) != null) {
            activity.checkBiometricSupport();
            return;
        }
        DebugLog.error("CreateMasterpasswordPresenter", "db = null!!");
    }

    public final byte[] getEncryptionKey() {
        return this.encryptionKey;
    }
}
