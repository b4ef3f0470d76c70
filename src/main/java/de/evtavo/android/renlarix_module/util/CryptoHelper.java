/*
 * Encrypts data before it is sent. encryptAes runs AES/CBC/PKCS5Padding over a UTF-8 string with a
 * caller-supplied key and IV. encryptRsa runs RSA/ECB/PKCS1Padding over raw bytes, using a public
 * key rebuilt on each call from the spec given to the constructor. Both return Base64 without '='
 * padding, and because NO_WRAP isn't set, output over 76 characters contains line breaks. Crypto
 * failures are logged and reported, and the method returns null.
 */
package de.evtavo.android.renlarix_module.util;

import android.util.Base64;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.logging.CrashReporter;
import app.logging.DebugLog;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoHelper {

    private static final String LOG_TAG = "d";

    /**
     * Holds the modulus and exponent of the RSA key, fixed for the life of the instance.
     */
    private RSAPublicKeySpec publicKeySpec;

    public CryptoHelper(RSAPublicKeySpec rsaPublicKeySpec) {
        publicKeySpec = rsaPublicKeySpec;
    }

    /**
     * A null key returns null before any cipher work. The key must be 16, 24 or 32 bytes and the
     * IV 16 bytes, otherwise init throws and the method returns null.
     */
    public String encryptAes(String data, byte[] encryptionKey, byte[] iv) {
        if (encryptionKey == null) {
            DebugLog.error(LOG_TAG, "encryptionKey is null!");
            return null;
        }

        SecretKeySpec keySpec = new SecretKeySpec(encryptionKey, "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(iv);

        byte[] encrypted = null;
        try {
            final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            try {
                encrypted = cipher.doFinal(data.getBytes("UTF-8"));
            }

            catch(UnsupportedEncodingException ex) {
                FirebaseCrashlytics.getInstance()
                    .recordException(ex);
                DebugLog.errorWithThrowable(LOG_TAG, ex.getMessage(), ex);
            }
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException ex) {
            FirebaseCrashlytics.getInstance()
                    .recordException(ex);
            DebugLog.errorWithThrowable(LOG_TAG, ex.getMessage(), ex);
            return null;
        }

        return Base64.encodeToString(encrypted, Base64.NO_PADDING);
    }

    /**
     * PKCS#1 v1.5 padding takes 11 bytes of each block, so a 2048-bit key accepts at most 245
     * input bytes. Longer input raises IllegalBlockSizeException and yields null.
     */
    public String encryptRsa(byte[] toEncrypt) {
        byte[] encrypted;

        try {
            String transformation = "RSA/ECB/PKCS1Padding";
            KeyFactory factory = KeyFactory.getInstance("RSA");
            PublicKey publicKey = factory.generatePublic(publicKeySpec);
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            encrypted = cipher.doFinal(toEncrypt);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | InvalidKeySpecException | IllegalBlockSizeException | BadPaddingException ex) {
            DebugLog.errorWithThrowable(LOG_TAG, ex.getMessage(), ex);
            CrashReporter.getInstance().recordException(ex);
            return null;
        }

        return Base64.encodeToString(encrypted, Base64.NO_PADDING);
    }
}
