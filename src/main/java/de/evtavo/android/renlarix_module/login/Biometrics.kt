/*
 * Wraps Android biometric prompts around an AES-GCM key that the Android keystore holds under the
 * alias BioKey, and uses it to encrypt or decrypt a given database password. A caller first builds
 * a CryptoObject with createCryptoObject in ENCRYPT or DECRYPT mode, then a prompt with
 * createPrompt and its texts with createPromptInfo, and calls authenticate with them. On success
 * the callback runs the cipher over the password bytes, saves the new IV after encrypting and
 * passes the result to BiometricActivity.onAuthResult. Errors lead to dialogs whose retry repeats
 * this sequence. The IV stored in AppPreferences links an encrypting run to later decrypting runs.
 */
package de.evtavo.android.renlarix_module.login

import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyPermanentlyInvalidatedException
import android.security.keystore.KeyProperties
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import app.logging.DebugLog
import app.resources3.StringResourceIds
import de.evtavo.android.renlarix_module.service.AppPreferences
import de.evtavo.android.renlarix_module.ui.UiHelper
import de.evtavo.android.renlarix_module.util.AppLogger
import java.security.Key
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

class Biometrics {

  companion object helper {

    /**
     * Picks title and message by use case: 3 gets the activation title, 1 and 2 get the biometric
     * login title, and each gets its own too-many-attempts message. Any other value leaves both
     * null.
     */
    private fun showFailureDialog(activity: BiometricActivity, useCase: Int) {
      val use2FA: Boolean = useCase == 2
      val title: String? = when (useCase) {
        3 -> {
          (activity.getString(StringResourceIds.activate_biometrics))
        }
        1, 2 -> {
          (activity.getString(StringResourceIds.login_with_biometrics))
        }
        else -> null
      }
      val message: String? = when (useCase) {
        1 -> {
          (activity.getString(StringResourceIds.biometrics_failed_too_many_attempts_login_dialog_message))
        }
        2 -> {
          (activity.getString(StringResourceIds.biometrics_failed_too_many_attempts_registration_dialog_message))
        }
        3 -> {
          (activity.getString(StringResourceIds.biometrics_failed_too_many_attempts_settings_change_dialog_message))
        }
        else -> null
      }
      // Only registration (2) reports back, with onAuthResult(null, false) when OK is pressed. For
      // the other use cases this method only shows a message dialog.
      if (use2FA) {
        UiHelper.createTwoButtonDialog(
          activity,
          title,
          message,
          null,
          null,
          activity.getString(StringResourceIds.dialog_button_ok),
          object : UiHelper.ActionCallback {
            override fun onAction() {
              activity.onAuthResult(null, false)
            }
          }
        ).show()
      } else {
        UiHelper.createMessageDialog(activity, title, message).show()
      }
    }

    /**
     * Builds a fresh CryptoObject before offering "try again". In ENCRYPT mode its new IV is
     * stored only if the retried prompt succeeds.
     */
    private fun showUnknownErrorDialog(activity: BiometricActivity, cipherMode: Int, dbPassword: ByteArray, useCase: Int) {
      // Built before the text is chosen, because a null result switches to the re-enable text and
      // a one-button error dialog with no retry. A null result comes, for example, from DECRYPT
      // with no stored IV, or from an invalidated key, which also clears the stored parameters.
      val cryptoObject = createCryptoObject(activity, cipherMode)
      val message = if (cryptoObject != null) {
        if (useCase == 3) {
          activity.getString(StringResourceIds.biometrics_failed_unknown_reason_settings_change_dialog_message)
        } else {
          activity.getString(StringResourceIds.biometrics_failed_unknown_reason_dialog_message)
        }
      } else {
        "Bei der Authentifizierung mit Biometrie ist ein Fehler aufgetreten. Bitte aktivieren " +
          "Sie die Authentifizierung mit Biometrie in den Einstellungen erneut."
      }
      if (cryptoObject != null) {
        UiHelper.showTwoButtonDialogOnUi(
          activity,
          activity.getString(StringResourceIds.biometrics_failed_unknown_reason_dialog_title),
          message,
          activity.getString(StringResourceIds.cancel),
          object : UiHelper.ActionCallback {
            override fun onAction() {
              activity.onAuthResult(null, cipherMode == Cipher.ENCRYPT_MODE)
            }
          },
          activity.getString(StringResourceIds.dialog_try_again),
          object : UiHelper.ActionCallback {
            override fun onAction() {
              // The retry uses the same password, mode and use case, so its errors come back into
              // this handling and can reach this dialog again.
              val biometricPrompt = createPrompt(activity, dbPassword, cipherMode, useCase)
              val promptInfo = createPromptInfo(activity, useCase)
              biometricPrompt.authenticate(promptInfo, cryptoObject)
            }
          }
        )
      } else {
        UiHelper.createMessageDialog(activity, "Fehler", message).show()
      }
    }

    fun createPrompt(activity: BiometricActivity, dbPassword: ByteArray, cipherMode: Int, useCase: Int): BiometricPrompt {
      // With the main executor, every callback below runs on the UI thread, where the dialogs are
      // shown.
      val executor = ContextCompat.getMainExecutor(activity.applicationContext)

      val callback: BiometricPrompt.AuthenticationCallback = object : BiometricPrompt.AuthenticationCallback() {
        override fun onAuthenticationError(
          errorCode: Int,
          errString: CharSequence,
        ) {
          AppLogger.log("BiometricsHelper: $errorCode :: $errString")

          // Codes 9 and 7 show the failure dialog, and 10 and 13 end the flow according to use
          // case. Every other code goes to the dialog that offers a retry with a fresh
          // CryptoObject.
          when (errorCode) {
            9 -> {
              showFailureDialog(activity, useCase)
            }
            1, 3, 5 -> {
              showUnknownErrorDialog(activity, cipherMode, dbPassword, useCase)
            }
            7 -> {
              showFailureDialog(activity, useCase)
            }
            // Login (1) gets no onAuthResult here, registration reports false and settings change
            // reports true.
            10, 13 -> {
              // ERROR_USER_CANCELED = 10, ERROR_NEGATIVE_BUTTON = 13
              if (useCase == 2) {
                activity.onAuthResult(null, false)
              } else if (useCase == 3) {
                activity.onAuthResult(null, true)
              }
            }
            11 -> {
              showUnknownErrorDialog(activity, cipherMode, dbPassword, useCase)
            }
            12 -> { // ERROR_HW_NOT_PRESENT
              showUnknownErrorDialog(activity, cipherMode, dbPassword, useCase)
            }
            else -> {
              showUnknownErrorDialog(activity, cipherMode, dbPassword, useCase)
            }
          }
          super.onAuthenticationError(errorCode, errString)
        }

        // Only logs. No result reaches the activity, so the flow continues until a success or
        // error callback.
        override fun onAuthenticationFailed() {
          super.onAuthenticationFailed()
          AppLogger.log("BiometricsHelper: Authentication failed for an unknown reason")
        }

        override fun onAuthenticationSucceeded(
          result: BiometricPrompt.AuthenticationResult,
        ) {
          super.onAuthenticationSucceeded(result)
          AppLogger.log("BiometricsHelper: Authentication was successful")
          // doFinal runs the authenticated cipher over dbPassword. In ENCRYPT mode the output is
          // the ciphertext with the GCM tag appended. In DECRYPT mode dbPassword must be that
          // ciphertext, and the output is the plain password. With no cipher, iv and processedData
          // stay null.
          try {
            val cryptoObject = result.cryptoObject
            val cryptoInit = cryptoObject?.cipher
            val iv = cryptoInit?.iv
            val processedData: ByteArray? = cryptoInit?.doFinal(dbPassword)
            if (cipherMode == Cipher.ENCRYPT_MODE && iv != null) {
              val appPreferences = AppPreferences(activity)
              // Only the IV is replaced. The stored encrypted password is carried over from the
              // existing parameters, or null if none exist, and the new ciphertext is handed to
              // onAuthResult, not stored here.
              appPreferences.setCryptoParametersBio(CryptoParametersBio(appPreferences.cryptoParametersBio?.encryptedDatabasePassword, iv))
            }
            activity.onAuthResult(processedData, cipherMode == Cipher.ENCRYPT_MODE)
          } catch (e: Exception) {
            // Any failure, such as a GCM tag mismatch on decrypt, clears the stored parameters and
            // deletes the key, so biometrics must be set up again in ENCRYPT mode.
            UiHelper.createMessageDialog(
              activity,
              activity.getString(StringResourceIds.error_dialog_biometrics_exception_title),
              activity.getString(StringResourceIds.error_dialog_biometrics_exception_message)
            ).show()
            AppPreferences(activity).setCryptoParametersBio(null)
            deleteSecretKey()
            logErrorDetails(e)
          }
        }
      }

      return BiometricPrompt(activity, executor, callback)
    }

    fun createCryptoObject(activity: AppCompatActivity, cipherMode: Int): BiometricPrompt.CryptoObject? {
      val cipher = Cipher.getInstance("AES/GCM/NoPadding")
      val secretKey = getOrCreateSecretKey()

      val appPreferences = AppPreferences(activity)
      val cryptoParameters = appPreferences.cryptoParametersBio
      val storedIV = cryptoParameters?.iv
      // Decrypting needs the IV saved after the last successful encrypt, and 128 is the GCM tag
      // length in bits.
      if (cipherMode == Cipher.DECRYPT_MODE && storedIV != null) {
        val gcmParameterSpec = GCMParameterSpec(128, storedIV)
        try {
          cipher.init(cipherMode, secretKey, gcmParameterSpec)
        } catch (e: KeyPermanentlyInvalidatedException) {
          DebugLog.errorWithThrowable("BiometricsHelper", e.message, e)
          AppLogger.log(
            "BiometricsHelper: KeyPermanentlyInvalidatedException: Fingerabdruck des Nutzers " +
              "wurde dauerhaft invalidiert. Biometrie wird deaktiviert."
          )
          appPreferences.setCryptoParametersBio(null)
          return null
        } catch (e: Exception) {
          logErrorDetails(e)
          return null
        }
      } else if (cipherMode == Cipher.ENCRYPT_MODE) {
        // An existing IV is only logged. It stays in the preferences until the success callback in
        // createPrompt overwrites it.
        if (storedIV != null) {
          AppLogger.log("BiometricsHelper: Der ENCRYPT_MODE wurde aufgerufen, obwohl in den SharedPrefs bereits " +
            "ein Bio-IV hinterlegt ist. Dieser wird nun entfernt.".trimIndent())
        }
        try {
          cipher.init(cipherMode, secretKey)
        } catch (e: KeyPermanentlyInvalidatedException) {
          // Deletes the invalidated key and initialises with a freshly generated one, so
          // activation can go on after biometric changes.
          AppLogger.log("BiometricsHelper: Vorhandener BioKey wird entfernt.")
          deleteSecretKey()
          val newSecretKey = getOrCreateSecretKey()
          cipher.init(cipherMode, newSecretKey)
        } catch (e: Exception) {
          logErrorDetails(e)
          return null
        }
        // The new IV is stored in createPrompt, once the encrypting prompt has succeeded.
      } else {
        // Reached for DECRYPT with no stored IV, and for any mode value other than ENCRYPT or
        // DECRYPT.
        AppLogger.log("BiometricsHelper: Der DECRYPT_MODE wurde aufgerufen, ohne dass ein Bio-IV hinterlegt" +
          " war.".trimIndent())
        return null
      }

      return BiometricPrompt.CryptoObject(cipher)
    }

    fun createPromptInfo(activity: AppCompatActivity, useCase: Int): BiometricPrompt.PromptInfo {
      // Each branch gives the title, description and negative button text in that order, which the
      // builder below reads by index. Unknown use cases get the login texts.
      val textResources = when (useCase) {
        3 -> { // Settings change
          arrayOf(
            activity.getString(StringResourceIds.activate_biometrics),
            activity.getString(StringResourceIds.confirm_biometrics),
            activity.getString(StringResourceIds.cancel),
          )
        }
        2 -> { // Registration
          arrayOf(
            activity.getString(StringResourceIds.login_with_biometrics),
            activity.getString(StringResourceIds.confirm_biometrics),
            activity.getString(StringResourceIds.dont_use_biometrics),
          )
        }
        else -> { // Login
          arrayOf(
            activity.getString(StringResourceIds.login_with_biometrics),
            activity.getString(StringResourceIds.validate_biometrics_dialog_message),
            activity.getString(StringResourceIds.use_password),
          )
        }
      }

      // A negative button is set, so no device credential fallback is offered. With confirmation
      // off, a passive biometric completes without an extra tap.
      val promptInfo = BiometricPrompt.PromptInfo.Builder()
        .setTitle(textResources[0])
        .setSubtitle("")
        .setDescription(textResources[1])
        .setConfirmationRequired(false)
        .setNegativeButtonText(textResources[2])
        .build()

      return promptInfo
    }

    /**
     * Removing BioKey makes any ciphertext stored for it impossible to decrypt. The next
     * getOrCreateSecretKey call generates a new key.
     */
    fun deleteSecretKey() {
      AppLogger.log("BiometricsHelper: SecretKey wird entfernt.")
      val keyStore = KeyStore.getInstance("AndroidKeyStore")
      keyStore.load(null)
      keyStore.deleteEntry("BioKey")
    }

    private fun getOrCreateSecretKey(): SecretKey {
      // If Secretkey was previously created for right Key, then it is returned.
      // If not, then a new key is created.

      val keyStore = KeyStore.getInstance("AndroidKeyStore")
      // A lookup failure is logged and treated like a missing key, so a new key is generated under
      // the same alias.
      var key: Key? = null
      keyStore.load(null)
      try {
        key = keyStore.getKey("BioKey", null)
      } catch (e: Exception) {
        logErrorDetails(e)
      }
      if (key == null) {
        AppLogger.log("BiometricsHelper: Neuer SecretKey wird erzeugt.")
        // Authentication is required and no validity duration is set, so every use of the key
        // needs its own biometric confirmation through the CryptoObject. This is why encryption
        // and decryption happen only in the success callback.
        val keyGenParams = KeyGenParameterSpec.Builder(
          "BioKey",
          KeyProperties.PURPOSE_ENCRYPT or
            KeyProperties.PURPOSE_DECRYPT,
        )
          .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
          .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
          .setUserAuthenticationRequired(true)
          .build()
        val keyGenerator = KeyGenerator.getInstance(
          KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore",
        )
        keyGenerator.init(keyGenParams)
        key = keyGenerator.generateKey()
      }
      return key as SecretKey
    }

    private fun logErrorDetails(e: Exception) {
      AppLogger.log(
        "BiometricsHelper:$e, " +
          "Message: ${e.message}. " +
          "Cause: ${e.cause}, " +
          "Message ${e.cause?.message}",
      )
    }

    /**
     * Returns the BiometricManager status for strong biometrics, to compare with constants such as
     * BIOMETRIC_SUCCESS.
     */
    fun canAuthenticate(context: Context): Int {
      val biometricManager = BiometricManager.from(context)
      return biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG)
    }

    /**
     * The settings screen is started for a result with request code 1004, which arrives in the
     * activity's onActivityResult.
     */
    fun openSecuritySettings(activity: AppCompatActivity) {
      val requestCode = 1004
      val intent = Intent(Settings.ACTION_SECURITY_SETTINGS)
      activity.startActivityForResult(intent, requestCode)
    }

  }

  /**
   * Activity, die über onAuthResult das Ergebnis der biometrischen Authentifizierung erhält.
   */
  abstract class BiometricActivity : AppCompatActivity() {

    /**
     * processedData is the ciphertext after ENCRYPT, the plain password after DECRYPT, or null on
     * cancel and error paths. The second argument is true after a successful ENCRYPT and false
     * after a successful DECRYPT; on other paths it is set by use case or mode as above.
     */
    abstract fun onAuthResult(processedData: ByteArray?, isAuthenticated: Boolean)

  }

}
