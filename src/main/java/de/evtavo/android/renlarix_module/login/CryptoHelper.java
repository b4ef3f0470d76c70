/*
 * Wraps AES in GCM mode behind a static companion. encrypt and decrypt only pick the cipher mode
 * and hand the same three arrays to one shared routine. That routine builds key and IV specs and
 * runs the cipher in a single doFinal call. It returns null instead of throwing when anything
 * fails, after reporting the listed crypto exceptions to the crash reporter and the logs.
 */
package de.evtavo.android.renlarix_module.login;

import app.logging.CrashReporter;
import app.logging.DebugLog;
import de.evtavo.android.renlarix_module.util.AppLogger;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoHelper {
    private static final String TAG = "CryptoHelper";
    /**
     * Single shared instance through which all calls go.
     */
    public static final Companion companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        /**
         * Key length must suit AES (16, 24 or 32 bytes) or init fails. In decrypt mode a wrong key
         * or IV, or altered input, fails the GCM tag check in doFinal. Every such failure leaves
         * the result null, so callers must check for null.
         */
        private final byte[] processAes(byte[] input, byte[] key, byte[] iv, int cipherMode) {
            SecretKeySpec spec = new SecretKeySpec(key, "AES");
            IvParameterSpec ivspec = new IvParameterSpec(iv);
            byte[] encrypted = null;
            try {
                Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                cipher.init(cipherMode, spec, ivspec);
                try {
                    // keeps the checked catch clause below legal
                    if (false) {
                        throw (UnsupportedEncodingException) null;
                    }
                    encrypted = cipher.doFinal(input);
                } catch (UnsupportedEncodingException e) {
                    CrashReporter.getInstance().recordException(e);
                    DebugLog.errorWithThrowable(CryptoHelper.TAG, e.getMessage(), e);
                }
            } catch (Exception e) {
                // Any exception from getInstance, init or doFinal lands here; the result stays
                // null whether or not it is reported.
                handleException2(e);
            }
            return encrypted;
        }

        /**
         * Reports and logs only padding, key, parameter, block-size and bad-padding exceptions and
         * returns true for them; any other type passes with no report and false.
         */
        private final boolean handleException2(Exception e) {
            boolean handled = false;
            if ((e instanceof NoSuchPaddingException) || (e instanceof InvalidKeyException) || (e instanceof InvalidAlgorithmParameterException) || (e instanceof IllegalBlockSizeException) || (e instanceof BadPaddingException)) {
                CrashReporter.getInstance().recordException(e);
                AppLogger.SupportLogger.log("CryptoHelper: Exception in handleException(), e.message: " + e.getMessage());
                DebugLog.errorWithThrowable(CryptoHelper.TAG, e.getMessage(), e);
                handled = true;
            }
            return handled;
        }

        public final byte[] encrypt(byte[] databasePasswordRaw, byte[] userPassphrase, byte[] iv) {
            Intrinsics.checkNotNullParameter(databasePasswordRaw, "databasePasswordRaw");
            Intrinsics.checkNotNullParameter(userPassphrase, "userPassphrase");
            Intrinsics.checkNotNullParameter(iv, "iv");
            // Mode 1 is Cipher.ENCRYPT_MODE.
            return processAes(databasePasswordRaw, userPassphrase, iv, 1);
        }

        public final byte[] decrypt(byte[] databasePasswordEncrypted, byte[] userPassphrase, byte[] iv) {
            Intrinsics.checkNotNullParameter(databasePasswordEncrypted, "databasePasswordEncrypted");
            Intrinsics.checkNotNullParameter(userPassphrase, "userPassphrase");
            Intrinsics.checkNotNullParameter(iv, "iv");
            // Mode 2 is Cipher.DECRYPT_MODE.
            return processAes(databasePasswordEncrypted, userPassphrase, iv, 2);
        }

        /**
         * Constructor taking a marker argument, used to create the shared instance above.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
