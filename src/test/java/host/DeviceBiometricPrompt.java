package host;

import android.hardware.biometrics.BiometricPrompt;
import android.os.CancellationSignal;

import stubs.keystore.AndroidKeyStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.concurrent.Executor;

/**
 * The device's biometric prompt hands the CryptoObject it was started with back in the successful
 * result, its cipher now unlocked; Robolectric's ShadowBiometricPrompt answers with none. This one
 * (for tests with @Config(shadows = DeviceBiometricPrompt.class)) passes it on and tells the key
 * store's stand-in that the user authenticated; it is otherwise driven like Robolectric's:
 * ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully().
 */
@Implements(BiometricPrompt.class)
public class DeviceBiometricPrompt extends ShadowBiometricPrompt {

    /** A prompt without a CryptoObject: the key store still learns that the user authenticated. */
    @Implementation
    @Override
    protected void authenticate(CancellationSignal cancel, Executor executor, BiometricPrompt.AuthenticationCallback callback) {
        super.authenticate(cancel, executor, new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                callback.onAuthenticationError(errorCode, errString);
            }

            @Override
            public void onAuthenticationFailed() {
                callback.onAuthenticationFailed();
            }

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                AndroidKeyStore.userAuthenticated();
                callback.onAuthenticationSucceeded(result);
            }
        });
    }

    @Implementation
    @Override
    protected void authenticate(BiometricPrompt.CryptoObject crypto, CancellationSignal cancel, Executor executor,
            BiometricPrompt.AuthenticationCallback callback) {
        super.authenticate(crypto, cancel, executor, new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                callback.onAuthenticationError(errorCode, errString);
            }

            @Override
            public void onAuthenticationFailed() {
                callback.onAuthenticationFailed();
            }

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                AndroidKeyStore.userAuthenticated();
                callback.onAuthenticationSucceeded(ReflectionHelpers.callConstructor(BiometricPrompt.AuthenticationResult.class,
                        ClassParameter.from(BiometricPrompt.CryptoObject.class, crypto),
                        ClassParameter.from(int.class, result.getAuthenticationType())));
            }
        });
    }
}
